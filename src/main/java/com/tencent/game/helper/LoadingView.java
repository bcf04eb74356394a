/*
 * Shows a full-screen loading overlay, made of a background and a role-specific frame animation,
 * on the activity's layout. Static methods can be called from any thread and post their work to
 * the UI thread. Init must run first to store the activity, the layout and the single instance;
 * fadeIn then rebuilds the overlay and fadeOut starts its fade. The status moves None, FadeIn,
 * Dummy, FadeOut, Finished, and the Dummy and Finished steps are set only when a caller polls
 * fadeInEnded or fadeOutEnded after the matching animation has ended.
 */
package com.tencent.game.helper;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.lian.R;

public class LoadingView {
	
	/**
	 * Phases of one overlay: myInflate sets FadeIn, fadeOut sets FadeOut, and the two polling
	 * methods advance the status to Dummy and Finished.
	 */
	private enum LoadingStatus
	{
		LoadingStatus_None,
		LoadingStatus_FadeIn,
		LoadingStatus_Dummy,
		LoadingStatus_FadeOut,
		LoadingStatus_Finished
	};
	
	private ImageView mBG;
	private ImageView mAnim;
	private Animation mFadeInAnim;
	private Animation mFadeOutAnim;
	private LoadingStatus mLoadingStatus = LoadingStatus.LoadingStatus_None;
	/**
	 * Shared by all static entry points and null until Init runs, so a call made before Init fails
	 * when it reaches these.
	 */
	static private Activity sContext;
	static private RelativeLayout sParentLayout;
	static private LoadingView sInstance;
	
	private LoadingView() {
		
	}
	
	public void onClick(View v) {
	}
	
	public void myInflate(int roleID) {
		mBG = new ImageView(sContext);

	    // Roles 1 to 5 get the role background; 0, negative roles and roles of 6 or more get the
	    // plain one.
	    if (roleID > 0 && roleID < 6) {
	        mBG.setBackgroundResource(R.drawable.bg_solid_role);
	    }
	    else {
	        mBG.setBackgroundResource(R.drawable.bg_solid);
	    }
		// Clickable, so taps on the overlay are consumed rather than reaching the views beneath
		// it.
		mBG.setClickable(true);
		RelativeLayout.LayoutParams lpBG = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lpBG.addRule(RelativeLayout.CENTER_IN_PARENT);
		sParentLayout.addView(mBG, lpBG);
		
		mAnim = new ImageView(sContext);
		if (roleID == 1) {
		mAnim.setBackgroundResource(R.drawable.loadinganim1);
		}
		else if (roleID == 2) {
			mAnim.setBackgroundResource(R.drawable.loadinganim2);
		}
		else if (roleID == 3) {
			mAnim.setBackgroundResource(R.drawable.loadinganim3);
		}
		else if (roleID == 4) {
			mAnim.setBackgroundResource(R.drawable.loadinganim4);
		}
		else if (roleID == 5) {
			mAnim.setBackgroundResource(R.drawable.loadinganim5);
		}
		else {
			mAnim.setBackgroundResource(R.drawable.loadinganim0);
		}
		RelativeLayout.LayoutParams lpAnim = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpAnim.addRule(RelativeLayout.CENTER_IN_PARENT);
		sParentLayout.addView(mAnim, lpAnim);
		
		// The cast requires every loadinganim drawable to be an animation list; any other drawable
		// throws ClassCastException here.
		AnimationDrawable ad = (AnimationDrawable) mAnim.getBackground();
		ad.start();
		
		mFadeInAnim = new AlphaAnimation(0.f, 1.f);
		mFadeInAnim.setInterpolator(new LinearInterpolator());
		mFadeInAnim.setDuration(300);
		// Only the background fades in; the animation image shows at full opacity at once.
		mBG.setAnimation(mFadeInAnim);
		mFadeInAnim.start();
		
		// Built here but only started by fadeOut.
		mFadeOutAnim = new AlphaAnimation(1.f, 0.f);
		mFadeOutAnim.setInterpolator(new LinearInterpolator());
		mFadeOutAnim.setDuration(300);
	
		mLoadingStatus = LoadingStatus.LoadingStatus_FadeIn;
	}
	
	public void removeFromParent() {
		// Does nothing when the overlay was never inflated or is already removed, so repeated
		// calls do no harm.
		if (mAnim != null && mBG != null) {
			AnimationDrawable ad = (AnimationDrawable) mAnim.getBackground();
			ad.stop();
			sParentLayout.removeView(mAnim);
			mAnim = null;
			sParentLayout.removeView(mBG);
			mBG = null;	
			mFadeInAnim = null;
			mFadeOutAnim = null;
		}
	}
	
	//should be call before any api called
	static public void Init (Activity context, RelativeLayout layout) {
		sContext = context;
		sParentLayout = layout;
		sInstance = new LoadingView();
	}
	
	static public void fadeIn(final int roleID) {
		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On the UI thread runOnUiThread runs the removal immediately, so the previous
				// overlay is gone before the new one is added.
				LoadingView.hide();
				sInstance.myInflate(roleID);
			}
		});
	}

	
	static public void fadeOut() {
		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Expects an inflated overlay; mBG and mFadeOutAnim are null before fadeIn and
				// after removal.
				sInstance.mBG.startAnimation(sInstance.mFadeOutAnim);
				sInstance.mLoadingStatus = LoadingStatus.LoadingStatus_FadeOut;
			}
		});
	}
	
	static public void hide() {
		if (sInstance != null) {
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again here because the outer check ran on the caller's thread.
					if (LoadingView.sInstance != null) {
						LoadingView.sInstance.removeFromParent();
					}
				}
			});
		}
	}
	
	static public boolean hasEnded() {
		// Only fadeOutEnded sets Finished, so this stays false until that method has been polled
		// after the fade-out.
		if (sInstance == null ||
			sInstance.mLoadingStatus == LoadingStatus.LoadingStatus_Finished) {
			return (true);
		}
		return (false);
	}
	
	static public boolean fadeInEnded() {
		if (sInstance != null) {
			// Polling advances the state: once the fade-in animation has ended, the status moves
			// to Dummy and later calls return true without checking the animation again.
			if (sInstance.mLoadingStatus == LoadingStatus.LoadingStatus_FadeIn &&
				sInstance.mFadeInAnim != null && sInstance.mFadeInAnim.hasEnded()) {
				sInstance.mLoadingStatus = LoadingStatus.LoadingStatus_Dummy;
			}
			
			if (sInstance.mLoadingStatus == LoadingStatus.LoadingStatus_Dummy) {
				return (true);
			}
			return (false);
			
		}
		// With no instance there is nothing to wait for, so this reports done.
		return (true);
	}

	static public boolean fadeOutEnded() {
		if (sInstance != null) {
			// Same pattern as fadeInEnded, moving FadeOut to Finished once the fade-out animation
			// has ended.
			if (sInstance.mLoadingStatus == LoadingStatus.LoadingStatus_FadeOut &&
				sInstance.mFadeOutAnim != null && sInstance.mFadeOutAnim.hasEnded()) {
				sInstance.mLoadingStatus = LoadingStatus.LoadingStatus_Finished;
			}
			
			if (sInstance.mLoadingStatus == LoadingStatus.LoadingStatus_Finished) {
				return (true);
			}
			return (false);
			
		}
		return (true);
	}

	public static boolean isShowing() {
		return sInstance != null;
	}

	native boolean nativeHasEnded();

	
}
