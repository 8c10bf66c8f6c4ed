package com.valranex.mame.helpers;

import android.app.AlertDialog;
import android.app.Dialog;

import com.valranex.mame.VelsalorMame;

/**
 * The game screen's dialogs. savedDialog is the one open; the screen removes it when it pauses and shows it
 * again when it resumes.
 */
public class DialogHelper {

	public static final int DIALOG_EXIT = 1;
	public static final int DIALOG_ROMs_DIR = 9;

	/**
	 * -1 means no dialog is recorded.
	 */
	public static int savedDialog = -1;

	protected VelsalorMame mm;
	protected Dialog dialog = null;

	public DialogHelper(VelsalorMame value) {
		mm = value;
	}

	public Dialog createDialog(int id) {
		// Not cancelable, so only the buttons close these dialogs.
		AlertDialog.Builder builder = new AlertDialog.Builder(mm).setCancelable(false);
		switch (id) {
		case DIALOG_EXIT:
			// "取消" only closes the dialog: the pause overlay stays until it is tapped.
			return builder.setMessage("退出游戏?")
					.setPositiveButton("确定", (d, which) -> mm.exit())
					.setNegativeButton("取消", (d, which) -> {
						savedDialog = -1;
						mm.removeDialog(DIALOG_EXIT);
					}).create();
		case DIALOG_ROMs_DIR:
			return builder.setMessage("找不到游戏目录，无法开始游戏")
					.setPositiveButton("确定", (d, which) -> mm.exit()).create();
		}
		// Unknown ids give null.
		return null;
	}

	public void prepareDialog(int id, Dialog value) {
		// Records the dialog being shown so removeDialogs can dismiss it later.
		savedDialog = id;
		dialog = value;
	}

	// Closes the open dialog; savedDialog keeps its id.
	public void removeDialogs() {
		// Skipped when no dialog was recorded, since dialog could be null then.
		if (savedDialog != -1) {
			dialog.dismiss();
			mm.removeDialog(savedDialog);
		}
	}
}
