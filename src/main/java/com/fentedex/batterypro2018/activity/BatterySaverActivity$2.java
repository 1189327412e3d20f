/*
 * Runs as a task that refills scanPackages with the package names of user-installed apps, then
 * sends message -1 to animHandler.
 */
package com.fentedex.batterypro2018.activity;

import android.content.pm.PackageInfo;

import java.util.Iterator;
import java.util.List;

final class BatterySaverActivity$2 implements Runnable {
	final BatterySaverActivity activity;

	BatterySaverActivity$2(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	@Override
	public final void run() {
		List localList = this.activity.getUserInstalledApps();
		// Clearing first keeps repeated runs from adding the same names twice.
		this.activity.scanPackages.clear();
		Iterator iter = localList.iterator();
		while (iter.hasNext()) {
			PackageInfo localPackageInfo = (PackageInfo) iter.next();
			this.activity.scanPackages.add(localPackageInfo.packageName);
		}

		// The message is sent only after the list is complete, so the handler sees the full set of
		// names.
		this.activity.animHandler.sendEmptyMessage(-1);
	}
}
