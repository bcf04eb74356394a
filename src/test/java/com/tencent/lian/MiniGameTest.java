/*
 * Drives MiniGame through Robolectric. start fakes the device's OpenGL ES version and free memory
 * on the shadow activity manager before the activity is built, so the checks in onCreate see them.
 * Tests then read results through the static fields that each component's Init fills, the
 * WGPlatform and FMODAudioDevice calls captured by ShadowLog, and dialogs whose buttons click
 * presses and runs to completion. Each test builds its own activity, and components are compared
 * with it by identity.
 */
package com.tencent.lian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.npnetwork.NPLocationService;
import com.npnetwork.NPLoginInterface;
import com.npnetwork.NPSystemInfo;
import com.tencent.game.helper.LoadingView;
import com.tencent.lian.pay.PayHelper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MiniGameTest {

	/**
	 * This uses the same packing as reqGlEsVersion, with the major version in the high 16 bits, so
	 * it means ES 2.0 and GLES2 - 1 falls just below.
	 */
	public static final int GLES2 = 0x20000;

	/** Free memory at the low memory limit, in bytes: the least that passes the check. */
	public static long enoughMemory() {
		// The resource is in MiB; the long cast before << 20 keeps large values from overflowing
		// int, e.g. 100 gives 104857600 bytes.
		return (long) RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.low_memory_warn) << 20;
	}

	/** Gives the device an OpenGL ES version and free memory, then starts the game as Android does. */
	public static ActivityController<MiniGame> start(int glEsVersion, long availMem) {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo config = new ConfigurationInfo();
		config.reqGlEsVersion = glEsVersion;
		// This is set before buildActivity so that onCreate's support and memory checks read these
		// values.
		shadowOf(am).setDeviceConfigurationInfo(config);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = availMem;
		shadowOf(am).setMemoryInfo(memory);
		// setup runs create, start, postCreate, resume and visible, so the returned game is fully
		// on screen.
		return Robolectric.buildActivity(MiniGame.class).setup();
	}

	/** What each part that MiniGame initialises was last initialised with. */
	static Object[] initialisedWith() {
		// The fields are private, so they are read by reflection; getInstance stays null until
		// NPSystemInfo.Init runs, hence the null guard.
		return new Object[] {
			getStaticField(NPLoginInterface.class, "sActivity"),
			getStaticField(LoadingView.class, "sContext"),
			getStaticField(PayHelper.class, "sActivity"),
			getStaticField(NPLocationService.class, "sActivity"),
			NPSystemInfo.getInstance() == null ? null : getField(NPSystemInfo.getInstance(), "mContext"),
		};
	}

	static List<String> logs(String tag) {
		// Returns only the message texts, in logging order, so tests can compare exact call
		// sequences.
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	static AlertDialog click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// A button click reaches its listener through a posted message, so idling the main looper
		// runs it before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void startsOnSupportedDevice() {
		MiniGame game = start(GLES2, enoughMemory()).get();
		assertTrue(game.findViewById(R.id.logoScreen).isShown());
		// All five components must hold this very activity.
		for (Object with : initialisedWith()) {
			assertSame(game, with);
		}
		// Sign-in is initialised before the launch intent is handed to handleCallback.
		assertEquals(List.of("Initialized QQ_APP_ID_PLACEHOLDER", "handleCallback " + game.getIntent()), logs("WGPlatform"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Free memory exactly at the limit passes, so the check is at least, not greater than.
		assertTrue(game.passMemoryCheck());
	}

	@Test
	public void unsupportedDeviceOnlyShowsCanNotRun() {
		// One below 0x20000 makes m3eActivity's support check fail.
		MiniGame game = start(GLES2 - 1, enoughMemory()).get();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(game.getString(R.string.app_name), dialog.getTitle());
		assertEquals(game.getString(R.string.can_not_run), dialog.getMessage());
		// The dialog can't be dismissed by back or by touching outside it, only by its button.
		assertFalse(dialog.isCancelable());
		// On an unsupported device nothing is initialised and no sign-in call is made.
		for (Object with : initialisedWith()) {
			assertNotSame(game, with);
		}
		assertEquals(List.of(), logs("WGPlatform"));
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void lowMemoryAsksWhetherToGoOn() {
		// One byte under the limit fails the check and shows the no_memory prompt.
		MiniGame game = start(GLES2, enoughMemory() - 1).get();
		assertFalse(game.passMemoryCheck());
		// Positive means go on: the check then counts as passed and the game keeps running.
		assertEquals(game.getString(R.string.no_memory), shadowOf(click(DialogInterface.BUTTON_POSITIVE)).getMessage());
		assertTrue(game.passMemoryCheck());
		assertFalse(game.isFinishing());

		// A fresh game is used for the negative case, which leaves the check failed and finishes.
		game = start(GLES2, enoughMemory() - 1).get();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.passMemoryCheck());
		assertTrue(game.isFinishing());
	}

	@Test
	public void backAsksBeforeQuitting() {
		MiniGame game = start(GLES2, enoughMemory()).get();
		// Keys other than back are not consumed and open no dialog.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back is consumed and opens the quit prompt; negative stays in the game and positive
		// finishes it.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(game.getString(R.string.quit_prompt), shadowOf(click(DialogInterface.BUTTON_NEGATIVE)).getTitle());
		assertFalse(game.isFinishing());
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void openWebViewViewsTheUrl() {
		MiniGame game = start(GLES2, enoughMemory()).get();
		game.openWebView("https://example.com/notice");
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.com/notice"), started.getData());
	}

	@Test
	public void jumpToSettingFallsBackToGeneralSettings() {
		MiniGame game = start(GLES2, enoughMemory()).get();
		game.jumpToSetting();
		Intent started = shadowOf(game).getNextStartedActivity();
		// Location settings are tried first, with FLAG_ACTIVITY_NEW_TASK set.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getAction());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		// With checkActivities on, starting an intent that no activity resolves throws; here
		// nothing is started and the call must not throw.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		game.jumpToSetting();
		assertNull(shadowOf(game).getNextStartedActivity());

		// Once the general settings screen resolves, the fallback is used.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), new ResolveInfo());
		game.jumpToSetting();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void setInitEndFlagRemovesLogoFromAnyThread() throws InterruptedException {
		MiniGame game = start(GLES2, enoughMemory()).get();
		// Called off the main thread; the logo is checked only after the main looper has run
		// anything setInitEndFlag posted.
		Thread engine = new Thread(game::setInitEndFlag);
		engine.start();
		engine.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(game.findViewById(R.id.logoScreen));
	}

	@Test
	public void signInCallbacksReachWGPlatform() {
		ActivityController<MiniGame> controller = start(GLES2, enoughMemory());
		Intent callback = new Intent("sign-in callback");
		// newIntent delivers a later intent, which must reach handleCallback just like the launch
		// intent.
		controller.newIntent(callback);
		Intent data = new Intent("sign-in result");
		controller.get().onActivityResult(7, Activity.RESULT_OK, data);
		List<String> calls = logs("WGPlatform");
		// Entries 0 and 1 are the start-up Initialized and handleCallback calls, so the new calls
		// are at 2 and 3; -1 is RESULT_OK.
		assertEquals(List.of("handleCallback " + callback, "onActivityResult 7 -1 " + data), calls.subList(2, 4));
	}

	@Test
	public void audioStartsOnceAndAgainAfterStop() {
		ActivityController<MiniGame> controller = start(GLES2, enoughMemory());
		// Audio starts once during setup; stopping and restarting the activity stops it and then
		// starts it again.
		assertEquals(List.of("start"), logs("FMODAudioDevice"));
		controller.stop().restart();
		assertEquals(List.of("start", "stop", "start"), logs("FMODAudioDevice"));
	}
}
