/*
 * Plays the finish animation for one optimize item. When it starts, the item's loading progress
 * view is set to GONE (8) and its done marker to VISIBLE (0). When it ends, itemCollapseAnimator
 * is started.
 */
package com.fentedex.batterypro2018.activity;

import android.view.View;
import android.view.animation.Animation;

import com.fentedex.batterypro2018.R;

final class PowerSavingActivity$15 implements Animation.AnimationListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$15(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    @Override
    public final void onAnimationEnd(Animation paramAnimation) {
        // The collapse starts only after this animation has ended, so the done marker is already
        // showing when it begins.
        activity.itemCollapseAnimator.start();
    }

    @Override
    public final void onAnimationRepeat(Animation paramAnimation) {
    }

    @Override
    public final void onAnimationStart(Animation paramAnimation) {
        ((View) activity.optimizeItemViews.get(activity.optimizeItemIndex))
                    .findViewById(R.id.laoding_progress).setVisibility(8);
        ((View) activity.optimizeItemViews.get(activity.optimizeItemIndex))
                    .findViewById(R.id.optimize_fin).setVisibility(0);
    }
}
