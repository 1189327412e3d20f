/*
 * Slides detailLayout by animating its top margin. On each frame the RelativeLayout params are
 * updated, the top margin takes the animated integer with the other margins at zero, and the
 * params are assigned back.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

final class PowerSavingActivity$25 implements ValueAnimator.AnimatorUpdateListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$25(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) activity.detailLayout.getLayoutParams();
        localLayoutParams.setMargins(0, ((Integer) animator.getAnimatedValue()).intValue(), 0, 0);
        // Assigning the params back asks for a new layout, so the new top margin shows on this
        // frame.
        activity.detailLayout.setLayoutParams(localLayoutParams);
    }
}
