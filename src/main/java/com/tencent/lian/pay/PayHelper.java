/*
 * Stores the activity and offer ID from Initilize in static fields; each call overwrites both
 * together.
 */
package com.tencent.lian.pay;

import android.app.Activity;

/**
 * Payment helper; keeps the activity that payment runs on and the offer ID that it pays to.
 */
public class PayHelper {

	static private Activity sActivity;
	static private String sOfferId;

	static public void Initilize(Activity activity, String offerId) {
		sActivity = activity;
		sOfferId = offerId;
	}
}
