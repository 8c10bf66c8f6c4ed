package com.valranex.mame.input;

/**
 * Bits of a player's pad as the core reads them (Emulator.setPadData).
 */
public interface IController {
	long UP_VALUE = 0x1;
	long DOWN_VALUE = 0x2;
	long LEFT_VALUE = 0x4;
	long RIGHT_VALUE = 0x8;
	long ATTACK_VALUE = 0x10;
	long JUMP_VALUE = 0x20;
	/**
	 * The bits are ORed together, so each value must stay a distinct power of two.
	 */
	long START_VALUE = 0x100;
	long COIN_VALUE = 0x200;
}
