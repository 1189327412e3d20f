package com.fentedex.batterypro2018.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.service.NotificationMonitorService;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;
import com.fentedex.batterypro2018.view.screenLock.ScreenLocChargeFinger;
import com.fentedex.batterypro2018.view.screenLock.ScreenLockChargeLight;
import com.fentedex.batterypro2018.view.screenLock.ScreenLockDefault;
import com.fentedex.batterypro2018.view.screenLock.ScreenLockFullScGif;
import com.fentedex.batterypro2018.view.screenLock.ScreenLockRelativeLayout;
import com.fentedex.batterypro2018.view.screenLock.ScreenLockVideo;

import unnamed.AppUtils;
import unnamed.BatteryService;
import unnamed.ChargingFinishEvent;
import unnamed.DeviceStateUtils;
import unnamed.EventBus;
import unnamed.NotificationAccessUtil;
import unnamed.ScreenLockListener;
import unnamed.SharedPrefsUtils;
import unnamed.LockScreenHelper;

/**
 * The charging panel over the lock screen (new route). It hosts one ScreenLock view, chosen by
 * the current charge show, on page 1 of a two-page pager; swiping to the empty page 0 unlocks.
 * The notification page lies over the pager.
 */
public class QuickChargingNewActivity extends QuickChargingBaseFragmentActivity
        implements ScreenLockListener, NotificationAccessUtil.NotificationCallback {

    /**
     * Closes this panel. ChargeLightningActivity listens for the same action.
     */
    public static final String ACTION_FINISH = "com.fentedex.battery.action_finish_quick_charging";
    public static final String ACTION_SCREEN_BOOST = "com.fentedex.battery.ACTION_SCREEN_BOOST";

    /** The bound remote service; null until connected. */
    public BatteryService batteryService;
    public boolean isCharging;
    public boolean isForeground;
    public boolean adClicked;

    ScreenLockRelativeLayout lockView;
    private ViewPager viewPager;
    private View notificationLayout;
    private NotificationAccessUtil notificationFragment;
    /**
     * Stays -1 until the first battery broadcast. The screen-on refresh waits for a level of 0 or
     * more.
     */
    private int batteryLevel = -1;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            batteryService = BatteryService.Stub.asInterface(binder);
            try {
                batteryService.updateChargeRecordState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            batteryService = null;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_FINISH.equals(action) || ACTION_SCREEN_BOOST.equals(action)) {
                finish();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Refreshes only while charging and once a level is known.
                if (isCharging && batteryLevel >= 0) {
                    lockView.updateWhenScreenOn(batteryLevel);
                }
            } else if (NotificationAccessUtil.ACTION_GET_NOTIFICATION_COMPLETE.equals(action)) {
                updateNotifyNum();
            } else {
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    int scale = intent.getIntExtra("scale", 100);
                    // Percent of scale: level 30 of scale 50 gives 60. A zero or negative scale
                    // counts as 100.
                    batteryLevel = intent.getIntExtra("level", 0) * 100 / (scale > 0 ? scale : 100);
                }
                lockView.onBatteryChanged(intent);
            }
        }
    };

    /** The view of the current show (local-stat charge_show_type_version_1). */
    ScreenLockRelativeLayout createLockView() {
        // A missing or unknown type gives the default view.
        String type = SharedPrefsUtils.getLocalStatShared(this).getString("charge_show_type_version_1", "default");
        if ("gif".equals(type)) {
            return new ScreenLockChargeLight(this);
        } else if ("gif_bg_color".equals(type)) {
            return new ScreenLockFullScGif(this);
        } else if ("gyro".equals(type)) {
            return new ScreenLocChargeFinger(this);
        } else if ("video".equals(type)) {
            return new ScreenLockVideo(this);
        }
        return new ScreenLockDefault(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((PBApplication) getApplication()).setScreenSaverActivity(this);
        setContentView(R.layout.activity_quick_charging_new);
        isForeground = true;
        lockView = createLockView();
        lockView.setOnNotifyClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Page 0 is an empty view. Only page 1 holds lockView, which the two-page pager
                // adds once.
                View page = position == 1 ? lockView : new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Starts on the lock page. Reaching page 0 unlocks.
        viewPager.setCurrentItem(1, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    try {
                        if (batteryService != null) {
                            batteryService.updateUnLockTime(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    unLock();
                }
            }
        });

        notificationLayout = findViewById(R.id.fl_notification);
        notificationFragment = new NotificationAccessUtil();
        notificationFragment.init(this, this);
        // commitAllowingStateLoss keeps the add from throwing if state was already saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_notification, notificationFragment).commitAllowingStateLoss();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("update_countdown_action");
        filter.addAction("stop_trickle_action");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(ACTION_FINISH);
        filter.addAction(ACTION_SCREEN_BOOST);
        filter.addAction(NotificationAccessUtil.ACTION_GET_NOTIFICATION_COMPLETE);
        // system broadcasts and the app's own (from either process)
        LockScreenHelper.registerReceiver(this, receiver, filter);
        bindService(new Intent(this, PowerBatteryRemoteService.class), connection, Context.BIND_AUTO_CREATE);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Sets the badge at once, before any notification broadcast arrives.
        updateNotifyNum();
    }

    void updateNotifyNum() {
        // Without the permission the badge shows 1 instead of a count.
        if (!AppUtils.isPermissionEnabled(this)) {
            lockView.setNotifyNum(1);
        } else {
            lockView.setNotifyNum(NotificationMonitorService.notificationList.size());
        }
    }

    public void onEventMainThread(ChargingFinishEvent event) {
        finish();
    }

    /** A card or ad took the user out of the lock screen. */
    public void setAdClick() {
        adClicked = true;
    }

    @Override
    public void unLock() {
        finish();
    }

    @Override
    public void gotoNotification() {
        notificationLayout.setVisibility(View.VISIBLE);
        lockView.hideSettingLayout();
    }

    @Override
    public void goBack() {
        notificationLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (notificationLayout.getVisibility() == View.VISIBLE) {
            goBack();
        } else {
            lockView.dismissSettingLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        lockView.refreshAdOnResume();
        lockView.getPriorityAd();
        updateNotifyNum();
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so the flag is already false during the pause.
        isForeground = false;
        lockView.refreshAdOnPause();
        super.onPause();
    }

    @Override
    public void startActivity(Intent intent) {
        // An outside screen (an intent with an action) waits behind the keyguard until unlock.
        if (intent.getAction() != null && DeviceStateUtils.isKeyguardLocked(this)) {
            ((PBApplication) getApplication()).lastIntent = intent;
            // An explicit intent, one with no action, passes through unchanged.
            intent = new Intent(this, BlankActivity.class);
        }
        super.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        ((PBApplication) getApplication()).setScreenSaverActivity(null);
        // unregisterReceiver throws if the receiver is not registered, so the failure is only
        // logged.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notificationFragment.cancelBroadcastReceiver();
        try {
            unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The lock view is stopped and released last, after the broadcasts and service that feed
        // it are gone.
        lockView.stopChargeShow();
        lockView.destoryVideo();
        lockView.release();
        super.onDestroy();
    }
}
