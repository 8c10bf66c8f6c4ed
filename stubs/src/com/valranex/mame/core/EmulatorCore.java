// Stand-in for the native emulator core (the engine library that runs the ROM): plain Java, loads no ROM, its frame is blank.
package com.valranex.mame.core;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class EmulatorCore {

	public interface Callback {
		void onStageChoice();
		void onStageReached(int stage);
		void onGameOver(int stage);
	}

	/** Memory address of the current stage byte (0-based) on cpu 0. */
	public static final int STAGE_ADDRESS = 0xFF84D9;
	/** Size of the (blank) frame the core renders. */
	public static final int FRAME_WIDTH = 384, FRAME_HEIGHT = 224;

	private static Callback callback;
	private static boolean paused;
	private static int cheatDone;
	private static final long[] pads = new long[4];
	private static final Map<Integer, Integer> cheats = new HashMap<>(), values = new HashMap<>();
	private static final Map<Long, Integer> memory = new HashMap<>();

	private EmulatorCore() { }

	public static synchronized void setCallback(Callback c) { callback = c; }

	/** Starts the game: no ROM is loaded, the cheats are reported loaded at once. */
	public static synchronized void emulate(String libDir, String resDir, String emuName, String romName) {
		paused = false;
		cheatDone = 1;
	}

	public static synchronized void pause() { paused = true; }
	public static synchronized void resume() { paused = false; }
	public static synchronized boolean isPaused() { return paused; }
	public static synchronized int getCheatDone() { return cheatDone; }
	public static synchronized void setCheatStatus(int index, int on) { cheats.put(index, on); }
	public static synchronized int getCheatStatus(int index) { return cheats.getOrDefault(index, 0); }
	public static synchronized void setPadData(int player, long bits) { pads[player] = bits; }
	public static synchronized long getPadData(int player) { return pads[player]; }
	public static synchronized void setValue(int key, int value) { values.put(key, value); }
	public static synchronized int getValue(int key) { return values.getOrDefault(key, 0); }

	public static synchronized long readMemByte(int cpu, int address) {
		return memory.getOrDefault(((long) cpu << 32) | address, 0) & 0xFF;
	}

	// The game's part: each call is an event of the running game and makes its callback.
	public static void reachStageChoice() { callback.onStageChoice(); }

	public static void reachStage(int stage) {
		synchronized (EmulatorCore.class) {
			memory.put((long) STAGE_ADDRESS, stage);
		}
		callback.onStageReached(stage);
	}

	public static void gameOver() { callback.onGameOver((int) readMemByte(0, STAGE_ADDRESS)); }

	/** Back to power-on state (tests only); the callback stays. */
	public static synchronized void reset() {
		paused = false;
		cheatDone = 0;
		Arrays.fill(pads, 0);
		cheats.clear();
		values.clear();
		memory.clear();
	}
}
