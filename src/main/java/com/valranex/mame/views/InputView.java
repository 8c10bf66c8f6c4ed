/*
 * Draws six round on-screen controls over the game and maps a touch point to the control under it.
 * onSizeChanged builds each control's bounds from a unit of one fifth of the view's shorter side.
 * getControlAt and getControlRect read those same bounds, and onDraw paints a ring and a label
 * into each of them. Until the first layout every bound is empty, so no touch matches a control.
 */
package com.valranex.mame.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valranex.mame.VelsalorMame;

/**
 * The on-screen controls, plain shapes with a word each: the direction pad at the bottom left, attack and
 * jump at the bottom right, coin and start at the top left, the shop at the top right.
 */
public class InputView extends View {

	/**
	 * These are indices into both rects and LABELS. Because getControlAt returns the first hit,
	 * overlapping controls resolve to the lower index.
	 */
	public static final int DPAD = 0, ATTACK = 1, JUMP = 2, COIN = 3, START = 4, SHOP = 5;
	/**
	 * One label per control; its length sizes rects, so a new control needs a label here as well
	 * as a placement.
	 */
	protected static final String[] LABELS = { "方向", "攻击", "跳跃", "投币", "开始", "商城" };

	protected VelsalorMame mm = null;
	/**
	 * The rects are filled in the constructor and never replaced, so callers holding one see later
	 * layouts. They stay all-zero until onSizeChanged, and an empty RectF contains no point.
	 */
	protected final RectF[] rects = new RectF[LABELS.length];
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < rects.length; i++)
			rects[i] = new RectF();
		paint.setColor(Color.WHITE);
		// Alpha is set after the colour because setColor replaces the whole ARGB value, alpha
		// included.
		paint.setAlpha(160);
		paint.setStrokeWidth(3);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMAME4all(VelsalorMame value) {
		mm = value;
	}

	/**
	 * Makes a square of side 2r centred on (x, y). onDraw draws it as a circle and hit tests use
	 * the square.
	 */
	private void place(int control, float x, float y, float r) {
		rects[control].set(x - r, y - r, x + r, y + r);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// For example, at 1080x1920, u = 216. The pad is centred at (259.2, 1660.8) with radius
		// 216, and the shop at (1080 - 129.6, 129.6) with radius 86.4.
		float u = Math.min(w, h) / 5f;
		place(DPAD, 1.2f * u, h - 1.2f * u, u);
		place(ATTACK, w - 2.2f * u, h - 0.8f * u, 0.6f * u);
		place(JUMP, w - 0.8f * u, h - 1.6f * u, 0.6f * u);
		place(COIN, 0.6f * u, 0.6f * u, 0.4f * u);
		place(START, 1.6f * u, 0.6f * u, 0.4f * u);
		place(SHOP, w - 0.6f * u, 0.6f * u, 0.4f * u);
		// The text size is tied to u so labels scale with the controls.
		paint.setTextSize(0.3f * u);
	}

	/** The control at (x, y) in this view, or -1. */
	public int getControlAt(float x, float y) {
		for (int i = 0; i < rects.length; i++)
			if (rects[i].contains(x, y))
				return i;
		return -1;
	}

	public RectF getControlRect(int control) {
		// Returns the live rect, not a copy. An index outside 0..5 throws.
		return rects[control];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF pad = rects[DPAD];
		paint.setStyle(Paint.Style.STROKE);
		// The pad's cross is drawn in stroke style before the loop, along its centre lines.
		canvas.drawLine(pad.left, pad.centerY(), pad.right, pad.centerY(), paint);
		canvas.drawLine(pad.centerX(), pad.top, pad.centerX(), pad.bottom, paint);
		for (int i = 0; i < rects.length; i++) {
			// The style is set again each pass because the previous pass ended in FILL for its
			// text.
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawOval(rects[i], paint);
			paint.setStyle(Paint.Style.FILL);
			// The baseline is moved down by a third of the text size so the glyphs sit near the
			// circle's centre, not above it.
			canvas.drawText(LABELS[i], rects[i].centerX(), rects[i].centerY() + paint.getTextSize() / 3, paint);
		}
	}
}
