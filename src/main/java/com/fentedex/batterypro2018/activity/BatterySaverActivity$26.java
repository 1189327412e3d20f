/*
 * Moves appsGrid up or down by setting its top margin to the animator's current value on each
 * frame. The left, right and bottom margins stay at zero.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

final class BatterySaverActivity$26 implements ValueAnimator.AnimatorUpdateListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$26(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
		// The cast needs appsGrid's params to be RelativeLayout params. Setting the params again
		// makes the new margin take effect.
		RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) this.activity.appsGrid.getLayoutParams();
		localLayoutParams.setMargins(0, ((Integer) paramValueAnimator.getAnimatedValue()).intValue(), 0, 0);
		this.activity.appsGrid.setLayoutParams(localLayoutParams);
	}
}
