/*
 * One Robolectric test of the shop screen, built after the menu's start button is pressed. It
 * checks the food tab's five rows, the weapons tab's six rows and their first entries. It then
 * checks that a down-and-up touch on charge opens the pay screen after a short wait.
 */
package com.melvinor.shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.ticket.dinogame.MainActivity;
import com.evvilio.ticket.dinogame.R;
import com.melvinor.pay.PayActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

	/**
	 * Builds a fresh row from the adapter, so it reflects whichever tab is current.
	 */
	private static String content(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.shop_item_content)).getText().toString();
	}

	/** Started after the menu: the food tab, then the weapons tab; the charge button opens the pay screen. */
	@Test
	public void listsFoodSwitchesToWeaponsAndChargeOpensPay() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.main_start_btn).performClick();
		// The shop is built without an intent, after the menu's start has run.
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		ListView list = shop.findViewById(R.id.shop_listview);
		assertEquals(5, list.getAdapter().getCount());
		assertTrue(content(list, 0).startsWith("烤肉"));
		shop.findViewById(R.id.shop_btn_weapon).performClick();
		assertEquals(6, list.getAdapter().getCount());
		assertTrue(content(list, 0).startsWith("火箭筒"));
		View charge = shop.findViewById(R.id.shop_btn_charge);
		charge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		charge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// The pay screen only starts once posted work runs, so the looper is advanced 200 ms
		// first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(PayActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}
}
