/*
 * Sets appGridAnimating while an app grid animator runs: true on start, false on end. The grid
 * toggle's click handler reads this flag and ignores clicks until it is false again.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;

final class PowerSavingActivity$21 implements Animator.AnimatorListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$21(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        activity.appGridAnimating = false;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        activity.appGridAnimating = true;
    }
}
