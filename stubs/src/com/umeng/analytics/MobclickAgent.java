// Stand-in for the Umeng analytics SDK (no registry serves it): logs what the game reports.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId + " from " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	/**
	 * Only logs; Umeng's agent saves its pending statistics here.
	 */
	public static void onKillProcess(Context context) {
		Log.i(TAG, "kill process " + context.getClass().getSimpleName());
	}
}
