// Stand-in for the QQ/WeChat sign-in SDK: it signs nobody in and logs each call.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class WGPlatform {
	private static final String TAG = "WGPlatform";

	public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
		// Logs only the offer ID, which tests match; nothing is set up.
		Log.i(TAG, "Initialized " + baseInfo.offerId);
	}

	public static void handleCallback(Intent intent) {
		Log.i(TAG, "handleCallback " + intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
	}
}
