/*
 * Reports app installs and removals. It takes the package name from the broadcast's data string
 * and posts it on EventBus: a NamedFlag for a removal and a PendingFlag for an addition. Each
 * event carries EXTRA_REPLACING, which tells whether the change is one half of an update.
 */
package com.example.lakes.externaldemonstrate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.PendingFlag;
import unnamed.NamedFlag;
import unnamed.EventBus;

/**
 * 监听已安装应用信息
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            intent.getDataString().split(":");
        }
        // An intent carries one action, so at most one of these independent branches runs for a
        // broadcast.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // The data string has the form "package:<name>", so splitting at ':' and taking index
            // 1 turns "package:com.foo" into "com.foo".
            String packageName = intent.getDataString().split(":")[1];
            boolean isReplaced = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);  //replaced为true，添加为false
            // The second argument is true when this removal is part of replacing the app with a
            // new build. A plain uninstall gives false.
            NamedFlag nf = new NamedFlag(packageName, intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
            EventBus.getDefault().post(nf);
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            String packageName = intent.getDataString().split(":")[1];
            boolean isReplaced = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);  //replaced为true，添加为false
            PendingFlag pf = new PendingFlag();
            pf.name = packageName;
            // The same replacing flag is used for additions, so the add that completes an update
            // arrives with flag true.
            pf.flag = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            EventBus.getDefault().post(pf);
        }
    }
}
