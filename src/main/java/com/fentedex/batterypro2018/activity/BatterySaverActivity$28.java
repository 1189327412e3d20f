/*
 * Slides appsGrid by writing the animator's current integer into its top margin on each frame,
 * with the other margins at zero.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

final class BatterySaverActivity$28 implements ValueAnimator.AnimatorUpdateListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$28(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
		// The params are read, changed and set again; the set call is what makes the layout use
		// the new margin.
		RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) this.activity.appsGrid.getLayoutParams();
		localLayoutParams.setMargins(0, ((Integer) paramValueAnimator.getAnimatedValue()).intValue(), 0, 0);
		this.activity.appsGrid.setLayoutParams(localLayoutParams);
	}
}
