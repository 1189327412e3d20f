/*
 * Slides optimizeLayout vertically by putting the animator's current integer into its top margin
 * on each frame, with the other margins at zero.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

final class BatterySaverActivity$32 implements ValueAnimator.AnimatorUpdateListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$32(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
		// The same params object is changed and set back, so the layout updates with the new top
		// margin.
		RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) this.activity.optimizeLayout.getLayoutParams();
		localLayoutParams.setMargins(0, ((Integer) paramValueAnimator.getAnimatedValue()).intValue(), 0, 0);
		this.activity.optimizeLayout.setLayoutParams(localLayoutParams);
	}
}
