/*
 * Posts a WifiConnectedEvent when a connectivity broadcast reports a finished connection and
 * NetworkUtils classifies the active network as type 1. The event is held back if less than a
 * minute has passed since ReceiverRegistry.startTime. All of the work is in a Runnable handed to
 * TaskScheduler.scheduleInQueue, so onReceive itself only queues it.
 */
package com.example.lakes.externaldemonstrate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import unnamed.NetworkUtils;
import unnamed.ReceiverRegistry;
import unnamed.EventBus;
import unnamed.TaskScheduler;
import unnamed.WifiConnectedEvent;

/**
 * 联网情况监控
 */
public class WifiConnectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // context and intent are final so the Runnable can capture them. They are read when
        // TaskScheduler runs it, not during onReceive.
        TaskScheduler.scheduleInQueue(new Runnable() {
            @Override
            public void run() {
                String action = intent.getAction();
                ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // The type comes from the currently active network, not from the broadcast's
                // NetworkInfo. Both must agree before anything is posted.
                int netWorkState = NetworkUtils.getNetWorkType(conn.getActiveNetworkInfo());
                // 当网络发生变化的时候，系统广播会发出值为android.net.conn.CONNECTIVITY_CHANGE这样的一条广播
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    DetailedState state = networkInfo.getDetailedState();

                    // All three checks are needed: the detailed state, isConnected, and an active
                    // network type of 1.
                    if (state == DetailedState.CONNECTED && networkInfo.isConnected() && netWorkState == 1) {
                        // With startTime at 1 000 000 ms, a connection at 1 045 000 ms gives an
                        // offset of 45 000, so nothing is posted. The same connection at 1 060 000
                        // ms posts the event.
                        long offset = System.currentTimeMillis() - ReceiverRegistry.startTime;
                        // 距记录时间不足 1 分钟时忽略
                        if (offset >= 60 * 1000) {
                            EventBus.getDefault().post(new WifiConnectedEvent());
                        }
                    } else if (DetailedState.DISCONNECTED.equals(state)) {
                        // 断开连接时不处理
                    }
                }
            }
        });
    }
}
