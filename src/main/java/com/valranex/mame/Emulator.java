package com.valranex.mame;

import com.valranex.mame.core.EmulatorCore;
import com.velsalor.stage.SelectStage;

/**
 * Static bridge between the game screen and the emulator core, and the core's callback.
 */
public class Emulator implements EmulatorCore.Callback {

	/** setValue key: 1 shows the core's info and warning messages, 0 hides them. */
	public static final int VALUE_SHOW_INFOWARNINGS = 1;

	public static boolean paused = false;

	/**
	 * Set by setMAME4all before the core calls back; the callbacks use it unchecked.
	 */
	private static VelsalorMame mm = null;
	private static Thread thread = null;

	public static void setMAME4all(VelsalorMame value) {
		mm = value;
	}

	// The core's emulate call runs for as long as the game does.
	public static boolean isEmulating() {
		return thread != null && thread.isAlive();
	}

	public static void emulate(final String libDir, final String resDir, final String emuName, final String romName) {
		// Registered before the thread starts, so it is in place by the time the core runs.
		EmulatorCore.setCallback(new Emulator());
		paused = false;
		// The blocking core call runs on its own thread; isEmulating watches that thread.
		thread = new Thread(() -> EmulatorCore.emulate(libDir, resDir, emuName, romName), "emulator");
		thread.start();
	}

	public static void pause() {
		paused = true;
		EmulatorCore.pause();
	}

	public static void resume() {
		paused = false;
		EmulatorCore.resume();
	}

	public static int getCheatDone() {
		return EmulatorCore.getCheatDone();
	}

	public static void setCheatStatus(int index, int on) {
		EmulatorCore.setCheatStatus(index, on);
	}

	public static void setPadData(int player, long bits) {
		EmulatorCore.setPadData(player, bits);
	}

	public static void setValue(int key, int value) {
		EmulatorCore.setValue(key, value);
	}

	public static long readMemByte(int cpu, int address) {
		return EmulatorCore.readMemByte(cpu, address);
	}

	@Override
	public void onStageChoice() {
		mm.showStageSelect();
	}

	// Progress only moves forward.
	@Override
	public void onStageReached(int stage) {
		// With mStateId 5, reaching stage 3 changes nothing, while stage 6 stores 6 and saves.
		if (stage > SelectStage.mStateId) {
			SelectStage.mStateId = stage;
			mm.saveStage();
		}
	}

	@Override
	public void onGameOver(int stage) {
		// Posted with what 1 and arg1 stage, so it is handled on the handler's thread rather than
		// the core's.
		VelsalorMame.handler.obtainMessage(1, stage, 0).sendToTarget();
	}
}
