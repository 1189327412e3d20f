/*
 * Animates the height of the current optimize item view. On each frame, the view gets new
 * LinearLayout params that keep its measured width and use the animated integer as its height.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

final class PowerSavingActivity$14 implements ValueAnimator.AnimatorUpdateListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$14(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    /**
     * optimizeItemIndex is read on every frame, so the item being resized changes if the index
     * moves during the run. The new params replace the old ones, so any margins or weight the old
     * params held are lost.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
        ((View) activity.optimizeItemViews.get(activity.optimizeItemIndex))
                    .setLayoutParams(new LinearLayout.LayoutParams(((View) activity.optimizeItemViews
                            .get(activity.optimizeItemIndex)).getWidth(),
                            ((Integer) paramValueAnimator.getAnimatedValue())
                            .intValue()));
    }
}
