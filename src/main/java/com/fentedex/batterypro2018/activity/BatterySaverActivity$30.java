/*
 * Moves optimizeLayout by setting its top margin to the animator's integer value on each frame.
 * The other margins are forced to zero.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

final class BatterySaverActivity$30 implements ValueAnimator.AnimatorUpdateListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$30(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
		// The cast needs the layout's params to be RelativeLayout params. Assigning them again
		// applies the margin change.
		RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) this.activity.optimizeLayout.getLayoutParams();
		localLayoutParams.setMargins(0, ((Integer) paramValueAnimator.getAnimatedValue()).intValue(), 0, 0);
		this.activity.optimizeLayout.setLayoutParams(localLayoutParams);
	}
}
