/*
 * On creation, shows the main layout, keeps its root layout for subclasses and sets bIsSupport
 * from the device's required OpenGL ES version.
 */
package com.tencent.game.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.tencent.lian.R;

/**
 * Base activity of the game: shows the layout with the logo and tells whether the device has
 * OpenGL ES 2.0 or newer, which the engine renders with.
 */
public class m3eActivity extends Activity {

	protected boolean bIsSupport;
	protected RelativeLayout mRootLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mRootLayout = findViewById(R.id.root_layout);
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		// The high 16 bits are the major version, so 0x20000 is 2.0 and 0x1FFFF falls short.
		bIsSupport = am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
	}
}
