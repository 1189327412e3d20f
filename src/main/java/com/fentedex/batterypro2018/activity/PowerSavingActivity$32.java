/*
 * Fills the activity's appIcons array with the next batch of icons for runningApps, then posts
 * message 111 to iconHandler. iconLoadIndex is kept between runs, so each run picks up where the
 * last one stopped. Slots past the end of the list are set to null.
 */
package com.fentedex.batterypro2018.activity;

import unnamed.AppUtils2;
import unnamed.RunningAppInfo;

final class PowerSavingActivity$32 implements Runnable {
    final PowerSavingActivity activity;

    PowerSavingActivity$32(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    @Override
    public final void run() {
        for (int i = 0; i < activity.appIcons.length; i++) {
            if (activity.iconLoadIndex < activity.runningApps.size()) {
                activity.appIcons[i] = AppUtils2.getPackageIcon(activity,
                        ((RunningAppInfo) activity.runningApps.get(activity.iconLoadIndex)).packageName);
                activity.iconLoadIndex++;
            } else {
                activity.appIcons[i] = null;
            }
            // This is checked after every slot. Once the index equals the list size, access$5100
            // is called for each remaining slot. For example, with 4 slots and 2 apps left, it is
            // called for slots 1, 2 and 3. With an empty list it is called for every slot.
            if (activity.iconLoadIndex == activity.runningApps.size()) {
                PowerSavingActivity.access$5100(activity);
            }
        }
        activity.iconHandler.sendEmptyMessage(111);
    }
}
