/*
 * Checks LoadingView's overlay on the root layout of a freshly started MiniGame, whose layout
 * holds one child before any overlay. fadeIn(role) adds a background and a running animation as
 * children 1 and 2, picking images by role. Both fades count as finished only after the main
 * looper clock moves on. LoadingView keeps its context statically, so @Before starts a new game
 * and each test works on its own root.
 */
package com.tencent.game.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.lian.MiniGameTest;
import com.tencent.lian.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

	private RelativeLayout root;

	@Before
	public void startGame() {
		// Started with ES 2.0 and just enough memory, so LoadingView gets initialised with this
		// game.
		root = MiniGameTest.start(MiniGameTest.GLES2, MiniGameTest.enoughMemory()).get().findViewById(R.id.root_layout);
	}

	private static void waitForFade() {
		// Moves the fake main looper clock 400 ms ahead and runs the delayed tasks that come due;
		// the tests pass only if a fade takes no longer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void fadeInShowsTheRolesOverlay() {
		// The overlay already counts as showing right after start, before any fadeIn.
		assertTrue(LoadingView.isShowing());
		// Roles 0 and 6 share the plain background and loadinganim0; roles 1 to 5 use the role
		// background and loadinganim1 to loadinganim5.
		int[] backgrounds = {R.drawable.bg_solid, R.drawable.bg_solid_role, R.drawable.bg_solid_role,
			R.drawable.bg_solid_role, R.drawable.bg_solid_role, R.drawable.bg_solid_role, R.drawable.bg_solid};
		int[] animations = {R.drawable.loadinganim0, R.drawable.loadinganim1, R.drawable.loadinganim2,
			R.drawable.loadinganim3, R.drawable.loadinganim4, R.drawable.loadinganim5, R.drawable.loadinganim0};
		for (int role = 0; role <= 6; role++) {
			LoadingView.fadeIn(role);
			// Still three children after seven calls, so each fadeIn replaces the earlier overlay
			// instead of stacking.
			assertEquals(3, root.getChildCount());
			ImageView background = (ImageView) root.getChildAt(1);
			ImageView animation = (ImageView) root.getChildAt(2);
			assertEquals(backgrounds[role], shadowOf(background.getBackground()).getCreatedFromResId());
			assertEquals(animations[role], shadowOf(animation.getBackground()).getCreatedFromResId());
			assertTrue(((AnimationDrawable) animation.getBackground()).isRunning());
			// RelativeLayout stores a set rule as non-zero, so this checks that the animation is
			// centred.
			assertNotEquals(0, ((RelativeLayout.LayoutParams) animation.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);
		}
		// The fade stays unfinished until the clock moves.
		assertFalse(LoadingView.fadeInEnded());
		waitForFade();
		assertTrue(LoadingView.fadeInEnded());
	}

	@Test
	public void fadeOutEndsTheOverlay() {
		LoadingView.fadeIn(2);
		waitForFade();
		LoadingView.fadeOut();
		// Right after fadeOut neither flag is set; both turn true together once the fade has run.
		assertFalse(LoadingView.fadeOutEnded());
		assertFalse(LoadingView.hasEnded());
		waitForFade();
		assertTrue(LoadingView.fadeOutEnded());
		assertTrue(LoadingView.hasEnded());
	}

	@Test
	public void hideRemovesOnlyAShownOverlay() {
		// A hide with no overlay leaves the layout's own child in place.
		LoadingView.hide();
		assertEquals(1, root.getChildCount());
		LoadingView.fadeIn(0);
		LoadingView.hide();
		// A second hide changes nothing, and isShowing stays true after hide.
		LoadingView.hide();
		assertEquals(1, root.getChildCount());
		assertTrue(LoadingView.isShowing());
	}
}
