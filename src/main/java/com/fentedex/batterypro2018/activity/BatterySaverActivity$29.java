/*
 * Keeps heightAnimating true for as long as this animator runs. The apps header toggle checks the
 * flag so that a second toggle cannot start during the motion.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;

final class BatterySaverActivity$29 implements Animator.AnimatorListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$29(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	/**
	 * Cancel leaves the flag unchanged; the end callback that Animator sends after a cancel resets
	 * it.
	 */
	@Override
	public final void onAnimationCancel(Animator paramAnimator) {
	}

	@Override
	public final void onAnimationEnd(Animator paramAnimator) {
		this.activity.heightAnimating = false;
	}

	@Override
	public final void onAnimationRepeat(Animator paramAnimator) {
	}

	@Override
	public final void onAnimationStart(Animator paramAnimator) {
		this.activity.heightAnimating = true;
	}
}
