/*
 * Turns each table of string resource ids into a list of row maps for the mall's tabs. The three
 * public getters differ only in the table they pass to getData. getData resolves every id through
 * the stored Context and builds a new HashMap per row, so each call returns fresh maps, and a
 * selection or state change made in one list never reaches another.
 */
package com.evvilio.dinogame.mall;

import android.content.Context;

import com.evvilio.ticket.dinogame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mall's three lists, built from the mall strings. Each row holds the item's name, text and
 * price (a plain integer string), "mall_select_boolean" Boolean.FALSE and "mall_state" "1" (off).
 */
public class Data {
	/**
	 * These keys are shared with Food_Adapter and CheatMemoryAddress.pay. The selection and state
	 * keys below are repeated as literals in the adapters, so renaming one means changing every
	 * site.
	 */
	static final String NAME = "mall_name";
	static final String CONTENT = "mall_content";
	static final String GOLDNUM = "mall_goldnum";

	// One row per item: name, text, price.
	private static final int[][] FOOD = {
			{ R.string.mall_food_name0_txt, R.string.mall_food_content0_txt, R.string.mall_food_goldnum0_txt },
			{ R.string.mall_food_name1_txt, R.string.mall_food_content1_txt, R.string.mall_food_goldnum1_txt },
			{ R.string.mall_food_name2_txt, R.string.mall_food_content2_txt, R.string.mall_food_goldnum2_txt },
			{ R.string.mall_food_name3_txt, R.string.mall_food_content3_txt, R.string.mall_food_goldnum3_txt },
			{ R.string.mall_food_name4_txt, R.string.mall_food_content4_txt, R.string.mall_food_goldnum4_txt } };
	/**
	 * Row order is the list position that CheatMemoryAddress uses to pick both the price and the
	 * cheat index. Each table therefore keeps as many rows as its cheat array: six here and six in
	 * WEAPONS_CHEATS.
	 */
	private static final int[][] WEAPONS = {
			{ R.string.mall_weapons0_name_text, R.string.mall_weapons_content0_txt, R.string.mall_weapons_goldnum0_txt },
			{ R.string.mall_weapons1_name_text, R.string.mall_weapons_content1_txt, R.string.mall_weapons_goldnum1_txt },
			{ R.string.mall_weapons2_name_text, R.string.mall_weapons_content2_txt, R.string.mall_weapons_goldnum2_txt },
			{ R.string.mall_weapons3_name_text, R.string.mall_weapons_content3_txt, R.string.mall_weapons_goldnum3_txt },
			{ R.string.mall_weapons4_name_text, R.string.mall_weapons_content4_txt, R.string.mall_weapons_goldnum4_txt },
			{ R.string.mall_weapons5_name_text, R.string.mall_weapons_content5_txt, R.string.mall_weapons_goldnum5_txt } };
	private static final int[][] INVINCIBLE = {
			{ R.string.mall_invincible_name0_txt, R.string.mall_invincible_content0_txt, R.string.mall_invincible_goldnum0_txt },
			{ R.string.mall_invincible_name1_txt, R.string.mall_invincible_content1_txt, R.string.mall_invincible_goldnum1_txt } };

	private final Context context;

	public Data(Context context) {
		this.context = context;
	}

	public List<Map<String, Object>> food_getData() {
		return getData(FOOD);
	}

	public List<Map<String, Object>> weapons_getData() {
		return getData(WEAPONS);
	}

	public List<Map<String, Object>> invincible_getData() {
		return getData(INVINCIBLE);
	}

	/**
	 * Rows come out in table order, and an empty table gives an empty list. A bad id makes
	 * getString throw Resources.NotFoundException.
	 */
	private List<Map<String, Object>> getData(int[][] items) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int[] item : items) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(NAME, context.getString(item[0]));
			map.put(CONTENT, context.getString(item[1]));
			map.put(GOLDNUM, context.getString(item[2]));
			map.put("mall_select_boolean", Boolean.FALSE);
			map.put("mall_state", "1");
			list.add(map);
		}
		return list;
	}
}
