/*
 * Opens or closes the apps section on each click. It flips initialized and swaps appTitleStateIcon
 * between the open and closed drawables.
 */
package com.fentedex.batterypro2018.activity;

import android.view.View;

import com.fentedex.batterypro2018.R;

final class BatterySaverActivity$8 implements View.OnClickListener{
	final BatterySaverActivity activity;

	BatterySaverActivity$8(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	@Override
	public final void onClick(View paramView) {
		if (this.activity.initialized) {
			// A click does nothing while heightAnimating is true, so no toggle starts during a
			// height animation. The height animator listeners set and clear that flag.
			if (!this.activity.heightAnimating) {
				// The flag is flipped before the access call runs, so the next click sees the new
				// state.
				this.activity.initialized = false;
				BatterySaverActivity.access$11900(this.activity);
				this.activity.appTitleStateIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.item_close_icon));
			}
		} else {
			if (!this.activity.heightAnimating) {
				this.activity.initialized = true;
				BatterySaverActivity.access$500(this.activity);
				this.activity.appTitleStateIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.item_open_icon));
			}
		}
	}
}
