package com.valranex.mame.helpers;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.util.Log;

import com.valranex.mame.Emulator;
import com.valranex.mame.VelsalorMame;
import com.valranex.mame.views.EmulatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Screen orientation, the ROMs directory and the preferences applied to the views and the core.
 */
public class MainHelper {

	/** Asset folder holding the files the core needs beside the ROM (no ROM is shipped). */
	public static final String CORE_ASSETS = "core";
	/** Written in the ROMs directory once the files are copied, so they are copied once. */
	public static final String COPIED_MARKER = ".copied";

	protected VelsalorMame mm;

	public MainHelper(VelsalorMame value) {
		mm = value;
	}

	// 1 portrait, 2 landscape.
	public int getscrOrientation() {
		// Every orientation other than portrait, including undefined, reads as 2.
		return mm.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
	}

	public void updateMAME4all() {
		PrefsHelper prefs = mm.getPrefsHelper();
		((EmulatorView) mm.getEmuView()).setBitmapFiltering(prefs.isLandscapeBitmapFiltering());
		mm.getInputHandler().setVibrate(prefs.isVibrate());
		Emulator.setValue(Emulator.VALUE_SHOW_INFOWARNINGS, prefs.isShowInfoWarnings() ? 1 : 0);
	}

	public void ensureROMsDir(String dir) {
		// The result of mkdirs is ignored, so an existing directory is fine.
		new File(dir).mkdirs();
	}

	public void copyFiles() {
		File dir = new File(mm.getPrefsHelper().getROMsDIR());
		// The marker is written only after every file is copied, so an interrupted copy is redone
		// on the next call.
		File marker = new File(dir, COPIED_MARKER);
		if (marker.exists())
			return;
		AssetManager assets = mm.getAssets();
		// One 8192-byte buffer is reused for every file.
		byte[] buffer = new byte[8192];
		try {
			for (String name : assets.list(CORE_ASSETS)) {
				try (InputStream in = assets.open(CORE_ASSETS + "/" + name);
						OutputStream out = new FileOutputStream(new File(dir, name))) {
					for (int n; (n = in.read(buffer)) > 0;)
						out.write(buffer, 0, n);
				}
			}
			// createNewFile does nothing if the marker already exists.
			marker.createNewFile();
		} catch (IOException e) {
			// A failure leaves no marker, so the next call copies again and FileOutputStream
			// overwrites partial files.
			Log.e("MainHelper", "copyFiles", e);
		}
	}

	public String getLibDir() {
		return mm.getApplicationInfo().nativeLibraryDir;
	}

	// Back from another screen: the preferences may have changed there.
	public void activityResult(int requestCode, int resultCode, Intent data) {
		updateMAME4all();
	}
}
