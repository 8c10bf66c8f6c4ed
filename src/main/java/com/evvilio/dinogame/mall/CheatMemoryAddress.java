package com.evvilio.dinogame.mall;

import android.content.Context;

import com.evvilio.ticket.dinogame.MainActivity;
import com.valranex.mame.Emulator;
import com.valranex.mame.VelsalorMame;

import java.util.List;
import java.util.Map;

/**
 * Pays the mall's items from MainActivity's gold and switches their cheats in the core. A price is
 * the row's "mall_goldnum", read from the mall strings by Data.
 */
public class CheatMemoryAddress {
	// Core cheat indexes, one per row in list order (3 is the revive's, 251 on the stage picks).
	public static final int[] FOOD_CHEATS = { 10, 11, 12, 13, 14 };
	public static final int[] WEAPONS_CHEATS = { 20, 21, 22, 23, 24, 25 };
	public static final int[] INVINCIBLE_CHEATS = { 30, 31 };

	/**
	 * Returns false with the gold untouched when it does not cover the food row's price.
	 */
	public static boolean clickFoodGold(int position) {
		return pay(VelsalorMame.food_list, position);
	}

	public static boolean clickWeaponsGold(int position) {
		return pay(VelsalorMame.weapons_list, position);
	}

	// One food on at a time: the others go off in the core.
	public static void setFoodChanger(int position, int on, Context context) {
		setOnly(FOOD_CHEATS, position, on);
	}

	public static void setWeaponsChanger(int position, int on, Context context) {
		setOnly(WEAPONS_CHEATS, position, on);
	}

	// Invincibility and infinite ammo are independent of each other.
	static void setInvincibleChanger(int position, int on) {
		// position must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException before
		// the core is called.
		Emulator.setCheatStatus(INVINCIBLE_CHEATS[position], on);
	}

	// Pays the row's price when the gold covers it and shows the new balance.
	static boolean pay(List<Map<String, Object>> rows, int position) {
		// The price must parse as an int, or NumberFormatException is thrown before any gold
		// moves.
		int price = Integer.parseInt(rows.get(position).get(Data.GOLDNUM).toString());
		int gold = MainActivity.getDownData();
		// Equal gold is enough: 100 gold buys a 100 price and leaves 0.
		if (gold < price)
			return false;
		MainActivity.setDownData(gold - price);
		MallActivity.mall_gold.setText("金币:" + (gold - price));
		return true;
	}

	/**
	 * Writes every index in the group. Position 2 with on 1 in FOOD_CHEATS sets 12 to 1 and 10,
	 * 11, 13 and 14 to 0. A position outside the group turns them all off.
	 */
	private static void setOnly(int[] cheats, int position, int on) {
		for (int i = 0; i < cheats.length; i++)
			Emulator.setCheatStatus(cheats[i], i == position ? on : 0);
	}
}
