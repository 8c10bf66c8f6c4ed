/*
 * Lazily created singleton that keeps the gold and ticket counts in memory. Each load method
 * overwrites both counts from one store. setGoldNum, addGoldNum, reduceGoldNum and setTicketNum
 * change only memory, and only saveShopDataEn writes the counts back. The plain store is read here
 * but written only for the first-run flag.
 */
package com.melvinor.shop;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvinor.tools.VelsalorTools;

/**
 * 金币与体验券：明文存于 shopdata，加密（键和值都加密）存于 shopdata_en
 */
public class ShopData {
	private static final String STORE = "shopdata";
	private static final String STORE_EN = "shopdata_en";
	private static final String KEY_GOLD = "goldnum";
	private static final String KEY_TICKET = "ticketnum";
	private static final String KEY_FIRST = "isfirst";
	private static ShopData instance;
	private int mGoldNum;
	private int mTicketNum;
	private boolean mShowShop;
	private boolean mShowStage;

	public static ShopData getInsation() {
		if (instance == null) {
			instance = new ShopData();
		}
		return instance;
	}

	/** 已运行过为 true */
	public boolean getIsFirst(Context context) {
		return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getBoolean(KEY_FIRST, false);
	}

	public void saveIsFirst(Context context) {
		// commit writes synchronously, and its success result is ignored.
		context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putBoolean(KEY_FIRST, true).commit();
	}

	public void loadShopData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
		// A missing key loads as 0.
		mGoldNum = sp.getInt(KEY_GOLD, 0);
		mTicketNum = sp.getInt(KEY_TICKET, 0);
	}

	public void saveShopDataEn(Context context) {
		context.getSharedPreferences(STORE_EN, Context.MODE_PRIVATE).edit()
				.putString(VelsalorTools.velsalorEncryption(KEY_GOLD), VelsalorTools.velsalorEncryption(String.valueOf(mGoldNum)))
				.putString(VelsalorTools.velsalorEncryption(KEY_TICKET), VelsalorTools.velsalorEncryption(String.valueOf(mTicketNum)))
				.commit();
	}

	public void loadShopDataEn(Context context) {
		SharedPreferences sp = context.getSharedPreferences(STORE_EN, Context.MODE_PRIVATE);
		mGoldNum = loadEn(sp, KEY_GOLD);
		mTicketNum = loadEn(sp, KEY_TICKET);
	}

	private int loadEn(SharedPreferences sp, String key) {
		// The key is encrypted the same way saveShopDataEn wrote it, so the lookup only matches
		// when velsalorEncryption gives the same output for the same input. The default is an
		// encrypted "0", so an absent entry decrypts to 0.
		String value = sp.getString(VelsalorTools.velsalorEncryption(key), VelsalorTools.velsalorEncryption("0"));
		// A decrypted value that is not an integer makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(VelsalorTools.velsalorDecrypt(value));
	}

	public int getGoldNum() {
		return mGoldNum;
	}

	public void setGoldNum(int goldNum) {
		mGoldNum = goldNum;
	}

	public void addGoldNum(int goldNum) {
		mGoldNum += goldNum;
	}

	public void reduceGoldNum(int goldNum) {
		// No floor is applied, so 100 less 150 leaves -50.
		mGoldNum -= goldNum;
	}

	public int getTicketNum() {
		return mTicketNum;
	}

	public void setTicketNum(int ticketNum) {
		mTicketNum = ticketNum;
	}

	public String getGoldNumText() {
		return String.valueOf(mGoldNum);
	}

	public String getTicketNumText() {
		return String.valueOf(mTicketNum);
	}

	public void setShowShop(boolean showShop) {
		mShowShop = showShop;
	}

	public void setShowStage(boolean showStage) {
		mShowStage = showStage;
	}
}
