package com.fentedex.batterypro2018.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ListView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import unnamed.BatteryService;

/**
 * Base of the secondary list screens: a title, a list and an optional add button, with the
 * remote service bound; load() runs once it is connected.
 */
public abstract class RemoteListActivity extends BaseActivity {
    protected BatteryService service;
    protected ListView list;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // service is assigned before load(), which subclasses expect to use it. load() runs
            // again on every reconnect.
            service = BatteryService.Stub.asInterface(binder);
            load();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect service stays null until the next connection, so callers must
            // check it.
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.list_title)).setText(getTitleRes());
        list = (ListView) findViewById(R.id.list);
        // Nothing is loaded here; BIND_AUTO_CREATE starts the service if needed, and load() waits
        // for onServiceConnected.
        bindService(new Intent(this, PowerBatteryRemoteService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws if the connection is not registered; the error is only logged.
        try {
            unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract int getTitleRes();

    protected abstract void load();
}
