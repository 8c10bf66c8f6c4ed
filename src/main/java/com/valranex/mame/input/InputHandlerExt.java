package com.valranex.mame.input;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.evvilio.dinogame.mall.MallActivity;
import com.valranex.mame.VelsalorMame;
import com.valranex.mame.views.InputView;

/**
 * Multi-touch: every finger down holds its control. The shop control opens the in-game mall once; the mall
 * clears isopen when it closes.
 */
public class InputHandlerExt extends InputHandler {

	public static boolean isopen = false;
	/** Set by the stage screen for a while after a stage is picked. */
	public static boolean isSelect = false;

	public InputHandlerExt(VelsalorMame value) {
		super(value);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		// Only the finger going down is tested, so sliding onto the shop does not open it. isopen
		// blocks a second opening until the mall clears it.
		if (!isopen && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)) {
			float[] p = pointAt(v, event, event.getActionIndex());
			if (mm.getInputView().getControlAt(p[0], p[1]) == InputView.SHOP) {
				isopen = true;
				mm.startActivity(new Intent(mm, MallActivity.class));
			}
		}
		// The shop touch still updates the pad bits.
		return super.onTouch(v, event);
	}

	// A finger that is lifting no longer holds its control.
	@Override
	protected long touchBits(View v, MotionEvent event) {
		// On POINTER_UP the lifting finger is still in the event, so it is skipped by index.
		int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		long bits = 0;
		for (int i = 0; i < event.getPointerCount(); i++)
			if (i != lifted)
				bits |= bitsAt(v, event, i);
		return bits;
	}
}
