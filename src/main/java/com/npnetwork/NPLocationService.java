/*
 * Stores the activity given to Init statically; each later call replaces it.
 */
package com.npnetwork;

import android.app.Activity;

/**
 * The engine's location service; keeps the activity that location is asked from.
 */
public class NPLocationService {

	static private Activity sActivity;

	static public void Init(Activity activity) {
		sActivity = activity;
	}
}
