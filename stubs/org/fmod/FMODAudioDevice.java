// Stand-in for the audio device of the native FMOD mixer: it plays nothing and logs each call.
package org.fmod;

import android.util.Log;

public class FMODAudioDevice {
	private static final String TAG = "FMODAudioDevice";

	public void start() {
		Log.i(TAG, "start");
	}

	public void stop() {
		Log.i(TAG, "stop");
	}
}
