/*
 * Robolectric tests of the mall screen reached through the game's shop control. open(gold) walks
 * menu to game to mall, and sets the gold value before the mall is created. Tests then tap rows,
 * tabs and the switch button. They check the gold label, MainActivity's stored gold, cheat status
 * in EmulatorCore and the rows of VelsalorMame.food_list. Row state "0" marks a switched-on item
 * and "1" one switched off.
 */
package com.evvilio.dinogame.mall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.ticket.dinogame.MainActivity;
import com.evvilio.ticket.dinogame.R;
import com.melvinor.pay.PayActivity;
import com.valranex.mame.VelsalorMame;
import com.valranex.mame.core.EmulatorCore;
import com.valranex.mame.input.InputHandlerExt;
import com.valranex.mame.views.InputView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MallActivityTest {

	private ActivityController<VelsalorMame> game;
	private ActivityController<MallActivity> mall;
	private ListView list;

	@Before
	public void reset() {
		// These statics live for the whole test JVM. Without the reset, a pause, an open mall or a
		// shown overlay from one test would carry into the next.
		EmulatorCore.reset();
		InputHandlerExt.isopen = false;
		VelsalorMame.isShowPause = false;
	}

	/** The menu starts the game; the game's shop control opens the mall. */
	private MallActivity open(int gold) {
		// Robolectric needs media info for any source a MediaPlayer is given; this answers every
		// source with a 1000 ms clip so the menu can set up its players.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.main_start_btn).performClick();
		// The game is built from the intent the menu's start button actually fired, not a
		// hand-made one.
		game = Robolectric.buildActivity(VelsalorMame.class, shadowOf(menu).getNextStartedActivity()).setup();
		// Runs tasks the game posted during setup before its input view is touched.
		idle();
		InputView iv = game.get().getInputView();
		RectF shop = iv.getControlRect(InputView.SHOP);
		// A single ACTION_DOWN at the shop's centre is enough to open the mall and set
		// InputHandlerExt.isopen.
		iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, shop.centerX(), shop.centerY(), 0));
		Intent next = shadowOf(game.get()).getNextStartedActivity();
		assertTrue(InputHandlerExt.isopen);
		// The game is paused, as it would be behind the mall, before the mall is built.
		game.pause();
		// Gold is set before the mall is created so its first read shows the test's amount.
		MainActivity.setDownData(gold);
		mall = Robolectric.buildActivity(MallActivity.class, next).setup();
		list = mall.get().findViewById(R.id.mall_list);
		return mall.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(View v, int action) {
		// Touches at (1, 1), inside any laid-out view. The tab buttons here react on ACTION_DOWN
		// alone.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	private String rowText(int position, int id) {
		// Builds a fresh row from the adapter, so it shows the adapter's current data rather than
		// a stale on-screen row.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Selects a row of the current tab and taps the switch. */
	private void buy(int position) {
		// Selects the row the way a list tap would; the clicked view itself is not needed, so null
		// is passed.
		list.performItemClick(null, position, position);
		mall.get().findViewById(R.id.mall_props_button).performClick();
	}

	private static String gold() {
		// mall_gold is a static view on MallActivity, read directly.
		return MallActivity.mall_gold.getText().toString();
	}

	private static void assertStarted(Activity from, Class<?> screen) {
		// Consumes the next started intent, so a second call sees the one after it.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void opensWithGoldAndFiveUnselectedFoods() {
		open(300);
		assertEquals("金币:300", gold());
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("烤肉", rowText(0, R.id.mall_item_name));
		assertEquals("打倒敌人后掉落，恢复16%生命", rowText(4, R.id.mall_item_content));
		assertEquals("180金", rowText(0, R.id.mall_item_goldnum));
		for (Map<String, Object> row : VelsalorMame.food_list)
			assertEquals(Boolean.FALSE, row.get("mall_select_boolean"));
	}

	@Test
	public void foodAndWeaponSwitchOnForPrice() {
		MallActivity m = open(300);
		buy(1);
		assertNotNull(((android.widget.ImageView) m.findViewById(R.id.mall_props_icon)).getBackground());
		assertEquals("金币:150", gold());
		assertEquals(150, MainActivity.getDownData());
		assertEquals(1, EmulatorCore.getCheatStatus(CheatMemoryAddress.FOOD_CHEATS[1]));
		assertNull(list.getAdapter().getView(1, null, list).findViewById(R.id.mall_item_state));
		press(m.findViewById(R.id.mall_button_weapons), MotionEvent.ACTION_DOWN);
		assertEquals("手枪", rowText(0, R.id.mall_item_name));
		buy(2);
		assertEquals("金币:30", gold());
		assertEquals(1, EmulatorCore.getCheatStatus(CheatMemoryAddress.WEAPONS_CHEATS[2]));
		assertEquals(1, EmulatorCore.getCheatStatus(CheatMemoryAddress.FOOD_CHEATS[1]));
	}

	@Test
	public void invincibleRowsSwitchOnAndOff() {
		MallActivity m = open(900);
		press(m.findViewById(R.id.mall_button_invincible), MotionEvent.ACTION_DOWN);
		assertEquals("人物无敌", rowText(0, R.id.mall_item_name));
		list.getAdapter().getView(0, null, list).findViewById(R.id.mall_item_state).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.mall_item_state).performClick();
		assertEquals("金币:50", gold());
		assertEquals("已开启", rowText(0, R.id.mall_item_state));
		assertEquals(1, EmulatorCore.getCheatStatus(CheatMemoryAddress.INVINCIBLE_CHEATS[0]));
		assertEquals(1, EmulatorCore.getCheatStatus(CheatMemoryAddress.INVINCIBLE_CHEATS[1]));
		list.getAdapter().getView(0, null, list).findViewById(R.id.mall_item_state).performClick();
		assertEquals(0, EmulatorCore.getCheatStatus(CheatMemoryAddress.INVINCIBLE_CHEATS[0]));
		assertEquals("未开启", rowText(0, R.id.mall_item_state));
		assertEquals(50, MainActivity.getDownData());
		list.getAdapter().getView(0, null, list).findViewById(R.id.mall_item_state).performClick();
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rechargeOpensPayAndBackReturnsToPausedGame() {
		MallActivity m = open(0);
		View recharge = m.findViewById(R.id.mall_button_rechargeable);
		press(recharge, MotionEvent.ACTION_DOWN);
		press(recharge, MotionEvent.ACTION_UP);
		assertStarted(m, PayActivity.class);
		mall.pause();
		MainActivity.setDownData(400);
		mall.resume();
		assertEquals("金币:400", gold());
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(m.isFinishing());
		game.resume();
		assertTrue(EmulatorCore.isPaused());
		ViewGroup root = game.get().findViewById(R.id.mameLayout);
		root.getChildAt(root.getChildCount() - 1).performClick();
		assertFalse(EmulatorCore.isPaused());
	}

	@Test
	public void goldCheckAtAndBelowPrice() {
		MallActivity m = open(179);
		buy(0);
		assertEquals(179, MainActivity.getDownData());
		assertEquals(0, EmulatorCore.getCheatStatus(CheatMemoryAddress.FOOD_CHEATS[0]));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertStarted(m, PayActivity.class);
		MainActivity.setDownData(180);
		m.findViewById(R.id.mall_props_button).performClick();
		assertEquals("金币:0", gold());
		assertEquals(1, EmulatorCore.getCheatStatus(CheatMemoryAddress.FOOD_CHEATS[0]));
	}

	@Test
	public void switchingOffCostsNothing() {
		MallActivity m = open(100);
		buy(3);
		m.findViewById(R.id.mall_props_button).performClick();
		assertEquals(20, MainActivity.getDownData());
		assertEquals(0, EmulatorCore.getCheatStatus(CheatMemoryAddress.FOOD_CHEATS[3]));
		assertEquals("1", VelsalorMame.food_list.get(3).get("mall_state"));
	}

	@Test
	public void secondFoodTurnsFirstOffInCore() {
		open(300);
		buy(4);
		buy(3);
		assertEquals(0, EmulatorCore.getCheatStatus(CheatMemoryAddress.FOOD_CHEATS[4]));
		assertEquals(1, EmulatorCore.getCheatStatus(CheatMemoryAddress.FOOD_CHEATS[3]));
		assertEquals("1", VelsalorMame.food_list.get(4).get("mall_state"));
		buy(1);
		buy(2);
		assertEquals("0", VelsalorMame.food_list.get(1).get("mall_state"));
		assertEquals(1, EmulatorCore.getCheatStatus(CheatMemoryAddress.FOOD_CHEATS[1]));
	}

	@Test
	public void backHandsListsBackAndClearsIsopen() {
		MallActivity m = open(300);
		List<Map<String, Object>> foods = VelsalorMame.food_list;
		buy(2);
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(InputHandlerExt.isopen);
		assertSame(foods, VelsalorMame.food_list);
		assertEquals("0", VelsalorMame.food_list.get(2).get("mall_state"));
		assertEquals(Boolean.TRUE, VelsalorMame.food_list.get(2).get("mall_select_boolean"));
	}
}
