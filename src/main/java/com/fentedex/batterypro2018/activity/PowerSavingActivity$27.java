/*
 * Moves detailLayout vertically by animating its top margin. On each frame the animated integer
 * becomes the top margin and the left, right and bottom margins are set to zero.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

final class PowerSavingActivity$27 implements ValueAnimator.AnimatorUpdateListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$27(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
        RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) activity.detailLayout
                    .getLayoutParams();
        localLayoutParams.setMargins(0, ((Integer) paramValueAnimator.getAnimatedValue()).intValue(), 0, 0);
        // The edited params are assigned back to the view so the layout is redone with the new
        // margin.
        activity.detailLayout.setLayoutParams(localLayoutParams);
    }
}
