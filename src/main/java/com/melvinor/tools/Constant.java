/*
 * Holds item price tables; only the power table has entries.
 */
package com.melvinor.tools;

public class Constant {

	public static int[] FOODS_PRICE = {};
	public static int[] WEAPON_PRICE = {};
	public static int[] POWER_PRICE = {500, 100, 350};

}
