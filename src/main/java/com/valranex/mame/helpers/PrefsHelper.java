/*
 * Each getter reads the default SharedPreferences afresh and supplies its own default. Between
 * resume and pause the helper is registered as a change listener, and pause undoes resume's
 * registration. Any change in that window reapplies the settings through
 * MainHelper.updateMAME4all.
 */
package com.valranex.mame.helpers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valranex.mame.VelsalorMame;

/**
 * The game screen's preferences, in the default SharedPreferences.
 */
public class PrefsHelper implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * These strings are the stored key names; renaming one leaves earlier saved values unreadable
	 * under the new name.
	 */
	public static final String PREF_ROMsDIR = "PREF_ROMsDIR";
	public static final String PREF_VIDEO_RENDER_MODE = "PREF_VIDEO_RENDER_MODE";
	public static final String PREF_PORTRAIT_OVERLAY = "PREF_PORTRAIT_OVERLAY";
	public static final String PREF_LANDSCAPE_OVERLAY = "PREF_LANDSCAPE_OVERLAY";
	public static final String PREF_VIBRATE = "PREF_VIBRATE";
	public static final String PREF_LANDSCAPE_BITMAP_FILTERING = "PREF_LANDSCAPE_BITMAP_FILTERING";
	public static final String PREF_GLOBAL_SHOW_INFOWARNINGS = "PREF_GLOBAL_SHOW_INFOWARNINGS";

	/**
	 * Both constants are 1 but serve different keys: the render mode and the two overlay filter
	 * types.
	 */
	public static final int PREF_RENDER_SW = 1;
	public static final int PREF_FILTER_NONE = 1;

	protected VelsalorMame mm;

	public PrefsHelper(VelsalorMame value) {
		mm = value;
	}

	protected SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(mm);
	}

	// A changed preference is applied to the running screen at once.
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The key is not checked, so every change reapplies bitmap filtering, vibration and info
		// warnings together.
		mm.getMainHelper().updateMAME4all();
	}

	public void resume() {
		getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	public void pause() {
		getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	public String getROMsDIR() {
		// null when no directory has been saved.
		return getSharedPreferences().getString(PREF_ROMsDIR, null);
	}

	public int getVideoRenderMode() {
		return getSharedPreferences().getInt(PREF_VIDEO_RENDER_MODE, PREF_RENDER_SW);
	}

	public int getPortraitOverlayFilterType() {
		return getSharedPreferences().getInt(PREF_PORTRAIT_OVERLAY, PREF_FILTER_NONE);
	}

	public int getLandscapeOverlayFilterType() {
		return getSharedPreferences().getInt(PREF_LANDSCAPE_OVERLAY, PREF_FILTER_NONE);
	}

	public boolean isVibrate() {
		return getSharedPreferences().getBoolean(PREF_VIBRATE, true);
	}

	public boolean isLandscapeBitmapFiltering() {
		return getSharedPreferences().getBoolean(PREF_LANDSCAPE_BITMAP_FILTERING, true);
	}

	public boolean isShowInfoWarnings() {
		return getSharedPreferences().getBoolean(PREF_GLOBAL_SHOW_INFOWARNINGS, false);
	}
}
