package com.fentedex.batterypro2018.service;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the notifications in the status bar for the charging screens, and tells them after
 * each change with ACTION_GET_NOTIFICATION_COMPLETE.
 */
public class NotificationMonitorService extends NotificationListenerService {

    /**
     * Each single call is synchronized, but a loop over the list must hold its lock, as remove
     * does.
     */
    public static final List<StatusBarNotification> notificationList =
            Collections.synchronizedList(new ArrayList<StatusBarNotification>());

    @Override
    public void onListenerConnected() {
        StatusBarNotification[] active = getActiveNotifications();
        // Cleared first, so a reconnect keeps nothing from before; a null array from the system
        // leaves the list empty.
        notificationList.clear();
        if (active != null) {
            Collections.addAll(notificationList, active);
        }
        notifyChanged();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // A repost under the same key replaces the old entry and moves it to the end.
        remove(sbn.getKey());
        notificationList.add(sbn);
        notifyChanged();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        remove(sbn.getKey());
        notifyChanged();
    }

    private void remove(String key) {
        synchronized (notificationList) {
            // Walks backwards, so removing an index leaves the ones still to visit in place.
            for (int i = notificationList.size() - 1; i >= 0; i--) {
                if (key.equals(notificationList.get(i).getKey())) notificationList.remove(i);
            }
        }
    }

    private void notifyChanged() {
        Intent intent = new Intent("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
