/*
 * Moves the app grid by setting its top margin to the animated integer on each frame, with the
 * left, right and bottom margins set to zero.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

final class PowerSavingActivity$22 implements ValueAnimator.AnimatorUpdateListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$22(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.appGrid.getLayoutParams();
        layoutParams.setMargins(0, ((Integer) valueAnimator.getAnimatedValue()).intValue(), 0, 0);
        // The params are set again so that the layout is redone with the new margin.
        activity.appGrid.setLayoutParams(layoutParams);
    }
}
