package com.valranex.mame;

/**
 * File browsing for the game screen; this program keeps its ROMs in a fixed directory, so it only holds the screen.
 */
public class FileExplorer {

	protected VelsalorMame mm;

	/**
	 * Holds the screen and does nothing else.
	 */
	public FileExplorer(VelsalorMame value) {
		mm = value;
	}
}
