/*
 * Sets detailAnimating while a detail panel animator runs: true on start, false on end. The detail
 * toggle's click handler ignores clicks while the flag is true.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;

final class PowerSavingActivity$26 implements Animator.AnimatorListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$26(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        activity.detailAnimating = false;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        activity.detailAnimating = true;
    }
}
