/*
 * Lazily created singleton over CarrierBilling with three fee points. init fills the FeePoint
 * array from the parallel PRICES and TEXTS arrays, and doBiiling sends one point to
 * CarrierBilling.pay and routes the result to the callback. init and setCallBack must run first,
 * or mPoints or mCallBack is null.
 */
package com.melvinor.billing;

import android.app.Activity;

import com.carrier.billing.CarrierBilling;

/**
 * 运营商计费的封装：三个计费点 000/001/002
 */
public class FeeInstance {
	private static final byte[] PRICES = { 4, 6, 10 };
	private static final String[] TEXTS = { "400金币", "600金币", "1500金币" };
	private static FeeInstance instance;
	private FeePoint[] mPoints;
	private FeeCallback mCallBack;

	public static FeeInstance getInstance() {
		if (instance == null) {
			instance = new FeeInstance();
		}
		return instance;
	}

	public void init(Activity activity) {
		mPoints = new FeePoint[PRICES.length];
		for (byte i = 0; i < PRICES.length; i++) {
			mPoints[i] = new FeePoint();
			mPoints[i].ID = i;
			mPoints[i].feePrice = PRICES[i];
			mPoints[i].feeText = TEXTS[i];
		}
	}

	public void setCallBack(FeeCallback callBack) {
		mCallBack = callBack;
	}

	public void doBiiling(Activity activity, int index) {
		FeePoint point = mPoints[index];
		// The ID is zero-padded to three digits, so point 1 is sent as 001.
		CarrierBilling.pay(activity, String.format("%03d", point.ID), point.feeText, point.feePrice,
				new CarrierBilling.Listener() {
					@Override
					public void onResult(int result, String code) {
						if (result == CarrierBilling.RESULT_PAID) {
							mCallBack.cmccSuccess(code);
						} else if (result == CarrierBilling.RESULT_CANCELLED) {
							mCallBack.cmccUserCancel(code);
						} else {
							// Any result other than paid or cancelled is reported as a failure.
							mCallBack.cmccFail(code);
						}
					}
				});
	}
}
