/*
 * Receives one of three outcomes: success with a code, failure, or user cancellation.
 */
package com.melvinor.billing;

public interface FeeCallback {
    public void cmccSuccess(String code);

    public void cmccFail(String message);

    public void cmccUserCancel(String message);
}
