/*
 * Closes the guide overlay on a single click by hiding all three guide masks and the advanced mask
 * view.
 */
package com.fentedex.batterypro2018.activity;

import android.view.View;

final class BatterySaverActivity$40 implements View.OnClickListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$40(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	@Override
	public final void onClick(View paramView) {
		// GONE removes each mask from layout, so it no longer covers the screen or takes touches.
		this.activity.guideMask1.setVisibility(View.GONE);
		this.activity.guideMask2.setVisibility(View.GONE);
		this.activity.guideMask3.setVisibility(View.GONE);
		this.activity.advancedMaskView.setVisibility(View.GONE);
	}
}
