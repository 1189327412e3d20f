/*
 * When the current option row's slide starts, its loading spinner is hidden and its finished mark
 * is shown. When the slide ends, iconAnimator starts.
 */
package com.fentedex.batterypro2018.activity;

import android.view.View;
import android.view.animation.Animation;

import com.fentedex.batterypro2018.R;

final class BatterySaverActivity$17 implements Animation.AnimationListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$17(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	@Override
	public final void onAnimationEnd(Animation paramAnimation) {
		// Starting iconAnimator here means the icon stage begins only after this row's animation
		// has finished.
		this.activity.iconAnimator.start();
	}

	@Override
	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	@Override
	public final void onAnimationStart(Animation paramAnimation) {
		((View) this.activity.optionViews.get(this.activity.optionIndex)).findViewById(R.id.laoding_progress).setVisibility(View.GONE);
		((View) this.activity.optionViews.get(this.activity.optionIndex)).findViewById(R.id.optimize_fin).setVisibility(View.VISIBLE);
	}
}
