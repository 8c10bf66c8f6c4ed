package com.valranex.mame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valranex.mame.VelsalorMame;

/**
 * The overlay filter (scanlines or CRT) drawn over the emulator view as its tiled background.
 */
public class FilterView extends View {

	protected VelsalorMame mm = null;

	/**
	 * This two-argument constructor is the one layout inflation calls.
	 */
	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMAME4all(VelsalorMame value) {
		mm = value;
	}
}
