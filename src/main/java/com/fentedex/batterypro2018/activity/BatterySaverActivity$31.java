/*
 * Sets optimizeAnimating to true at the start of an animator and false at its end. The optimize
 * panel click listener ignores clicks while this flag is true.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;

final class BatterySaverActivity$31 implements Animator.AnimatorListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$31(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	/**
	 * Cancel does not touch the flag; Animator's end callback, which follows a cancel, clears it.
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
