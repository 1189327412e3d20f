/*
 * Runs a charging screen with swipeable pages: an info page at index 0, the charging page at index
 * 1 where it opens, and a notification page at index 2 that is added only above SDK 18. Swiping to
 * index 0 uploads the recorded user path through a bound remote service and then closes the
 * screen. A finish broadcast or a ChargingFinishEvent also closes it. onCreate binds the service,
 * registers the receiver and the event bus, and broadcasts a charging action; onDestroy undoes
 * these and broadcasts a discharge action. Activity launches are intercepted: flagged intents
 * report an unlock to the service, and while the keyguard is locked they are parked on the
 * application and a blank screen is started instead.
 */
package com.fentedex.batterypro2018.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.service.LocalService;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.SharedPrefsUtils;
import unnamed.LockScreenHelper;
import unnamed.AppUtils2;
import unnamed.DeviceStateUtils;
import unnamed.AndroidUtil;
import unnamed.EventBus;
import unnamed.RequestManager;
import unnamed.VolleyHelper;
import unnamed.BatteryService;
import unnamed.BatteryInfoFragment;
import unnamed.ChargingFragment;
import unnamed.NotificationAccessUtil;
import unnamed.ChargingFinishEvent;
import unnamed.ChargingPagerAdapter;

/**
 * Receives callbacks from the pager's fragments, which initViewPager hands this activity to, so
 * those pages can move the pager.
 */
public class QuickChargingActivity extends QuickChargingBaseFragmentActivity implements
        ChargingFragment.BatteryCallback, NotificationAccessUtil.NotificationCallback {

    private ViewPager viewPager;
    private ChargingPagerAdapter pagerAdapter;
    /**
     * Pager pages in order; index 2 exists only when the notification page was added.
     */
    private List<Fragment> fragments;

    /**
     * Also held directly as page 1 so lifecycle and receiver code can reach it. It is set in
     * initViewPager during onCreate, before the receiver and listener that use it are registered.
     */
    private ChargingFragment batteryFragment;
    /**
     * Makes the settings-icon animation on page 2 play only on the first visit for each activity
     * instance.
     */
    public boolean animationPlayed = false;
    /**
     * Null at SDK 18 or lower. Code that can run on any page checks it for null, while the page-2
     * branches rely on page 2 existing only when it is set.
     */
    private NotificationAccessUtil notificationFragment;

    public boolean remoteScreenOn = false;
    /**
     * Null until the binding made in onCreate connects, and null again after a disconnect. Calls
     * made while it may be null sit inside catch-all try blocks or behind a null check.
     */
    public BatteryService remoteService = null;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Wraps the binder in the service interface, then caches its screen state. A failure
            // there is only logged, so the charge-record update still runs.
            remoteService = BatteryService.Stub.asInterface(binder);
            try {
                remoteScreenOn = remoteService.isRemoteScreenOn();
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateChargeRecordState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
        }
    };

    /**
     * Called only from onServiceConnected, right after remoteService is set, and it catches only
     * RemoteException.
     */
    private void updateChargeRecordState() {
        try {
            remoteService.updateChargeRecordState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void gotoNotification() {
        // Index 2 is the notification page.
        viewPager.setCurrentItem(2, true);
    }

    @Override
    public void goBack() {
        // Index 1 is the charging page that the pager opens on.
        viewPager.setCurrentItem(1, true);
    }

    /**
     * Handles the finish action registered in onCreate and stops the fragments' own receivers
     * before finishing; batteryFragment is already set by the time this can fire.
     */
    final class FinishReceiver extends BroadcastReceiver {

        public final void onReceive(Context ctx, Intent intent) {
            batteryFragment.cancelBroadcastReceiver();
            if (notificationFragment != null) {
                notificationFragment.cancelBroadcastReceiver();
            }
            finish();
        }
    }

    private FinishReceiver finishReceiver = new FinishReceiver();

    /**
     * hide system navigationbar and status bar
     */
    public void hideSystemUiBarFromView(View v) {

        // Without a view there is nothing to change; onResume passes the window's decor view.
        if (v == null) {
            return;
        }

        int uiOptions = v.getWindowVisibility();
        boolean immersiveSticky = (uiOptions == (uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        boolean needChangeUI = false;
        if (!immersiveSticky) {
            // fullscreen
            needChangeUI = true;
        }

        // Flags are written only when the value read from the view lacks IMMERSIVE_STICKY. Each
        // further flag is added only on the API level that defines it.
        if (needChangeUI) {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            v.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * viewPager must already be found from the layout. The listener set here decides when the
     * screen is left.
     */
    protected void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new BatteryInfoFragment());
        batteryFragment = new ChargingFragment();
        batteryFragment.setBatteryCallBack(this);
        fragments.add(batteryFragment);

        // Below this level the pager has only pages 0 and 1, so index 2 can never be selected.
        if (AndroidUtil.getAndroidSDKVersion() > 18) {
            notificationFragment = new NotificationAccessUtil();
            notificationFragment.init(this, this);
            fragments.add(notificationFragment);
        }

        pagerAdapter = new ChargingPagerAdapter(getSupportFragmentManager(), fragments, QuickChargingActivity.this);
        viewPager.setAdapter(pagerAdapter);
        // Opening on page 1 leaves the info page one swipe to the left, and swiping there ends the
        // screen.
        viewPager.setCurrentItem(1, true);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                // Page 0 ends the screen. The path is uploaded first, and on success this clears
                // the stored path, so the later onPause finds nothing to close. Receivers are then
                // cancelled and the service is given unlock time 0 before finish.
                if (index == 0) {
                    uploadUserPathToServer();
                    batteryFragment.cancelBroadcastReceiver();
                    if (notificationFragment != null)
                        notificationFragment.cancelBroadcastReceiver();

                    unlockPending = false;
                    try {
                        remoteService.updateUnLockTime(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    finish();
                } else if (index == 1) {
                    batteryFragment.getPriorityAd();
                    onFragmentChange("quick_charging_battery_fragment_old");
                } else if (index == 2) {
                    notificationFragment.getPriorityAd();
                    if (!animationPlayed) {
                        animationPlayed = true;
                        notificationFragment.animationSettingsIcon();
                    }
                    onFragmentChange("quick_charging_notification_old");

                }
            }
        });
    }

    private boolean unlockPending = true;
    /**
     * Back never finishes this screen. On page 2 it returns to page 1, the charging page is told
     * to run colseSetting, and any exception is swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            if (viewPager.getCurrentItem() == 2 ) {
                viewPager.setCurrentItem(1, true);
            }
            if (batteryFragment != null)
                batteryFragment.colseSetting();
        } catch (Exception e) {
        }
    }

    private RequestManager requestQueue;

    /**
     * The base onCreate runs first so that locale and theme are applied before setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((PBApplication) getApplication()).initServerConfigurations();
        setContentView(R.layout.activity_quickcharge_screensaver);
        try {
            // A failure here leaves requestQueue null, which onDestroy checks before use.
            requestQueue = VolleyHelper.newRequestQueue(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // When opened from the lock notification, it logs the event and starts boost charging.
        if ("smart_lock_notification_from".equals(getIntent().getStringExtra("from"))) {
            FlurryAgent.logEvent("open_charging");
            AppUtils2.openBoostCharging(this);
        }

        viewPager = (ViewPager)findViewById(R.id.viewpager);

        initViewPager();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fentedex.battery.action_finish_quick_charging");
        // Lets a broadcast of this action close the screen from elsewhere through FinishReceiver.
        LockScreenHelper.registerReceiver(this, finishReceiver, intentFilter);

        Intent intentServiceMain = new Intent(this, PowerBatteryRemoteService.class);
        // BIND_AUTO_CREATE creates the remote service if it is not running; remoteService stays
        // null until onServiceConnected runs.
        bindService(intentServiceMain, serviceConnection, Context.BIND_AUTO_CREATE);

        //charging
        Intent no_ad_intent = new Intent("com.fentedex.common.action_charging");
        // Paired with the discharge broadcast sent in onDestroy.
        sendBroadcast(no_ad_intent);

        // The check avoids registering the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Records the charging page as the first fragment entry. This also creates this screen's
        // page entry before onResume runs.
        onFragmentChange("quick_charging_battery_fragment_old");

    }

    /**
     * Undoes what onCreate set up. The request queue, event bus and charging-show steps are
     * wrapped so that a failure in them does not skip the remaining steps.
     */
    @Override
    public void onDestroy() {
        ((PBApplication) getApplication()).setScreenSaverActivity(null);
        unregisterReceiver(finishReceiver);

        unbindService(serviceConnection);

        if (batteryFragment != null)
            batteryFragment.cancelBroadcastReceiver();
        if (notificationFragment != null) {
            notificationFragment.cancelBroadcastReceiver();
        }

        try {
            if (requestQueue != null) {
                requestQueue.cancelAll(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            batteryFragment.stopChargingShow();
        } catch (Exception e) {
        }
        //charging
        Intent no_ad_intent = new Intent("com.fentedex.common.action_discharge");
        sendBroadcast(no_ad_intent);

        super.onDestroy();
    }


    /**
     * Subscriber method for the bus registered in onCreate; a ChargingFinishEvent closes the
     * screen.
     */
    public void onEventMainThread(ChargingFinishEvent event) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The local service is started again on every resume.
        startServices();

        try {
            // Refreshes only the visible page; index 2 can be current only when the notification
            // page exists.
            if (viewPager.getCurrentItem() == 1) {
                batteryFragment.getPriorityAd();
                batteryFragment.refreshChargingShow();
            }
            if (viewPager.getCurrentItem() == 2) {
                notificationFragment.getPriorityAd();
            }
        } catch (Exception e) {
        }

        try {
            // Re-applied on each resume, and any failure is ignored.
            hideSystemUiBarFromView(getWindow().getDecorView());
        } catch (Exception e) {
        }

        try {
            DismissKeyguardActivity.closeItself();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every launch from this screen passes through here. An intent is flagged when it has an
     * action, targets the ad activity class named below, or carries an extras key containing
     * either marker. For example, an intent with only a component and the key
     * "x.shouldCallOnOverlayOpened" is flagged. A null component or null extras throws inside the
     * try and leaves the intent unflagged.
     */
    @Override
    public void startActivity(Intent intent) {
        boolean isCallShow = false;
        if (intent.getAction() != null) {
            isCallShow = true;
        }
        if (!isCallShow) {
            Bundle b = intent.getExtras();
            try {
                String activityName = intent.getComponent().getClassName();
                if (activityName != null &&  activityName.equals("com.facebook.ads.AudienceNetworkActivity")) {
                    isCallShow = true;
                }
                else {
                    Iterator<String> iterator = b.keySet().iterator();
                    while (iterator.hasNext())
                    {
                        String key = iterator.next();
                        if (!TextUtils.isEmpty(key)) {
                            if (key.contains("shouldCallOnOverlayOpened") || key.contains("com.google.android.gms.ads")) {
                                isCallShow = true;
                                break;
                            }
                        }
                    }
                }

            } catch (Exception e) {
            }

        }

        // Flagged launches report unlock time 1 to the service. While the keyguard is locked, the
        // real intent is kept on the application as lastIntent and BlankActivity starts in its
        // place. Any failure is logged and the launch does not happen.
        if (isCallShow) {
            try {
                if (remoteService != null)
                    remoteService.updateUnLockTime(1);

                if (DeviceStateUtils.isKeyguardLocked(this)) {
                    ((PBApplication) getApplication()).lastIntent = intent;
                    intent = new Intent(this, BlankActivity.class);
                    super.startActivity(intent);
                    return;
                }
                super.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Unflagged launches go straight through.
        super.startActivity(intent);
    }

    protected void startServices() {
        Intent intentLocalMain = new Intent(this, LocalService.class);
        startService(intentLocalMain);
    }

    /**
     * for upload user's operation path,like appStartTime appEndTime oprationPath
     * exitType
     */
    public void uploadUserPathToServer() {
        // Reads the path that the base class saves; an empty value means there is nothing to send.
        // The last page entry and its last fragment are closed, and the path gets app_end_time,
        // operator_time in seconds and an exit type before it goes to the remote service.
        String last_open_app_time = SharedPrefsUtils.getLocalStatShared(this).getString("user_operator_path", "");
        if (!TextUtils.isEmpty(last_open_app_time)) {
            try {
                JSONObject jsonObject = new JSONObject(last_open_app_time);
                JSONArray jsonArray = jsonObject.getJSONArray("operator");
                // An empty operator array makes index -1 throw; the catch swallows it, so nothing
                // is sent or cleared.
                JSONObject lastActivity = jsonArray.getJSONObject(jsonArray.length() - 1);
                JSONArray fragments = null;
                if (lastActivity.has("fragments")) {
                    fragments = lastActivity.getJSONArray("fragments");
                }
                if (fragments != null && fragments.length() > 0) {
                    JSONObject lastFragment = fragments.getJSONObject(fragments.length() - 1);
                    // A fragment that is already closed, for example by onFragmentChange, keeps
                    // its recorded times.
                    if (!lastFragment.has("end_time")) {
                        lastFragment.put("end_time", System.currentTimeMillis());
                        lastFragment.put("operator_time", (System.currentTimeMillis() - lastFragment.getLong("start_time")) / 1000);
                    }
                }
                // Unlike the fragment, the page entry's end_time is set even if onPause has
                // already stamped one.
                lastActivity.put("end_time", System.currentTimeMillis());
                lastActivity.put("operator_time", (System.currentTimeMillis() - lastActivity.getLong("start_time")) / 1000);

                jsonObject.put("app_end_time", System.currentTimeMillis());
                // Example: app_start_time 1000 ms and a current time of 91500 ms give an
                // operator_time of 90.
                jsonObject.put("operator_time", (System.currentTimeMillis() - jsonObject.getLong("app_start_time")) / 1000);
                jsonObject.put("exit_type", "unlock_screen_old");
                remoteService.sendUserPathToServer(jsonObject.toString());
                // The path is cleared only after the send returns; an exception anywhere above
                // leaves the stored path as it was.
                SharedPrefsUtils.getLocalStatShared(this).edit().putString("user_operator_path", "").commit();
            } catch (Exception e) {
            }
        }
    }

}
