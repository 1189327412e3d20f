package com.fentedex.batterypro2018.activity.ChargeLightning;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.QuickChargingBaseFragmentActivity;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import java.util.ArrayList;
import java.util.List;

import unnamed.AndroidUtil;
import unnamed.BatteryInfoFragment;
import unnamed.BatteryService;
import unnamed.ChargingFinishEvent;
import unnamed.ChargingPagerAdapter;
import unnamed.EventBus;
import unnamed.NotificationAccessUtil;
import unnamed.QuickChargeFragment;
import unnamed.LockScreenHelper;

/**
 * The lightning GIF charging screen (old route): unlock page, QuickChargeFragment, notifications.
 */
public class ChargeLightningActivity extends QuickChargingBaseFragmentActivity implements
        QuickChargeFragment.BatteryCallback, NotificationAccessUtil.NotificationCallback {

    /** The bound remote service; null until connected. */
    public BatteryService service;

    private ViewPager viewPager;
    private QuickChargeFragment chargeFragment;
    private NotificationAccessUtil notificationFragment;

    /**
     * Once bound, the service is asked to update the charge record. A failing remote call is only
     * logged.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = BatteryService.Stub.asInterface(binder);
            try {
                service.updateChargeRecordState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_charge_lightning);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new BatteryInfoFragment());
        chargeFragment = new QuickChargeFragment();
        chargeFragment.setBatteryCallBack(this);
        fragments.add(chargeFragment);
        // The notification page exists only above SDK 18. So the pager has two or three pages, and
        // notificationFragment may be null.
        if (AndroidUtil.getAndroidSDKVersion() > 18) {
            notificationFragment = new NotificationAccessUtil();
            notificationFragment.init(this, this);
            fragments.add(notificationFragment);
        }
        viewPager.setAdapter(new ChargingPagerAdapter(getSupportFragmentManager(), fragments, this));
        // Opens on the charge page. Page 0 is the unlock page.
        viewPager.setCurrentItem(1, false);
        // Keeps both neighbours of page 1 alive, so a swipe does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reaching page 0 records an unlock time of 0 when bound, then closes the screen.
                if (position == 0) {
                    try {
                        if (service != null) {
                            service.updateUnLockTime(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                } else if (position == 1) {
                    onFragmentChange("quick_charging_battery_fragment_old");
                } else {
                    // Position 2 is reached only when the notification page was added.
                    notificationFragment.animationSettingsIcon();
                    onFragmentChange("quick_charging_notification_old");
                }
            }
        });
        // Same action as QuickChargingNewActivity.ACTION_FINISH, so one broadcast closes either
        // charging screen.
        IntentFilter filter = new IntentFilter("com.fentedex.battery.action_finish_quick_charging");
        LockScreenHelper.registerReceiver(this, finishReceiver, filter);
        bindService(new Intent(this, PowerBatteryRemoteService.class), connection, Context.BIND_AUTO_CREATE);
        // Registered once. onEventMainThread closes the screen when charging ends.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        onFragmentChange("quick_charging_battery_fragment_old");
    }

    public void onEventMainThread(ChargingFinishEvent event) {
        finish();
    }

    @Override
    public void gotoNotification() {
        if (notificationFragment != null) {
            viewPager.setCurrentItem(2, true);
        }
    }

    @Override
    public void goBack() {
        viewPager.setCurrentItem(1, true);
    }

    /**
     * Back on the notification page returns to page 1. Back never closes this screen, since super
     * is not called.
     */
    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 2) {
            goBack();
        }
        chargeFragment.colseSetting();
    }

    @Override
    public void onDestroy() {
        ((PBApplication) getApplication()).setScreenSaverActivity(null);
        unregisterReceiver(finishReceiver);
        // unbindService throws if the connection is not bound, so the failure is only logged.
        try {
            unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        chargeFragment.cancelBroadcastReceiver();
        if (notificationFragment != null) {
            notificationFragment.cancelBroadcastReceiver();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
