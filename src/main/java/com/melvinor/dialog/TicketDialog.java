/*
 * Modal dialog built from ticket_dialog_layout with a confirm button and a close button. The
 * confirm button swaps between its normal and pressed images on touch through
 * ScaleKit.ScalSubgroupNormal. Clicking it cancels the dialog and then calls
 * TicketDialogInterface.onCallConfirm; the close button only cancels.
 */
package com.melvinor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.melvinor.tools.ScaleKit;
import com.evvilio.ticket.dinogame.R;

public class TicketDialog extends Dialog implements View.OnClickListener,View.OnTouchListener {

	/**
	 * 确认按钮
	 */
	private ImageButton mConfirmButton = null;
	/**
	 * 关闭按钮
	 */
	private ImageButton mCloseButton = null;
	
	private TicketDialogInterface mInterface = null;
	private ScaleKit sk;
	private Context mContext;
	/**
	 * Takes its ScaleKit from ScaleKit.getInsation(); the other constructor takes one from the
	 * caller and fixes the theme to customedialog.
	 */
	public TicketDialog(Context context,int theme,TicketDialogInterface dialogInterface) {
		super(context, theme);
		this.sk = ScaleKit.getInsation();
		this.mInterface = dialogInterface;
		this.setContentView(R.layout.ticket_dialog_layout);
		// init must run after setContentView, because findViewById finds the buttons only once the
		// layout is set.
		init();
	}
	
	public TicketDialog(Context context,TicketDialogInterface dialogInterface,ScaleKit sk) {
		super(context,R.style.customedialog);
		this.sk = sk;
		this.mInterface = dialogInterface;
		this.setContentView(R.layout.ticket_dialog_layout);
		init();
	}
	
	private void init()
	{
		mConfirmButton = (ImageButton) findViewById(R.id.ib_ticket_dialog_conf);
		sk.ScalSubgroupNormal(mConfirmButton, "ticket_confirm_normal.png");
		mConfirmButton.setOnClickListener(this);
		mConfirmButton.setOnTouchListener(this);
		mCloseButton = (ImageButton) findViewById(R.id.ib_ticket_dialog_close);
		mCloseButton.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.ib_ticket_dialog_conf:
			// The dialog is cancelled before the callback runs, so onCallConfirm sees it already
			// closing.
			cancel();
			mInterface.onCallConfirm();
			break;
		case R.id.ib_ticket_dialog_close:
			cancel();
			break;
		}
		
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			sk.ScalSubgroupNormal(mConfirmButton, "ticket_confirm_press.png");
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			sk.ScalSubgroupNormal(mConfirmButton, "ticket_confirm_normal.png");
		}
		// Returning false leaves the event to the button itself, so the click still reaches
		// onClick after the image swap.
		return false;
	}
}
