package com.fentedex.batterypro2018.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import java.util.List;

import unnamed.AppLockHelper;
import unnamed.BatteryService;
import unnamed.LockListAdapter;
import unnamed.SharedPrefsUtils;

/**
 * App-lock main screen: the lockable apps by category. A tap locks or unlocks an app; the list is
 * stored under "locked_apps" and handed to the remote service.
 */
public class AppLockerActivity extends BaseActivity implements LockListAdapter.AppLockCallback {

    private List<String> lockedApps;
    private LockListAdapter adapter;
    private BatteryService remoteService;

    /**
     * The adapter gets the binder too. Both are cleared on disconnect, so neither calls a service
     * that is gone.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteService = BatteryService.Stub.asInterface(service);
            adapter.setmRemoteService(remoteService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
            adapter.setmRemoteService(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_locker);
        AppLockHelper helper = new AppLockHelper(this);
        lockedApps = helper.getLockedApps();
        adapter = new LockListAdapter(this, helper.getLockList(lockedApps), this);
        ((ListView) findViewById(R.id.lv_lock_apps)).setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The binding is only used to push list changes. Until it connects, save() writes the
        // preferences alone and the service is not told.
        bindService(new Intent(this, PowerBatteryRemoteService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void addApp(String packageName) {
        // Keeps the list free of duplicates when the same app is added twice.
        if (!lockedApps.contains(packageName)) {
            lockedApps.add(packageName);
        }
        save();
    }

    @Override
    public void removeApp(String packageName) {
        // remove(Object) drops the first match. Since addApp never duplicates, that is the only
        // one.
        lockedApps.remove(packageName);
        save();
    }

    private void save() {
        String json = AppLockHelper.toJson(lockedApps);
        // commit() writes synchronously, so the stored list is in place before the service is
        // told.
        SharedPrefsUtils.getLocalSettingShared(this).edit().putString("locked_apps", json).commit();
        if (remoteService != null) {
            try {
                remoteService.updateApplockList(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // unbindService throws if the bind never took. That is ignored so destroy always
            // completes.
            unbindService(serviceConnection);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
