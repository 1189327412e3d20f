/*
 * Opens or closes the optimize panel on each click. It flips the activity's cleanStarted flag and
 * swaps optimizeStateIcon between the open and closed drawables.
 */
package com.fentedex.batterypro2018.activity;

import android.view.View;

import com.fentedex.batterypro2018.R;

final class BatterySaverActivity$10 implements View.OnClickListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$10(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	@Override
	public final void onClick(View paramView) {
		if (this.activity.cleanStarted) {
			// A click does nothing while optimizeAnimating is true, so no toggle can start during
			// the panel animation. The optimize animator listeners set and clear that flag.
			if (!activity.optimizeAnimating) {
				BatterySaverActivity.access$900(this.activity);
				this.activity.cleanStarted = false;
				this.activity.optimizeStateIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.item_close_icon));
			}
		} else {
			if (!activity.optimizeAnimating) {
				BatterySaverActivity.access$1100(this.activity);
				this.activity.cleanStarted = true;
				this.activity.optimizeLayout.setVisibility(View.VISIBLE);
				this.activity.optimizeStateIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.item_open_icon));
			}
		}
	}
}
