/*
 * Robolectric tests of the menu screen: the launch gift of five tickets, taking gold from the
 * older encrypted "data" preferences, what starting a game costs, settings that persist, help, the
 * exit prompt and the ticket dialog. setUp resets the ShopData singleton and the static logo flag,
 * because both outlive each launched activity and each test.
 */
package com.evvilio.ticket.dinogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.stubs.GameServer;
import com.melvinor.dialog.TicketDialog;
import com.melvinor.pay.PayActivity;
import com.melvinor.shop.ShopData;
import com.melvinor.tools.VelsalorTools;
import com.valranex.mame.VelsalorMame;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * ShopData is a singleton shared with every launched activity, so assertions here see what
	 * those activities wrote.
	 */
	private final ShopData shop = ShopData.getInsation();

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Clearing the flag makes each launch take the intro-video path unless a test calls
		// setLogo(true).
		MainActivity.isShowLogo = false;
		shop.setGoldNum(0);
		shop.setTicketNum(0);
	}

	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String started(MainActivity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Reads a private field by reflection, from fields declared on the object's runtime class
	 * only. A renamed field throws NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static void saveOldGold(String gold) {
		// Stores gold under the "data" preferences, with both key and value run through
		// velsalorEncryption, which is the form the menu's launch reads back as old gold.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit()
				.putString(VelsalorTools.velsalorEncryption("goldnum"), VelsalorTools.velsalorEncryption(gold)).commit();
	}

	@Test
	public void launchGivesTicketsPlaysIntroThenMusic() throws Exception {
		MainActivity a = launch();
		assertEquals(5, shop.getTicketNum());
		assertEquals("消耗体验券 X 1", text(a, R.id.main_enter_view));
		assertEquals("5", text(a, R.id.main_charge_btn));
		SurfaceView surface = a.findViewById(R.id.view_surface);
		assertEquals(View.VISIBLE, surface.getVisibility());
		for (SurfaceHolder.Callback c : ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		assertTrue(((MediaPlayer) field(a, "mPlayer")).isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(View.GONE, surface.getVisibility());
		assertTrue(((MediaPlayer) field(field(a, "mSound"), "mp")).isPlaying());
	}

	@Test
	public void firstLaunchTakesOldGoldLaterLaunchReadsBack() {
		saveOldGold("120");
		launch();
		assertEquals(120, shop.getGoldNum());
		shop.setGoldNum(7);
		shop.setTicketNum(0);
		launch();
		assertEquals(120, shop.getGoldNum());
		assertEquals(5, shop.getTicketNum());
	}

	@Test
	public void oldGoldTakenOnlyWhenGoldIsZero() {
		RuntimeEnvironment.getApplication().getSharedPreferences("shopdata", 0).edit().putInt("goldnum", 50).commit();
		saveOldGold("120");
		launch();
		assertEquals(50, shop.getGoldNum());
		assertEquals(0, shop.getTicketNum());
	}

	@Test
	public void startSpendsTicketBeforeGold() {
		saveOldGold("100");
		MainActivity a = launch();
		a.findViewById(R.id.main_start_btn).performClick();
		assertEquals(VelsalorMame.class.getName(), started(a));
		shop.loadShopDataEn(a);
		assertEquals(4, shop.getTicketNum());
		assertEquals(100, shop.getGoldNum());
	}

	@Test
	public void goldStartsOnlyAbove30() {
		MainActivity a = launch();
		shop.setTicketNum(0);
		shop.setGoldNum(31);
		a.findViewById(R.id.main_start_btn).performClick();
		assertEquals(1, shop.getGoldNum());
		assertEquals(VelsalorMame.class.getName(), started(a));
		shop.setGoldNum(30);
		a.findViewById(R.id.main_start_btn).performClick();
		assertEquals(30, shop.getGoldNum());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.dialog_info_newgame), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PayActivity.class.getName(), started(a));
	}

	@Test
	public void settingsFlipAndAreKept() {
		MainActivity a = launch();
		a.findViewById(R.id.main_set_btn).performClick();
		Dialog set = ShadowDialog.getLatestDialog();
		tap(set.findViewById(R.id.set_btn_vibrate));
		tap(set.findViewById(R.id.set_btn_sound));
		tap(set.findViewById(R.id.set_btn_clear));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		assertFalse(prefs.getBoolean("PREF_VIBRATE", true) || prefs.getBoolean("PREF_LANDSCAPE_BITMAP_FILTERING", true));
		assertEquals(0, a.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
		tap(set.findViewById(R.id.set_btn_back));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(set.isShowing());
		launch().findViewById(R.id.main_set_btn).performClick();
		View vibrate = ShadowDialog.getLatestDialog().findViewById(R.id.set_btn_vibrate);
		assertEquals(R.drawable.set_btn_off, shadowOf(vibrate.getBackground()).getCreatedFromResId());
	}

	@Test
	public void helpShowsAboutText() {
		MainActivity a = launch();
		a.findViewById(R.id.main_help_btn).performClick();
		// The about text sits in the first child of the first child of the dialog's custom view.
		ViewGroup panel = (ViewGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		assertEquals(a.getString(R.string.about_text), ((TextView) panel.getChildAt(0)).getText().toString());
	}

	@Test
	public void backAsksThenExits() {
		MainActivity a = launch();
		a.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出游戏？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void logoFlagOffersDaysTickets() throws Exception {
		GameServer.start();
		launch();
		MainActivity.setLogo(true);
		MainActivity a = launch();
		assertEquals(View.GONE, a.findViewById(R.id.view_surface).getVisibility());
		Dialog ticket = ShadowDialog.getLatestDialog();
		assertTrue(ticket instanceof TicketDialog);
		shop.setTicketNum(0);
		tap(ticket.findViewById(R.id.ib_ticket_dialog_close));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ticket.isShowing());
		assertEquals(0, shop.getTicketNum());
		MainActivity.setLogo(true);
		a = launch();
		ticket = ShadowDialog.getLatestDialog();
		assertTrue(ticket.isShowing());
		shop.setTicketNum(0);
		ticket.findViewById(R.id.ib_ticket_dialog_conf).performClick();
		for (int i = 0; i < 100 && shop.getTicketNum() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(5, shop.getTicketNum());
		assertEquals("5", text(a, R.id.main_charge_btn));
	}

	@Test
	public void bothSchemesRoundTrip() {
		// Each scheme's decrypt must invert its own encrypt.
		assertEquals("goldnum", VelsalorTools.velsalorDecrypt(VelsalorTools.velsalorEncryption("goldnum")));
		assertEquals("goldnum", VelsalorTools.decrypt(VelsalorTools.encrypt("goldnum")));
	}
}
