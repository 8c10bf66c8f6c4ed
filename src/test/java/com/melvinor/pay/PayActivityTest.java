/*
 * Robolectric tests of the pay screen, opened from the menu's charge button with 100 gold and 0
 * tickets. Tests cover gold packs, whose effect depends on CarrierBilling's static paid answer,
 * the once-a-day free tickets and redeem codes. until() polls the main looper while answers arrive
 * from other threads.
 */
package com.melvinor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.carrier.billing.CarrierBilling;
import com.evvilio.stubs.GameServer;
import com.evvilio.ticket.dinogame.MainActivity;
import com.evvilio.ticket.dinogame.R;
import com.melvinor.exchange.VelsalorHttpTools;
import com.melvinor.exchange.VelsalorXmlParse;
import com.melvinor.http.VelsalorHttpTask;
import com.melvinor.shop.ShopData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
	private final ShopData shop = ShopData.getInsation();
	private PayActivity pay;

	@Before
	public void setUp() throws Exception {
		// Started before any screen is built; the claim and redeem tests wait on its answers.
		GameServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shop.setGoldNum(100);
		shop.setTicketNum(0);
		main.findViewById(R.id.main_charge_btn).performClick();
		pay = Robolectric.buildActivity(PayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		// The paid answer is static, so it is cleared after each test so that order between tests
		// does not matter.
		CarrierBilling.setAnswerPaid(false);
	}

	private String label(int id) {
		return ((TextView) pay.findViewById(id)).getText().toString();
	}

	private static void until(BooleanSupplier done) throws InterruptedException {
		// Up to 100 rounds of 50 ms, about 5 s, running main-looper tasks each round so posted
		// results are delivered. The final assert fails the test if the condition never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private void claim(String title) throws InterruptedException {
		pay.findViewById(R.id.ib_pay_item_ticket).performClick();
		// The title is compared, not just whether a dialog exists, because an earlier dialog can
		// still be the latest one.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
	}

	private AlertDialog redeem(String code) {
		pay.findViewById(R.id.ib_pay_service).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(code);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return d;
	}

	@Test
	public void showsCountsAndBackCloses() {
		assertEquals("100", label(R.id.tv_pay_god_number));
		assertEquals("0", label(R.id.tv_pay_exper_number));
		pay.findViewById(R.id.ib_pay_back).performClick();
		assertTrue(pay.isFinishing());
	}

	@Test
	public void unpaidPackAddsNothing() {
		pay.findViewById(R.id.ib_pay_item_1500).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100, shop.getGoldNum());
	}

	@Test
	public void paidPacksAddGold() {
		CarrierBilling.setAnswerPaid(true);
		pay.findViewById(R.id.ib_pay_item_400).performClick();
		pay.findViewById(R.id.ib_pay_item_600).performClick();
		pay.findViewById(R.id.ib_pay_item_1500).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2600", label(R.id.tv_pay_god_number));
		shop.loadShopDataEn(pay);
		assertEquals(2600, shop.getGoldNum());
	}

	@Test
	public void freeTicketsOnceADay() throws Exception {
		claim("获取成功！");
		assertEquals("5", label(R.id.tv_pay_exper_number));
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
				pay.getSharedPreferences("chicklogin", 0).getString(VelsalorHttpTask.SAVE_DATE_KEY, ""));
		shop.setTicketNum(1);
		claim("已获取过！");
		assertEquals(1, shop.getTicketNum());
	}

	@Test
	public void redeemCodeAddsGold() throws Exception {
		redeem("DINO2024GOLD");
		until(() -> "600".equals(label(R.id.tv_pay_god_number)));
		shop.loadShopDataEn(pay);
		assertEquals(600, shop.getGoldNum());
	}

	@Test
	public void wrongCodeLengthKeepsDialog() {
		View field = shadowOf(redeem("DINO2024")).getView();
		for (int i = 0; i < 20 && field.getAnimation() == null; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(field.getAnimation() instanceof TranslateAnimation);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(field.isAttachedToWindow());
		assertEquals(100, shop.getGoldNum());
	}

	@Test
	public void usedCodeAddsNothing() throws Exception {
		redeem("KLKD88888888");
		until(() -> shop.getGoldNum() == 1100);
		redeem("KLKD88888888");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		until(() -> !loading.isShowing());
		assertEquals(1100, shop.getGoldNum());
	}

	@Test
	public void answerOtherThanOkIsAFailure() {
		// httpTask returns false when the server's answer is anything but OK.
		assertFalse(new VelsalorHttpTools().httpTask(new VelsalorXmlParse("DINO2024GOLD", "", "", "", "1"),
				"http://api.gamevendor.example:8088/gameactivity/none.php", true));
	}
}
