/*
 * Package-private data holder for a price byte, an ID byte and a display text.
 */
package com.melvinor.billing;

public class FeePoint {
	byte feePrice;
	byte ID;
	String feeText;
}
