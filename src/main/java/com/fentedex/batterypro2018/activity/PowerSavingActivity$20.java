/*
 * Slides the app grid by animating its top margin. On each frame it reads the grid's
 * RelativeLayout params, sets the top margin to the animated integer and the other three margins
 * to zero, and assigns the params back.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

final class PowerSavingActivity$20 implements ValueAnimator.AnimatorUpdateListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$20(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
        RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) activity.appGrid
                    .getLayoutParams();
        localLayoutParams.setMargins(0, ((Integer) paramValueAnimator.getAnimatedValue()).intValue(), 0, 0);
        // Assigning the params back is what asks for a new layout; changing the margins on the
        // object alone would not move the grid.
        activity.appGrid.setLayoutParams(localLayoutParams);
    }
}
