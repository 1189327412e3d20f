/*
 * Steps through the scan option rows in list order. Each animation end advances optionIndex and
 * slides the next row in with leftSlideAnimation. After the last row, it starts the center scan
 * circle, whose events go to introHandler.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;
import android.view.View;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.view.ScanCircleCenterView;

final class BatterySaverActivity$15 implements Animator.AnimatorListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$15(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	@Override
	public final void onAnimationCancel(Animator paramAnimator) {
	}

	@Override
	public final void onAnimationEnd(Animator paramAnimator) {
		this.activity.optionIndex = (1 + this.activity.optionIndex);
		// optionIndex is shared with the height update and slide listeners, which act on the row
		// at that index.
		if (this.activity.optionIndex < this.activity.optionViews.size()) {
			((View) this.activity.optionViews.get(this.activity.optionIndex)).startAnimation(this.activity.leftSlideAnimation);
			return;
		}
		ScanCircleCenterView localScanCircleCenterView = (ScanCircleCenterView) this.activity.findViewById(R.id.sccv_center);
		// Circle events become introHandler messages: 1 when the circle fills and 2 when it
		// finishes.
		localScanCircleCenterView.setCircleChangeListener(new ScanCircleCenterView.CircleChangeListener() {
			@Override
			public final void onCircleIsFull() {
				BatterySaverActivity$15.this.activity.introHandler.sendEmptyMessage(1);
			}

			@Override
			public final void onFinish() {
				BatterySaverActivity$15.this.activity.introHandler.sendEmptyMessage(2);
			}
		});
		localScanCircleCenterView.startChange();
	}

	@Override
	public final void onAnimationRepeat(Animator paramAnimator) {
	}

	@Override
	public final void onAnimationStart(Animator paramAnimator) {
		// This fires for the last row only; with 4 rows, that is when optionIndex is 3. It then
		// sets the percentage and its text to 100.
		if (this.activity.optionIndex == this.activity.optionViews.size() - 1) {
			this.activity.scanPercent = 100;
			this.activity.scanProgressText.setText("100");
		}
	}
}
