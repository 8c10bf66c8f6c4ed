/*
 * Views that implement this are handed the VelsalorMame activity through one setter.
 */
package com.valranex.mame.views;

import com.valranex.mame.VelsalorMame;

public interface IEmuView {
	void setMAME4all(VelsalorMame mm);
}
