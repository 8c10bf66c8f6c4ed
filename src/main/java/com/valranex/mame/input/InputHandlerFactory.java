/*
 * Every call returns a new InputHandlerExt, which adds multi-touch and the shop control.
 */
package com.valranex.mame.input;

import com.valranex.mame.VelsalorMame;

public class InputHandlerFactory {

	public static InputHandler createInputHandler(VelsalorMame mm) {
		return new InputHandlerExt(mm);
	}
}
