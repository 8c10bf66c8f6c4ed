/*
 * Single callback that TicketDialog calls after its confirm button cancels the dialog.
 */
package com.melvinor.dialog;

public interface TicketDialogInterface {

	/** 点击确认按钮时回调*/
	public void onCallConfirm();
}
