/*
 * Shows a dialog built from a fixed layout with a confirm and a close image button. Both
 * constructors store the callback and set the layout before wiring the buttons. Either click
 * closes the dialog, and only confirm then notifies the callback.
 */
package com.velsalor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.evvilio.ticket.dinogame.R;
import com.melvinor.dialog.TicketDialogInterface;

public class TicketDialog extends Dialog implements View.OnClickListener{
	
	private ImageButton mConfirmButton = null;
	private ImageButton mCloseButton = null;
	private TicketDialogInterface mInterface = null;
	public TicketDialog(Context context, int theme,TicketDialogInterface dialoginterface) {
		super(context, theme);
		this.mInterface = dialoginterface;
		this.setContentView(R.layout.ticket_dialog_layout);
		this.init();
	}
	public TicketDialog (Context context,TicketDialogInterface dialoginterface) {
		super(context);
		this.mInterface = dialoginterface;
		this.setContentView(R.layout.ticket_dialog_layout);
		this.init();
	}
	
	/**
	 * Must run after setContentView, because findViewById searches the content view and a missing
	 * button would make the listener calls throw.
	 */
	private void init() {
		mConfirmButton = (ImageButton) findViewById(R.id.ib_ticket_dialog_conf);
		mConfirmButton.setOnClickListener(this);
		mCloseButton = (ImageButton) findViewById(R.id.ib_ticket_dialog_close);
		mCloseButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ib_ticket_dialog_close :
			this.cancel();
			break;
		case R.id.ib_ticket_dialog_conf :
			// Cancels before calling back, so the dialog is already closing when the callback
			// runs.
			this.cancel();
			mInterface.onCallConfirm();
			break;
		default:break;
		}
		
	}
	
}
