/*
 * Fills cleanDrawables with package icons for the next batch of cleanItems, advancing
 * cleanStepCount for each icon loaded. It then sends message 111 to cleanHandler.
 */
package com.fentedex.batterypro2018.activity;

import unnamed.AppUtils2;
import unnamed.RunningAppInfo;

final class BatterySaverActivity$38 implements Runnable {
	final BatterySaverActivity activity;

	BatterySaverActivity$38(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	@Override
	public final void run() {
		int i = 0;
		while (true) {
			if (i >= this.activity.cleanDrawables.length) {
				this.activity.cleanHandler.sendEmptyMessage(111);
				return;
			}
			// Slots past the end of cleanItems are set to null. For example, with 5 slots, 7 items
			// and cleanStepCount at 5, slots 0 and 1 get icons and slots 2 to 4 are null.
			if (this.activity.cleanStepCount < this.activity.cleanItems.size()) {
				this.activity.cleanDrawables[i] = AppUtils2.getPackageIcon(this.activity, ((RunningAppInfo) this.activity.cleanItems.get(this.activity.cleanStepCount)).packageName);
				this.activity.cleanStepCount = (1 + this.activity.cleanStepCount);
			} else {
				this.activity.cleanDrawables[i] = null;
			}
			// access$5400 runs when the count reaches the item count. It runs again for each later
			// slot in the same batch, because the count stops changing.
			if (this.activity.cleanStepCount == this.activity.cleanItems.size()) {
				BatterySaverActivity.access$5400(this.activity);
			}
			i++;
		}
	}
}
