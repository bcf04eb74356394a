/*
 * Keeps one shared instance, which Init builds around the given context; getInstance returns null
 * until then, and a later Init replaces it.
 */
package com.npnetwork;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Facts about the device for the game; Init must come before getInstance.
 */
public class NPSystemInfo {

	static private NPSystemInfo sInstance;
	private Context mContext;

	private NPSystemInfo(Context context) {
		mContext = context;
	}

	static public void Init(Context context) {
		sInstance = new NPSystemInfo(context);
	}

	static public NPSystemInfo getInstance() {
		return sInstance;
	}

	/**
	 * Free memory in bytes.
	 */
	public long getAvailableMemory() {
		// Each call takes a fresh snapshot from the activity manager.
		ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.availMem;
	}
}
