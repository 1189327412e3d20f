/*
 * Sets detailAnimating to true when a detail animator starts and to false when it ends. While the
 * flag is true, the detail toggle ignores clicks, so detailExpanded cannot change in the middle of
 * an animation.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;

final class PowerSavingActivity$28 implements Animator.AnimatorListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$28(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    @Override
    public final void onAnimationCancel(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationEnd(Animator paramAnimator) {
        activity.detailAnimating = false;
    }

    @Override
    public final void onAnimationRepeat(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationStart(Animator paramAnimator) {
        activity.detailAnimating = true;
    }
}
