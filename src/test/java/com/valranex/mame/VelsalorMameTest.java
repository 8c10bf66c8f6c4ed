/*
 * Robolectric tests of the game activity: startup file copy and loading hint, touch controls and
 * keys writing pad bits into EmulatorCore, the back and pause flow, stage choice and saved
 * progress, game-over revive pricing, and the vibration setting. reset() clears the static state
 * the activity and its helpers keep between runs. start() reuses one menu-launched intent per test
 * so a second start builds only the game.
 */
package com.valranex.mame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.dinogame.mall.MallActivity;
import com.evvilio.ticket.dinogame.MainActivity;
import com.evvilio.ticket.dinogame.R;
import com.melvinor.pay.PayActivity;
import com.valranex.mame.core.EmulatorCore;
import com.valranex.mame.helpers.DialogHelper;
import com.valranex.mame.helpers.MainHelper;
import com.valranex.mame.input.IController;
import com.valranex.mame.input.InputHandlerExt;
import com.valranex.mame.views.EmulatorView;
import com.valranex.mame.views.InputView;
import com.velsalor.stage.SelectStage;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class VelsalorMameTest {

	private Intent intent;
	private ActivityController<VelsalorMame> game;

	@Before
	public void reset() throws Exception {
		EmulatorCore.reset();
		DialogHelper.savedDialog = -1;
		InputHandlerExt.isopen = false;
		SelectStage.mStateId = -1;
		VelsalorMame.isShowPause = false;
		VelsalorMame.isGame = false;
		VelsalorMame.gameOver = true;
		// Sets two private static fields on VelsalorMame: isPause to false and tag to true.
		// set(null, ...) works only because both are static.
		for (String name : new String[] { "isPause", "tag" }) {
			java.lang.reflect.Field f = VelsalorMame.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, name.equals("tag"));
		}
	}

	/** The menu's start button opens the game screen. */
	private VelsalorMame start() {
		// The intent is cached, so a second start() in the same test skips the menu.
		if (intent == null) {
			ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
			MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
			menu.findViewById(R.id.main_start_btn).performClick();
			intent = shadowOf(menu).getNextStartedActivity();
		}
		game = Robolectric.buildActivity(VelsalorMame.class, intent).setup();
		idle();
		return game.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN, 1, 1);
		touch(v, MotionEvent.ACTION_UP, 1, 1);
	}

	private static Vibrator vibrator() {
		return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
	}

	private static void setPref(String key, Object value) {
		android.content.SharedPreferences.Editor ed = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Only Boolean and Integer values are handled; any other type throws ClassCastException on
		// the cast.
		if (value instanceof Boolean) ed.putBoolean(key, (Boolean) value); else ed.putInt(key, (Integer) value);
		ed.commit();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startCopiesFilesRunsCoreAndHidesLoadingAfterCheats() throws Exception {
		VelsalorMame mame = start();
		assertTrue(new File(mame.res_dir, MainHelper.COPIED_MARKER).exists());
		assertTrue(MainActivity.mSp.getBoolean("logo", false));
		TextView hint = mame.findViewById(R.id.hintview);
		assertTrue(hint.getText().toString().startsWith("小窍门"));
		for (int i = 0; i < 50 && !VelsalorMame.handler.hasMessages(2); i++)
			Thread.sleep(100);
		assertEquals(1, Emulator.getCheatDone());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNotNull(mame.findViewById(R.id.hintview));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNull(mame.findViewById(R.id.hintview));
	}

	@Test
	public void controlsAndKeysSetPadBitsAndViewIsSmoothed() {
		VelsalorMame mame = start();
		InputView iv = mame.getInputView();
		RectF attack = iv.getControlRect(InputView.ATTACK), pad = iv.getControlRect(InputView.DPAD);
		touch(iv, MotionEvent.ACTION_DOWN, attack.centerX(), attack.centerY());
		assertEquals(IController.ATTACK_VALUE, EmulatorCore.getPadData(0));
		assertTrue(shadowOf(vibrator()).isVibrating());
		touch(iv, MotionEvent.ACTION_UP, attack.centerX(), attack.centerY());
		assertEquals(0, EmulatorCore.getPadData(0));
		touch(iv, MotionEvent.ACTION_DOWN, pad.left + 2, pad.centerY());
		assertEquals(IController.LEFT_VALUE, EmulatorCore.getPadData(0));
		touch(iv, MotionEvent.ACTION_UP, pad.left + 2, pad.centerY());
		RectF shop = iv.getControlRect(InputView.SHOP);
		touch(iv, MotionEvent.ACTION_DOWN, shop.centerX(), shop.centerY());
		touch(iv, MotionEvent.ACTION_DOWN, shop.centerX(), shop.centerY());
		assertEquals(MallActivity.class.getName(), shadowOf(mame).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(mame).getNextStartedActivity());
		View emu = mame.getEmuView();
		emu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
		assertEquals(IController.JUMP_VALUE, EmulatorCore.getPadData(0));
		emu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B));
		assertEquals(0, EmulatorCore.getPadData(0));
		assertTrue(((EmulatorView) emu).isBitmapFiltering());
		setPref("PREF_LANDSCAPE_BITMAP_FILTERING", false);
		assertFalse(((EmulatorView) emu).isBitmapFiltering());
	}

	@Test
	public void backPausesWithExitDialogNoKeepsOverlayYesExits() {
		VelsalorMame mame = start();
		mame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(dialog().isShowing());
		assertTrue(EmulatorCore.isPaused() && Emulator.paused);
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog().isShowing());
		ViewGroup root = mame.findViewById(R.id.mameLayout);
		View overlay = root.getChildAt(root.getChildCount() - 1);
		assertTrue(EmulatorCore.isPaused() && VelsalorMame.isShowPause);
		overlay.performClick();
		assertFalse(EmulatorCore.isPaused());
		assertNull(overlay.getParent());
		mame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog first = dialog();
		game.pause();
		assertFalse(first.isShowing());
		game.resume();
		idle();
		assertTrue(dialog().isShowing());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(mame.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
	}

	/** The core reaches the stage choice: the stage screen opens; back closes it and resumes. */
	@Test
	public void stageChoiceOpensStageScreenBackResumes() {
		// Pausing the game while the stage screen is up pauses the core, and back on that screen
		// resumes it.
		VelsalorMame mame = start();
		EmulatorCore.reachStageChoice();
		idle();
		Intent next = shadowOf(mame).getNextStartedActivity();
		assertEquals(SelectStage.class.getName(), next.getComponent().getClassName());
		game.pause();
		assertTrue(EmulatorCore.isPaused());
		SelectStage stage = Robolectric.buildActivity(SelectStage.class, next).setup().get();
		stage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(stage.isFinishing());
		assertFalse(EmulatorCore.isPaused());
	}

	@Test
	public void stagesUpToProgressOpenAndPickSetsCheat() {
		setPref("STAGE_KEY", 2);
		start();
		SelectStage stage = Robolectric.buildActivity(SelectStage.class).setup().get();
		// The stage buttons' ids are consecutive from ib_stage_1. With progress 2, the fourth
		// button shows as locked and a tap on it neither finishes nor sets its cheat.
		View first = stage.findViewById(R.id.ib_stage_1), third = stage.findViewById(R.id.ib_stage_1 + 2);
		View fourth = stage.findViewById(R.id.ib_stage_1 + 3);
		assertEquals(R.drawable.stage_no_select, shadowOf(fourth.getBackground()).getCreatedFromResId());
		assertNotEquals(R.drawable.stage_no_select, shadowOf(third.getBackground()).getCreatedFromResId());
		tap(fourth);
		assertFalse(stage.isFinishing());
		assertEquals(0, EmulatorCore.getCheatStatus(253));
		tap(first);
		assertEquals(0, EmulatorCore.getCheatStatus(250) + EmulatorCore.getCheatStatus(251));
		// Picking an open stage sets its cheat, finishes the screen and sets
		// InputHandlerExt.isSelect.
		tap(third);
		assertEquals(1, EmulatorCore.getCheatStatus(252));
		assertTrue(stage.isFinishing() && InputHandlerExt.isSelect);
	}

	/** A stage reached beyond the progress is saved and restored at the next game start, never lowered. */
	@Test
	public void progressSavedRestoredAndKeptForward() {
		start();
		// Reaching 3 then 1 leaves 3, so progress only moves forward; the next start restores it
		// after the static is cleared.
		EmulatorCore.reachStage(3);
		EmulatorCore.reachStage(1);
		assertEquals(3, SelectStage.mStateId);
		SelectStage.mStateId = -1;
		start();
		assertEquals(3, SelectStage.mStateId);
	}

	@Test
	public void gameOverShowsPriceReviveSpendsGoldAndPressesStart() {
		VelsalorMame mame = start();
		MainActivity.setDownData(100);
		EmulatorCore.reachStage(4);
		EmulatorCore.gameOver();
		idle();
		assertEquals(":30", ((TextView) mame.findViewById(R.id.tv_relivegold)).getText().toString());
		mame.findViewById(R.id.gameover_resurrection).performClick();
		assertEquals(70, MainActivity.getDownData());
		assertEquals(IController.START_VALUE, EmulatorCore.getPadData(0));
		assertNull(mame.findViewById(R.id.tv_relivegold));
		EmulatorCore.gameOver();
		idle();
		mame.findViewById(R.id.gameover_give_up).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void revivePricePerStageAndTooLittleGoldOffersPay() {
		VelsalorMame mame = start();
		MainActivity.setDownData(79);
		EmulatorCore.reachStage(7);
		EmulatorCore.gameOver();
		idle();
		assertEquals(":80", ((TextView) mame.findViewById(R.id.tv_relivegold)).getText().toString());
		mame.findViewById(R.id.gameover_resurrection).performClick();
		assertEquals(79, MainActivity.getDownData());
		assertNotNull(mame.findViewById(R.id.tv_relivegold));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(PayActivity.class.getName(), shadowOf(mame).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noVibrationWhenSettingOff() {
		// With vibration off, a jump still sets its pad bit but the vibrator stays idle.
		setPref("PREF_VIBRATE", false);
		VelsalorMame mame = start();
		RectF jump = mame.getInputView().getControlRect(InputView.JUMP);
		touch(mame.getInputView(), MotionEvent.ACTION_DOWN, jump.centerX(), jump.centerY());
		assertEquals(IController.JUMP_VALUE, EmulatorCore.getPadData(0));
		assertFalse(shadowOf(vibrator()).isVibrating());
	}
}
