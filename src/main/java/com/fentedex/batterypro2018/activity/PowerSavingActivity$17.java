/*
 * Copies each value of a running integer animator into the activity's progressValue and into the
 * progress text, so the two match on every frame.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.ValueAnimator;

final class PowerSavingActivity$17 implements ValueAnimator.AnimatorUpdateListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$17(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
        activity.progressValue = ((Integer) paramValueAnimator.getAnimatedValue()).intValue();
        // Adding an empty string turns the int into its decimal text; for example, 42 shows as
        // "42".
        activity.progressText.setText(activity.progressValue + "");
    }
}
