/*
 * Keeps one RGB_565 bitmap the size of the core's frame, cleared to black. Each draw stretches it
 * over the whole view without keeping its aspect ratio. Filtering starts on, and the view is
 * focusable so it can take key events.
 */
package com.valranex.mame.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.valranex.mame.VelsalorMame;
import com.valranex.mame.core.EmulatorCore;

/**
 * Draws the core's frame scaled to the view (EmulatorViewSW, EmulatorViewGL and EmulatorViewHW all use it).
 */
public class EmulatorView extends View implements IEmuView {

	protected VelsalorMame mm = null;
	protected final Bitmap frame = Bitmap.createBitmap(EmulatorCore.FRAME_WIDTH, EmulatorCore.FRAME_HEIGHT,
			Bitmap.Config.RGB_565);
	protected final Paint paint = new Paint();
	protected final Rect dst = new Rect();

	public EmulatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frame.eraseColor(Color.BLACK);
		paint.setFilterBitmap(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setMAME4all(VelsalorMame value) {
		mm = value;
	}

	// Smoothing while the frame is scaled up.
	public void setBitmapFiltering(boolean on) {
		paint.setFilterBitmap(on);
		// Requests a redraw so the new setting shows.
		invalidate();
	}

	public boolean isBitmapFiltering() {
		return paint.isFilterBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Recomputed on each draw so size changes are followed; the null source means the whole
		// bitmap.
		dst.set(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(frame, null, dst, paint);
	}
}
