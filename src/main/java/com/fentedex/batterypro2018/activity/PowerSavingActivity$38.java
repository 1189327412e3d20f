/*
 * Rebuilds scanPackages from getUserInstalledPackages, keeping only each PackageInfo's package
 * name. It then posts message -1 to animHandler.
 */
package com.fentedex.batterypro2018.activity;

import android.content.pm.PackageInfo;

import java.util.Iterator;
import java.util.List;

final class PowerSavingActivity$38 implements Runnable {
    final PowerSavingActivity this$0;

    PowerSavingActivity$38(PowerSavingActivity powerSavingActivity) {
        this$0 = powerSavingActivity;
    }

    @Override
    public final void run() {
        List localList = this$0.getUserInstalledPackages();
        // The list is cleared first, so each run replaces the earlier names instead of adding to
        // them.
        this$0.scanPackages.clear();
        Iterator localIterator = localList.iterator();
        while (localIterator.hasNext()) {
            this$0.scanPackages.add(((PackageInfo) localIterator.next()).packageName);
        }
        // The message is posted only after the loop, so the handler side sees the finished list.
        this$0.animHandler.sendEmptyMessage(-1);
    }
}
