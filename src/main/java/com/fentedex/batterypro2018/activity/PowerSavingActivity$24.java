/*
 * Sets appGridAnimating to true when an app grid animator starts and to false when it ends. The
 * grid toggle's click handler checks the flag and ignores clicks while it is true.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;

final class PowerSavingActivity$24 implements Animator.AnimatorListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$24(PowerSavingActivity powerSavingActivity) {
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
