/*
 * Holds optimizeAnimating true from start to end of this animator, so the optimize panel toggle
 * cannot start another animation during it.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;

final class BatterySaverActivity$33 implements Animator.AnimatorListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$33(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	/**
	 * Nothing happens on cancel; the end callback that Animator sends after a cancel resets the
	 * flag.
	 */
	@Override
	public final void onAnimationCancel(Animator paramAnimator) {
	}

	@Override
	public final void onAnimationEnd(Animator paramAnimator) {
		this.activity.optimizeAnimating = false;
	}

	@Override
	public final void onAnimationRepeat(Animator paramAnimator) {
	}

	@Override
	public final void onAnimationStart(Animator paramAnimator) {
		this.activity.optimizeAnimating = true;
	}
}
