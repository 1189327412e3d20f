/*
 * Maps screen broadcasts to EventBus events. Screen on posts ScreenIdleEvent, screen off posts
 * ScreenOnEvent, and user present (unlock) posts ReminderEvent. Any other action posts nothing.
 */
package com.example.lakes.externaldemonstrate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ScreenOnEvent;
import unnamed.ScreenIdleEvent;
import unnamed.ReminderEvent;
import unnamed.EventBus;

/**
 * 监听手机锁屏情况
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant is on the left, so a broadcast with a null action falls through every
        // branch without throwing.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // 开屏
            EventBus.getDefault().post(new ScreenIdleEvent());
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // 锁屏
            EventBus.getDefault().post(new ScreenOnEvent());
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // 解锁
            EventBus.getDefault().post(new ReminderEvent());
        }
    }
}
