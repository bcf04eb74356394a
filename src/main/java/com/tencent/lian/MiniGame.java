/*
 * Main game activity. It loads the native libraries, then in onCreate either shows a blocking
 * dialog for an unsupported device or sets up the login, payment, location, loading-overlay and
 * system-info helpers and checks free memory. The FMOD audio device follows the activity's start
 * and stop, and mIsFMODStart keeps it from starting twice. MiniGameHelperInit passes this activity
 * to native code.
 */
package com.tencent.lian;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.npnetwork.NPLocationService;
import com.npnetwork.NPLoginInterface;
import com.npnetwork.NPSystemInfo;
import com.tencent.game.helper.LoadingView;
import com.tencent.game.helper.m3eActivity;
import com.tencent.lian.pay.PayHelper;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;

import org.fmod.FMODAudioDevice;

public class MiniGame extends m3eActivity {

	static {
		System.loadLibrary("tersafe");
		System.loadLibrary("NativeRQD");
		System.loadLibrary("fmodex");
		System.loadLibrary("fmodevent");
		System.loadLibrary("GameApp");
	}
	private ImageView logoView;
	private RelativeLayout rootLayout ;
	private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();
	/**
	 * False while the low-memory dialog waits for an answer, and also when the device is
	 * unsupported; the dialog's Yes button sets it true.
	 */
	private boolean hasPassMemoryCheck;
	/**
	 * Lets onCreate, onStart and onStop tell whether audio is running, so start and stop each run
	 * once per cycle.
	 */
	private boolean mIsFMODStart = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bIsSupport comes from the superclass; when it is false no helper is set up and the
		// dialog, which cannot be cancelled, only allows finishing.
		if(!bIsSupport)
		{
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setCancelable(false);
			adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MiniGame.this.finish();
				}
			});
			adb.setTitle(R.string.app_name);
			adb.setMessage(R.string.can_not_run);
			adb.show();
		}
		else
		{
			NPLoginInterface.Init(this);
			MsdkBaseInfo baseInfo = new MsdkBaseInfo();
			baseInfo.qqAppId = "QQ_APP_ID_PLACEHOLDER";
			baseInfo.qqAppKey = "QQ_APP_KEY_PLACEHOLDER";
			baseInfo.wxAppId = "WX_APP_ID_PLACEHOLDER";
			baseInfo.wxAppKey = "WX_APP_KEY_PLACEHOLDER";
			baseInfo.offerId = "QQ_APP_ID_PLACEHOLDER";
			WGPlatform.Initialized(MiniGame.this, baseInfo);
			MiniGameHelperInit(this);
			// mRootLayout is inherited; LoadingView.Init must run before any other LoadingView
			// call.
			LoadingView.Init(this, mRootLayout);
			PayHelper.Initilize(this, "QQ_APP_ID_PLACEHOLDER");
			NPLocationService.Init(MiniGame.this);
			
			// Lets the login platform handle the launching intent; onNewIntent does the same for
			// later intents.
			WGPlatform.handleCallback(getIntent());
			
			NPSystemInfo.Init(this);
			// Converts bytes to megabytes by dividing by 1024 twice, so 300 MB free gives 300,
			// which is compared with the low_memory_warn resource value.
			long availMem = NPSystemInfo.getInstance().getAvailableMemory()/1024/1024; 
			int memory_limit = getResources().getInteger(R.integer.low_memory_warn);
			if (availMem < memory_limit) {
				showLowMemoryDialog();
				hasPassMemoryCheck = false;
			}
			else {
				hasPassMemoryCheck = true;
			}
		}
		
		// onStart runs after onCreate, finds the flag set and skips a second start.
		if (!mIsFMODStart) {
			 mFMODAudioDevice.start();
			 mIsFMODStart = true;
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!mIsFMODStart) {
			mFMODAudioDevice.start();
			mIsFMODStart = true;
		}
	}

	@Override
	public void onStop() {
		// Stopping here and clearing the flag lets the next onStart restart audio.
		if (mIsFMODStart) {
			mFMODAudioDevice.stop();
			mIsFMODStart = false;
		}
		super.onStop();
	}
	
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WGPlatform.handleCallback(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		WGPlatform.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is consumed; every other key returns false.
		boolean bProcessed = false;
		// Back asks for confirmation instead of finishing at once; No just closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			bProcessed = true;
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			adb.setNegativeButton(R.string.no, null);
			adb.setTitle(R.string.quit_prompt);
			adb.show();
		}
		return bProcessed;
	}
	
	public void openWebView(String Url)
	{
		Log.e("=====",Url);
		 Uri content_url = Uri.parse(Url);    
		 Intent intent = new Intent(Intent.ACTION_VIEW,content_url);    		 
		 startActivity(intent);
	}
	
	public void setInitEndFlag() {
		// View changes must run on the UI thread; this removes the logo screen view from the root
		// layout.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logoView = findViewById(R.id.logoScreen);
				rootLayout = findViewById(R.id.root_layout);
				rootLayout.removeView(MiniGame.this.logoView);
			}
		});
	}
	
	public void jumpToSetting() {
		Intent intent = new Intent();  
		// Tries the location settings screen first and falls back to the general settings screen
		// if no activity handles it; if the fallback also fails, that failure is ignored.
		intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		try{
			startActivity(intent);
		}catch(ActivityNotFoundException ex)  
		{  
			intent.setAction(android.provider.Settings.ACTION_SETTINGS);  
			try {  
				startActivity(intent);  
			} catch (Exception e) {  
				  
			}  
		}
		
	}
	
	public void showLowMemoryDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(MiniGame.this);
		adb.setCancelable(false);
		adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes accepts the low-memory warning and marks the check as passed; No closes the
				// activity.
				hasPassMemoryCheck = true;
			}
		});
		adb.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MiniGame.this.finish();
			}
		});
		adb.setTitle(R.string.app_name);
		adb.setMessage(R.string.no_memory);
		adb.show();
		
	}
	
	/**
	 * Returns false until free memory met the limit or the user accepted the warning.
	 */
	public boolean passMemoryCheck() {
		return hasPassMemoryCheck;
	}
	
	private native void MiniGameHelperInit(m3eActivity activity);

}
