/*
 * Runs a code-exchange flow. An input dialog checks for a network and a trimmed code of 12
 * characters; then a worker thread builds the request with VelsalorXmlParse and posts it encrypted
 * through VelsalorHttpTools. The thread reports back through handler. On a matched reply with
 * status yes, handler adds the returned value to ShopData's gold and saves it, then calls
 * VelsalorExcInterface with the gold text. mCode is written on the UI thread before the thread
 * starts, and only the thread reads it afterward.
 */
package com.melvinor.exchange;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.melvinor.shop.ShopData;
import com.evvilio.ticket.dinogame.R;

import java.lang.reflect.Field;

public class VelsalorExchange {

	/**
	 * This is the required length after trimming; for any other length the dialog stays open and
	 * mAnimation replays on the field.
	 */
	private static final int CODE_LENGTH = 12;
	
	private Context mContext;
	private Animation mAnimation;
	private ProgressDialog mProgressDialog;
	private VelsalorExcInterface mInterface;

	/** POST IMEI */
	private String mImei;

	/** POST IMSI */
	private String mImsi;

	/** POST DYNCODE */
	private String mDyncode;

	/** POST Version */
	private String mVersion;

	/** 兑换码 */
	private EditText mEditText;

	/** 请求URL */
	private String mUrl;
	private String mCode;

	public VelsalorExchange(Context context, String url, String IMEI, String IMSI,
			String DYNCODE, String VERSION,VelsalorExcInterface mInterface) {
		super();
		this.mContext = context;
		this.mImei = IMEI;
		this.mImsi = IMSI;
		this.mDyncode = DYNCODE;
		this.mVersion = VERSION;
		this.mUrl = url;
		this.mInterface = mInterface;
		// The progress dialog and the animation are built once here and reused on every attempt.
		mProgressDialog = new ProgressDialog(mContext);
		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.trans);
	}

	private void showLoadingDialog() {

		mProgressDialog.setTitle("");
		mProgressDialog.setMessage("Loading...");
		mProgressDialog.show();

	}

	private void dismissLoadingDialog() {
		mProgressDialog.dismiss();
	}

	public void showExchangeDialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
		mBuilder.setTitle("");
		mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (isHaveNet()) {
					// mCode is kept in a field so that exchangeThread can read it after this
					// listener returns.
					mCode = mEditText.getText().toString();
					if (mCode.trim().length() == 0) {
						Toast.makeText(mContext, "兑换码不能为空", Toast.LENGTH_SHORT)
								.show();
						keepAlertDialog(dialog);
						mEditText.startAnimation(mAnimation);
					} else {
						if (mCode.trim().length() != CODE_LENGTH) {
							keepAlertDialog(dialog);
							Toast.makeText(mContext, "兑换码应为12位", Toast.LENGTH_SHORT)
									.show();
							mEditText.startAnimation(mAnimation);

						} else {
							// The loading dialog opens before the thread starts, so that handler
							// can dismiss it when either message arrives.
							showLoadingDialog();
							new Thread(new exchangeThread()).start();
							closeAlertDialog(dialog);
						}

					}
				} else {
					Toast.makeText(mContext, "", Toast.LENGTH_SHORT)
							.show();
					keepAlertDialog(dialog);
				}

			}
		});

		mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				closeAlertDialog(dialog);

			}
		});

		mEditText = new EditText(mContext);
		mBuilder.setView(mEditText);
		mBuilder.create();
		mBuilder.show();
	}

	/**
	 * 保持当前的dialog
	 * **/
	private void keepAlertDialog(DialogInterface dialog) {
		// This relies on the private mShowing field of the dialog's superclass. While it is false,
		// the dismiss that the platform runs after a button click returns early, so the dialog
		// stays open for another try.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，表示对话框已关闭
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭当前的dialog
	 * **/
	private void closeAlertDialog(DialogInterface dialog) {
		// Resetting mShowing to true is needed after any earlier keepAlertDialog call; otherwise
		// the following dismiss would do nothing.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true，使对话框可以正常关闭
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测网络连接
	 * 
	 * @return 有连接为true 无连接为false
	 * */
	private boolean isHaveNet() {
		ConnectivityManager cManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// offline here.
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}

		return false;

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object. So
	 * VelsalorExchange must be built on a thread with a looper, normally the UI thread, where the
	 * toasts and dialogs below then run.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 1) {

				String result = msg.getData().getString("result");
				System.out.println("result === " + result);
				// response from xml to get value
				if (msg.getData().getString("dyncode").equals(mDyncode)) {

					String value = msg.getData().getString("value");

					String msg2 = "";
					
					if(msg.getData().getString("status").trim().equals("yes")){
						// Integer.valueOf needs value to be a decimal integer string;
						// saveShopDataEn is then called with the updated total.
						ShopData.getInsation().addGoldNum(Integer.valueOf(value));
						ShopData.getInsation().saveShopDataEn(mContext);
						msg2 = "";
						
					}else {
						msg2 = "";
					}
					
					// This is called for status yes and for any other status, so the caller
					// refreshes its gold text either way.
					mInterface.exchangeSuccess(ShopData.getInsation().getGoldNumText());
					Toast.makeText(mContext, msg2,Toast.LENGTH_LONG).show();
					
					dismissLoadingDialog();
				}else {
					dismissLoadingDialog();
					Toast.makeText(mContext, "对不起，兑换码无效！", Toast.LENGTH_LONG).show();
				}

			} else if (msg.what == 2) {

				dismissLoadingDialog();
				Toast.makeText(mContext, "", Toast.LENGTH_LONG)
						.show();

			}
		};
	};

	/**
	 * 线程中请求验证兑换码
	 * */
	class exchangeThread implements Runnable {

		@Override
		public void run() {

			VelsalorXmlParse xParse = new VelsalorXmlParse(mCode, mImei, mImsi,
					mVersion, mDyncode);
			xParse.createXML();
			VelsalorHttpTools httpTools = new VelsalorHttpTools();
			// True means an HTTP 200 reply was handed to the parser; the getters below then return
			// what getResponse read, or empty strings for tags it did not find.
			boolean result = httpTools.httpTask(xParse, mUrl, true);
			if (result) {
				String status = xParse.getStatus();
				String value = xParse.getValue();
				String msg = xParse.getErrorMsg();
				String dyncode = xParse.getDynCode();

				StringBuffer sb = new StringBuffer();
				sb.append("status = " + status + "\n");
				sb.append("value = " + value + "\n");
				sb.append("msg = " + msg + "\n");
				sb.append("dyncode = " + dyncode);

				Message message = new Message();
				message.what = 1;

				message.getData().putString("result", sb.toString());
				message.getData().putString("status", status);
				message.getData().putString("value", value);
				message.getData().putString("dyncode", dyncode);
				message.getData().putString("msg", msg);

				handler.sendMessage(message);

			} else {
				Message message = new Message();
				message.what = 2;
				// The failure message arrives 300 ms later, while a success message is sent at
				// once.
				handler.sendMessageDelayed(message, 300);

			}
			
			
		}

	}
}
