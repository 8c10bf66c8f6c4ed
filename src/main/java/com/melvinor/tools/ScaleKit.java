/*
 * Lazily created shared instance that records the display size from an Activity and derives
 * separate horizontal and vertical scale factors against a design size given to
 * setDefaultScreenSize. Images are read from that activity's assets, and ScalSubgroupNormal sizes
 * a view to its image scaled by those factors. init must come before setDefaultScreenSize and any
 * asset load, since both use the stored screen size and activity.
 */
package com.melvinor.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * @category:缯放类
 */
public class ScaleKit {
	private static ScaleKit mInsation = null;
	private int mScreenWidth;
	private int mScreenHeight;
	private float mScalingWidth;
	private float mScalingHeight;
	private int mDefaultWidth;
	private int mDefaultHeight;
	private Activity mActivity;

	private ScaleKit() {

	}

	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static ScaleKit getInsation() {
		if (mInsation == null) {
			mInsation = new ScaleKit();
		}
		return mInsation;
	}

	public void init(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();
		mActivity = activity;

	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public void setDefaultScreenSize(int width, int height) {
		mDefaultWidth = width;
		mDefaultHeight = height;
		setScaling();
	}

	public void setScaling() {
		// A zero design dimension leaves the factors as they were (0 until first set) and avoids
		// division by zero; a 1920 screen against a 1280 design gives 1.5.
		if (mDefaultWidth != 0 && mDefaultHeight != 0) {
			mScalingWidth = (float) mScreenWidth / mDefaultWidth;
			mScalingHeight = (float) mScreenHeight / mDefaultHeight;
		}
	}

	public float getScalingWidth() {
		return mScalingWidth;
	}

	public float getScalingHeight() {
		return mScalingHeight;
	}

	public void ScalSubgroupNormal(View view, String src) {
		Bitmap bitmap = getBitmap(src);
		// Each axis scales separately, so a 100x50 image with factors 1.5 and 2 becomes 150x100;
		// the view must already have layout params.
		view.getLayoutParams().width = (int) (mScalingWidth * bitmap.getWidth());
		view.getLayoutParams().height = (int) (mScalingHeight * bitmap.getHeight());
		Drawable drawable = new BitmapDrawable(bitmap);
		view.setBackgroundDrawable(drawable);
	}

	public Drawable getDrawable(String src) {
		Drawable drawable = new BitmapDrawable(getBitmap(src));
		return drawable;
	}

	public Bitmap getBitmap(String src) {
		InputStream is;
		Bitmap bitmap = null;
		try {
			is = mActivity.getAssets().open(src);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
