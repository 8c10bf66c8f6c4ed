/*
 * Shows the shop screen with gold and ticket counts from the ShopData singleton. Taps go to three
 * billing items, a free-ticket claim or a redeem-code dialog, and the shown counts are refreshed
 * from their callbacks. onCreate registers this activity as the billing callback. init gathers the
 * IMEI, IMSI, a random code and the app version once, for the redeem-code request. On a billing
 * success the point code is mapped to a gold amount, an analytics event is logged, and the gold is
 * added and saved.
 */
package com.melvinor.pay;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melvinor.billing.FeeCallback;
import com.melvinor.billing.FeeInstance;
import com.melvinor.dialog.TicketDialogInterface;
import com.melvinor.exchange.VelsalorExcInterface;
import com.melvinor.exchange.VelsalorExchange;
import com.melvinor.http.VelsalorHttpTask;
import com.melvinor.http.VelsalorTicketInterface;
import com.melvinor.shop.ShopData;
import com.evvilio.ticket.dinogame.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class PayActivity extends Activity implements View.OnClickListener,
		FeeCallback, TicketDialogInterface, VelsalorTicketInterface,
		VelsalorExcInterface {

	/**
	 * Endpoint handed to VelsalorExchange for redeem-code requests.
	 */
	private static final String URL_EXCHANGECODE = "http://api.gamevendor.example:8088/gameactivity/klkd_redeemcode.php";
	private TelephonyManager mTeleManager = null;
	private TextView mTextViewGoldNum = null;
	private TextView mTextViewExperNum = null;
	/**
	 * Created with the activity, so it posts to the main looper; cmccSuccess uses it to update the
	 * views.
	 */
	private Handler handler = new Handler();
	private String mImei = "";
	private String mImsi = "";
	private String mDyncode = "";
	private String mVersion = "";
	/**
	 * 36 symbols, digits then A to Z, used to build the random code.
	 */
	private static final String[] DYN_NUM = { "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "0", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };
	/**
	 * Indexes 0 to 2 match the billing points "000", "001" and "002" in cmccSuccess.
	 */
	private static final String[] UMENG_EVENT_IDS = { "Buycoin_4",
			"Buycoin_6", "Buycoin_10" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_layout);
		// Registers this activity so that billing results arrive at its cmccSuccess, cmccFail and
		// cmccUserCancel methods.
		FeeInstance.getInstance().setCallBack(this);
		init();
	}

	private void init() {
		// Must be set before getImei and getImsi, which both read it.
		mTeleManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mImei = getImei();
		mImsi = getImsi();
		mDyncode = getDyncode();
		mVersion = getVersion();
		mTextViewGoldNum = (TextView) findViewById(R.id.tv_pay_god_number);
		mTextViewGoldNum.setText(ShopData.getInsation().getGoldNumText());
		mTextViewExperNum = (TextView) findViewById(R.id.tv_pay_exper_number);
		mTextViewExperNum.setText(ShopData.getInsation().getTicketNumText());
		ImageButton payTicket = (ImageButton) findViewById(R.id.ib_pay_item_ticket);
		payTicket.setOnClickListener(this);
		ImageButton payItem400 = (ImageButton) findViewById(R.id.ib_pay_item_400);
		payItem400.setOnClickListener(this);
		ImageButton payItem600 = (ImageButton) findViewById(R.id.ib_pay_item_600);
		payItem600.setOnClickListener(this);
		ImageButton payItem1500 = (ImageButton) findViewById(R.id.ib_pay_item_1500);
		payItem1500.setOnClickListener(this);
		ImageButton payService = (ImageButton) findViewById(R.id.ib_pay_service);
		payService.setOnClickListener(this);
		ImageButton payBack = (ImageButton) findViewById(R.id.ib_pay_back);
		payBack.setOnClickListener(this);
	}

	private String getImei() {
		String deviceId = "";
		try {
			deviceId = mTeleManager.getDeviceId();
			// A null id becomes "". Any exception, such as a missing permission, also yields "",
			// so callers always get a non-null string.
			if (deviceId == null) {
				deviceId = "";
			}
		} catch (Exception e) {
			deviceId = "";
			e.printStackTrace();
		}
		return deviceId;
	}

	private String getImsi() {
		String subscriberId = "";
		try {
			// Same null and exception handling as getImei, applied to the subscriber id.
			subscriberId = mTeleManager.getSubscriberId();
			if (subscriberId == null) {
				subscriberId = "";
			}
		} catch (Exception e) {
			subscriberId = "";
			e.printStackTrace();
		}
		return subscriberId;
	}

	private String getDyncode() {
		StringBuffer buffer = new StringBuffer();
		// Ten characters, each picked uniformly from the 36 in DYN_NUM; for example, rn = 10
		// appends "A".
		for (int i = 0; i < 10; i++) {
			Random random = new Random();
			int rn = random.nextInt(DYN_NUM.length);
			buffer.append(DYN_NUM[rn]);
		}
		return buffer.toString();
	}

	private String getVersion() {
		String version = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
			// A null or empty versionName is returned as "", as is any lookup failure.
			if (version == null || version.length() <= 0) {
				version = "";
			}
		} catch (Exception e) {
			version = "";
			Log.e("VersionInfo", "Exception", e);
		}
		return version;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_pay_item_ticket:
			showTicketDialog();
			break;
		case R.id.ib_pay_item_400:
			// Billing item indexes 0, 1 and 2 go to the three gold buttons in order.
			FeeInstance.getInstance().doBiiling(PayActivity.this, 0);
			break;
		case R.id.ib_pay_item_600:
			FeeInstance.getInstance().doBiiling(PayActivity.this, 1);
			break;
		case R.id.ib_pay_item_1500:
			FeeInstance.getInstance().doBiiling(PayActivity.this, 2);
			break;
		case R.id.ib_pay_service:
			showExchangeDialog();
			break;
		case R.id.ib_pay_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void showTicketDialog() {
		// Each claim grants 5 tickets on success.
		VelsalorHttpTask velsalorHttpTask = new VelsalorHttpTask(this, this, 5);
		velsalorHttpTask.startGetTicket();
	}

	private void showExchangeDialog() {
		VelsalorExchange exchange = new VelsalorExchange(this, URL_EXCHANGECODE,
				mImei, mImsi, mDyncode, mVersion, this);
		exchange.showExchangeDialog();
	}

	@Override
	public void cmccSuccess(String point) {
		int gold = 0;
		// Example: "001" adds 600 gold and logs "Buycoin_10"'s neighbour "Buycoin_6". An unknown
		// point leaves gold at 0, but the toast and the save still run.
		if (point.equals("000")) {
			gold = 400;
			MobclickAgent.onEvent(this, UMENG_EVENT_IDS[0]);
		} else if (point.equals("001")) {
			gold = 600;
			MobclickAgent.onEvent(this, UMENG_EVENT_IDS[1]);
		} else if (point.equals("002")) {
			gold = 1500;
			MobclickAgent.onEvent(this, UMENG_EVENT_IDS[2]);
		}
		Toast.makeText(this, "购买成功！", Toast.LENGTH_SHORT).show();
		ShopData.getInsation().addGoldNum(gold);
		ShopData.getInsation().saveShopDataEn(this);
		// The view updates are posted to the main-thread handler, so they run there whichever
		// thread invokes this callback.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mTextViewGoldNum
						.setText(ShopData.getInsation().getGoldNumText());
				mTextViewExperNum.setText(ShopData.getInsation()
						.getTicketNumText());
			}
		});
	}

	/**
	 * Failure leaves the counts unchanged.
	 */
	@Override
	public void cmccFail(String point) {

	}

	/**
	 * Cancellation leaves the counts unchanged.
	 */
	@Override
	public void cmccUserCancel(String point) {

	}

	@Override
	public void exchangeSuccess(String gold) {
		mTextViewGoldNum.setText(ShopData.getInsation().getGoldNumText());
	}

	@Override
	public void setTicketNumber(int ticketNum) {
		// Stores the count through ShopData, refreshes the label, then persists.
		ShopData.getInsation().setTicketNum(ticketNum);
		mTextViewExperNum.setText(ShopData.getInsation().getTicketNumText());
		ShopData.getInsation().saveShopDataEn(this);
	}
	@Override
	public void onCallBackLogin() {
	}


	@Override
	public void onCallBackFailed() {
		
	}

	@Override
	public void onCallConfirm() {
		VelsalorHttpTask velsalorHttpTask = new VelsalorHttpTask(this, this, 5);
		velsalorHttpTask.startGetTicket();
	}
}
