/*
 * Runs a free-ticket claim through this Handler. startGetTicket posts a check message, and its
 * handling shows a spinner and starts a worker thread that GETs a fixed URL. The response body is
 * compared with the value saved in shared preferences. A different body is stored and counts as a
 * new claim, so the ticket count goes to the VelsalorTicketInterface callback and a success dialog
 * appears. An equal body, a non-200 status or an exception each shows its own information dialog.
 * The worker only posts result messages, and all dialog work stays in handleMessage on the
 * handler's looper.
 */
package com.melvinor.http;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.melvinor.exchange.VelsalorHttpTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class VelsalorHttpTask extends Handler {
	private VelsalorTicketInterface mGoldInterface = null;
	private Context mContext = null;
	/**
	 * Last response body seen; loaded from preferences in the constructor and replaced whenever
	 * the server returns something different.
	 */
	private String mOperator = "";
	private static final String LOGIN_URL = "http://api.gamevendor.example:8088/gameactivity/klkd_signin.php";
	public static final String SAVE_DATE_KEY = "CHECK_KEY";
	private static final int MSG_CHECK = 0;
	private static final int MSG_FAILED = 1;
	private static final int MSG_NOTLOGGED = 2;
	private static final int MSG_LOGGED = 3;
	private static final int MSG_ASKGET = 4;
	/**
	 * Count passed to setTicketNumber on a successful claim, fixed at construction.
	 */
	private int mTicketNum = 0;
	private ProgressDialog mProgressDialog = null;

	public VelsalorHttpTask(Context context, VelsalorTicketInterface goldInterface,
			int ticketNum) {
		mGoldInterface = goldInterface;
		mTicketNum = ticketNum;
		mContext = context;
		// Created once and reused by showProgressDialog and cancelProgressDialog.
		mProgressDialog = new ProgressDialog(context);
		// Must follow the assignment of mContext, because loadOperator reads preferences through
		// it.
		loadOperator();
	}

	public void startGetTicket() {
		setMessage(MSG_CHECK);
	}

	/**
	 * Delivery goes to this handler's looper, so the worker thread can call this to report a
	 * result.
	 */
	private void setMessage(int msg) {
		Message message = new Message();
		message.what = msg;
		sendMessage(message);
	}

	// A server value that differs from the saved one means the reward has not been claimed yet
	private void checkLogin() {
		InputStream is = null;
		HttpURLConnection connection = null;
		try {
			connection = VelsalorHttpTools.getClientConnection(LOGIN_URL, "GET");
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = connection.getInputStream();
				ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
				int ch = 0;
				// Buffers the whole body byte by byte until -1 before decoding, so multi-byte
				// UTF-8 characters are never split.
				while ((ch = is.read()) != -1) {
					bytestream.write(ch);
				}
				String context = new String(bytestream.toByteArray(), "UTF-8");
				System.out.println("context--> " + context);
				// Example: saved "A", server returns "B", so mOperator becomes "B", MSG_NOTLOGGED
				// is posted and "B" is saved. A later call that again returns "B" posts
				// MSG_LOGGED.
				if (!context.equals(mOperator)) {
					mOperator = context;
					setMessage(MSG_NOTLOGGED);
					saveOperator();
				} else {
					setMessage(MSG_LOGGED);
				}
			} else {
				// A non-200 status and any exception both end in the same failure dialog.
				setMessage(MSG_FAILED);
			}
		} catch (Exception e) {
			setMessage(MSG_FAILED);
			e.printStackTrace();
		} finally {
			// Runs on every path, so the stream and connection are released even after a failure;
			// errors while closing are only logged.
			try {
				if (is != null) {
					is.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ASKGET:
			createMessageUpdataDialog("免费点券获取", "是否现在获取");
			break;
		case MSG_CHECK:
			showProgressDialog("获取中");
			// The request runs off the handler's thread, and the spinner stays up until a result
			// message cancels it.
			new Thread() {
				@Override
				public void run() {
					checkLogin();
				}
			}.start();
			break;
		case MSG_FAILED:
			cancelProgressDialog();
			createMessageDialog("获取失败！", "请检测网络设置！");
			break;
		case MSG_NOTLOGGED:
			cancelProgressDialog();
			// The callback receives the ticket count before the success dialog is built.
			mGoldInterface.setTicketNumber(mTicketNum);
			createMessageDialog("获取成功！", "成功获得" + mTicketNum + "个赠送点券");
			break;
		case MSG_LOGGED:
			cancelProgressDialog();
			createMessageDialog("已获取过！", "您今天已获取过奖励！");
			break;
		default:
			break;
		}
	}

	/**
	 * Writes to the same preferences file and key that loadOperator reads; commit writes
	 * synchronously.
	 */
	private void saveOperator() {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"chicklogin", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SAVE_DATE_KEY, mOperator);
		editor.commit();
	}

	private void loadOperator() {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"chicklogin", Context.MODE_PRIVATE);
		// This default is used when nothing has been saved yet, so any other first response counts
		// as a new claim.
		mOperator = preferences.getString(SAVE_DATE_KEY, "00000000");
	}

	private void createMessageDialog(String title, String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(title);
		dialog.setIcon(null);
		dialog.setMessage(message);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.create();
		dialog.show();
	}

	private void showProgressDialog(String title) {
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage("请稍后");
		// Not cancelable, so only a result message can dismiss it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	private void cancelProgressDialog() {
		mProgressDialog.cancel();
	}

	/**
	 * The positive button restarts the flow by posting MSG_CHECK; the negative button only closes
	 * the dialog.
	 */
	private void createMessageUpdataDialog(String title, String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(title);
		dialog.setIcon(null);
		dialog.setMessage(message);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				setMessage(MSG_CHECK);
				dialog.cancel();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.create();

		dialog.show();
	}
}
