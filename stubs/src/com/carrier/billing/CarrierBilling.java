// Stand-in for the carrier's billing SDK: no charge is made; it answers that the user cancelled unless a test set it to answer paid.
package com.carrier.billing;

import android.app.Activity;
import android.util.Log;

public class CarrierBilling {
	public static final int RESULT_PAID = 1;
	public static final int RESULT_FAILED = 2;
	public static final int RESULT_CANCELLED = 3;
	private static boolean answerPaid;

	public interface Listener {
		void onResult(int result, String code);
	}

	public static void pay(Activity activity, String code, String text, int price, Listener listener) {
		int result = answerPaid ? RESULT_PAID : RESULT_CANCELLED;
		Log.i("CarrierBilling", "pay " + code + " " + text + " " + price + " -> " + result);
		listener.onResult(result, code);
	}

	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}
}
