/*
 * Animates the height of the current option row by giving it new layout params that use the
 * animator's integer value.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

final class BatterySaverActivity$16 implements ValueAnimator.AnimatorUpdateListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$16(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator paramValueAnimator) {
		// The row's width is read on each frame and reused, so only the height follows the
		// animator.
		int i = ((View) this.activity.optionViews.get(this.activity.optionIndex)).getWidth();
		((View) this.activity.optionViews.get(this.activity.optionIndex)).setLayoutParams(new LinearLayout.LayoutParams(i, ((Integer) paramValueAnimator.getAnimatedValue()).intValue()));
	}
}
