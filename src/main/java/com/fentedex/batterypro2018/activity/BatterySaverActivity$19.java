/*
 * Copies a value animator's integer into scanPercent and the scan progress text on every frame.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.ValueAnimator;

final class BatterySaverActivity$19 implements ValueAnimator.AnimatorUpdateListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$19(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
		this.activity.scanPercent = ((Integer) paramValueAnimator.getAnimatedValue()).intValue();
		// Concatenating an empty string turns the int into text; for example, 42 becomes "42".
		this.activity.scanProgressText.setText(this.activity.scanPercent + "");
	}
}
