/*
 * Turns system-dialog-close broadcasts into TouchOptions events on EventBus, using the broadcast's
 * reason extra to tell a short Home press from a long one. getHomeWatcherFilter supplies the
 * filter that matches the action onReceive checks.
 */
package com.example.lakes.externaldemonstrate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.EventBus;
import unnamed.TouchOptions;

/**
 * 监听home键点击情况
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    /**
     * The filter matches only ACTION_CLOSE_SYSTEM_DIALOGS, which is the single action onReceive
     * reacts to.
     */
    public static IntentFilter getHomeWatcherFilter(){
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        return filter;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            // The literal is on the left, so a broadcast with no reason extra matches no branch
            // and posts nothing. Only "homekey", "recentapps" and "assist" post events; "lock" and
            // any other reason are dropped.
            if ("homekey".equals(reason)) {
                //短按Home键
                EventBus.getDefault().post(new TouchOptions());
            } else if ("recentapps".equals(reason) || "assist".equals(reason)) {
                //长按Home键
                EventBus.getDefault().post(new TouchOptions().setLongPress(true));
            } else if ("lock".equals(reason)) {
                //锁屏，不处理
            }
        }
    }
}
