/*
 * Reads and writes boolean flags in MainActivity.mSp. An unset key reads as false, and writes
 * commit synchronously.
 */
package com.melvinor.tools;

import com.evvilio.ticket.dinogame.MainActivity;

public class Utils {

	public static boolean getBoolFromSp(String key) {
		return MainActivity.mSp.getBoolean(key, false);
	}

	public static void saveBool2Sp(String key, boolean value) {
		MainActivity.mSp.edit().putBoolean(key, value).commit();
	}
}
