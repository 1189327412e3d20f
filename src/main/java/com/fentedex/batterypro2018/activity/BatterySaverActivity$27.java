/*
 * Sets heightAnimating to true when an animator starts and false when it ends. The apps header
 * click listener reads this flag and ignores clicks while it is true.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;

final class BatterySaverActivity$27 implements Animator.AnimatorListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$27(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	/**
	 * Cancel does not clear the flag here; Animator calls onAnimationEnd after a cancel, and that
	 * call clears it.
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
