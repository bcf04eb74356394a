/*
 * Keeps the activity passed to Init in a static field, replaced on each call.
 */
package com.npnetwork;

import android.app.Activity;

/**
 * The engine's sign-in interface; keeps the activity that sign-in runs on.
 */
public class NPLoginInterface {

	static private Activity sActivity;

	static public void Init(Activity activity) {
		sActivity = activity;
	}
}
