package com.valranex.mame.input;

import android.content.Context;
import android.graphics.RectF;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.valranex.mame.Emulator;
import com.valranex.mame.VelsalorMame;
import com.valranex.mame.views.InputView;

/**
 * Turns the device's keys and touches on the on-screen controls into player 1's pad bits. A release clears
 * the bits it pressed; a new press vibrates while vibration is on.
 */
public class InputHandler implements View.OnTouchListener, View.OnKeyListener, IController {

	protected static final long VIBRATE_MS = 30;
	/**
	 * KEYS[i] maps to KEY_BITS[i], so both arrays must keep the same order and length.
	 */
	protected static final int[] KEYS = { KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
			KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_BUTTON_A,
			KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_SELECT };
	/**
	 * CONTROL_BITS is indexed by InputView's control number and must follow InputView's control
	 * order.
	 */
	protected static final long[] KEY_BITS = { UP_VALUE, DOWN_VALUE, LEFT_VALUE, RIGHT_VALUE, ATTACK_VALUE,
			JUMP_VALUE, START_VALUE, COIN_VALUE };
	/** Bits of InputView's buttons, by control; the pad and the shop have none here. */
	protected static final long[] CONTROL_BITS = { 0, ATTACK_VALUE, JUMP_VALUE, COIN_VALUE, START_VALUE, 0 };

	protected VelsalorMame mm;
	protected Vibrator vibrator;
	protected boolean vibrate = true;
	/**
	 * The three sources are kept apart and ORed only when sent, so releasing a key does not drop a
	 * touch holding the same bit.
	 */
	protected long keyBits = 0, touchBits = 0, tiltBits = 0;
	protected TiltSensor tiltSensor = null;

	public InputHandler(VelsalorMame value) {
		mm = value;
		vibrator = (Vibrator) mm.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public TiltSensor getTiltSensor() {
		return tiltSensor;
	}

	public void setVibrate(boolean on) {
		vibrate = on;
	}

	void setTilt(long bits) {
		update(keyBits, touchBits, bits);
	}

	protected void update(long keys, long touches, long tilt) {
		// Vibrates only for bits newly pressed by keys or touch. Holding 0x10 and then adding 0x20
		// vibrates once; tilt never vibrates.
		if (vibrate && ((keys | touches) & ~(keyBits | touchBits)) != 0)
			vibrator.vibrate(VIBRATE_MS);
		keyBits = keys;
		touchBits = touches;
		tiltBits = tilt;
		// Pad 0 is player 1's.
		Emulator.setPadData(0, keys | touches | tilt);
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		for (int i = 0; i < KEYS.length; i++) {
			if (KEYS[i] == keyCode) {
				// Repeated downs just set the bit again. Other actions change nothing, but the key
				// is still consumed.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					update(keyBits | KEY_BITS[i], touchBits, tiltBits);
				else if (event.getAction() == KeyEvent.ACTION_UP)
					update(keyBits & ~KEY_BITS[i], touchBits, tiltBits);
				return true;
			}
		}
		return false;
	}

	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		// Up or cancel clears all touch bits at once; any other action recomputes them from the
		// pointers now down.
		boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		update(keyBits, up ? 0 : touchBits(v, event), tiltBits);
		return true;
	}

	/** Bits held by the touch: here the first pointer only. */
	protected long touchBits(View v, MotionEvent event) {
		return bitsAt(v, event, 0);
	}

	/** Pointer i's position in InputView's coordinates. */
	protected float[] pointAt(View v, MotionEvent event, int i) {
		int[] from = new int[2], to = new int[2];
		v.getLocationInWindow(from);
		mm.getInputView().getLocationInWindow(to);
		// Shifts by the two views' window offsets. With v at y 100 and InputView at y 40, a touch
		// at y 10 becomes 70.
		return new float[] { event.getX(i) + from[0] - to[0], event.getY(i) + from[1] - to[1] };
	}

	protected long bitsAt(View v, MotionEvent event, int i) {
		InputView iv = mm.getInputView();
		float[] p = pointAt(v, event, i);
		int control = iv.getControlAt(p[0], p[1]);
		// A negative control means none is there, giving 0.
		if (control != InputView.DPAD)
			return control < 0 ? 0 : CONTROL_BITS[control];
		// The pad: directions by the side of its centre, with a dead zone in the middle.
		RectF pad = iv.getControlRect(InputView.DPAD);
		// The dead zone is a sixth of the pad width on each side. A 120 px pad ignores dx and dy
		// within 20 px, and a diagonal sets two bits.
		float dx = p[0] - pad.centerX(), dy = p[1] - pad.centerY(), dead = pad.width() / 6;
		return (dx < -dead ? LEFT_VALUE : 0) | (dx > dead ? RIGHT_VALUE : 0) | (dy < -dead ? UP_VALUE : 0)
				| (dy > dead ? DOWN_VALUE : 0);
	}
}
