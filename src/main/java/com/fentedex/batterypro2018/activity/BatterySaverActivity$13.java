/*
 * Plays a scale animation on the app icons one at a time. Each end advances iconIndex, clears the
 * previous icon and starts iconScaleAnimation on the next one. Each start makes the current icon
 * visible.
 */
package com.fentedex.batterypro2018.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class BatterySaverActivity$13 implements Animation.AnimationListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$13(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	@Override
	public final void onAnimationEnd(Animation paramAnimation) {
		this.activity.iconIndex = (1 + this.activity.iconIndex);
		// The chain stops once iconIndex reaches 10, so at most ten icons animate. After that,
		// animHandler gets message 2 if iconsLoaded is true; otherwise access$3100 runs and then
		// loadAppIcons.
		if (this.activity.iconIndex < 10) {
			((ImageView) this.activity.appIcons.get(this.activity.iconIndex - 1)).clearAnimation();
			((ImageView) this.activity.appIcons.get(this.activity.iconIndex)).startAnimation(this.activity.iconScaleAnimation);
			return;
		}
		if (this.activity.iconsLoaded) {
			this.activity.animHandler.sendEmptyMessage(2);
			return;
		}
		BatterySaverActivity.access$3100(this.activity);
		this.activity.loadAppIcons();
		return;
	}

	@Override
	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	@Override
	public final void onAnimationStart(Animation paramAnimation) {
		// The size check keeps the start callback from reading past the end of appIcons.
		if (this.activity.iconIndex < this.activity.appIcons.size()) {
			((ImageView) this.activity.appIcons.get(this.activity.iconIndex)).setVisibility(View.VISIBLE);
		}
	}
}
