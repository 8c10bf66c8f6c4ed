package com.valranex.mame.input;

/**
 * This program has no control customizer, so it is never on.
 */
public class ControlCustomizer {

	public static boolean isEnabled() {
		return false;
	}
}
