/*
 * Presents a full-screen charging screen in a pager of up to three pages. The pager background
 * comes from a locally stored show entry chosen by a saved id. Page 0 is the battery-info page
 * whose selection unlocks and closes the screen, page 1 the QuickChargeFragment2 charging page it
 * opens on, and page 2, only above SDK 18, the notification page. onCreate registers a finish
 * receiver and the event bus, binds the remote battery service and broadcasts charging; onDestroy
 * reverses these and broadcasts discharge. remoteService, filled by the connection callback, is
 * shared by the pager listener, startActivity and uploadUserPathToServer.
 */
package com.fentedex.batterypro2018.activity.chargeFullScGif;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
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
import com.fentedex.batterypro2018.activity.QuickChargingBaseFragmentActivity;
import com.fentedex.batterypro2018.activity.BlankActivity;
import com.fentedex.batterypro2018.activity.DismissKeyguardActivity;
import com.fentedex.batterypro2018.bean.LockShowBean;
import com.fentedex.batterypro2018.service.LocalService;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ChargeShowFileUtil;
import unnamed.SharedPrefsUtils;
import unnamed.AppUtils2;
import unnamed.DeviceStateUtils;
import unnamed.AndroidUtil;
import unnamed.EventBus;
import unnamed.RequestManager;
import unnamed.VolleyHelper;
import unnamed.BatteryService;
import unnamed.BatteryInfoFragment;
import unnamed.QuickChargeFragment2;
import unnamed.NotificationAccessUtil;
import unnamed.ChargingFinishEvent;
import unnamed.LockScreenHelper;
import unnamed.ChargingPagerAdapter;

public class ChargeFullScGifActivity extends QuickChargingBaseFragmentActivity implements QuickChargeFragment2.NotificationCallback, NotificationAccessUtil.NotificationCallback {
    public static String fromTag;
    QuickChargeFragment2 batteryFragment;
    NotificationAccessUtil notificationFragment;
    /**
     * One instance, so the receiver registered in onCreate is the same one unregistered in
     * onDestroy.
     */
    private MyBroadCasterReceiver chargeReceiver = new MyBroadCasterReceiver();
    private ViewPager viewPager;
    private ChargingPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Becomes true on the first visit to page 2 and is never cleared, limiting the settings icon
     * animation to once per activity.
     */
    public boolean settingsIconAnimated = false;
    boolean shouldStayOpen = true;
    /**
     * Fallback show id used when none has been saved.
     */
    private int defaultShowId = -100;
    private RequestManager requestQueue;

    /**
     * Charging-fragment callback that scrolls back to page 1.
     */
    @Override
    public void goBack() {
        viewPager.setCurrentItem(1, true);
    }

    /**
     * Scrolls to page 2; on SDK 18 and lower the notification page was never added and the pager
     * has only two pages.
     */
    @Override
    public void gotoNotification() {
        viewPager.setCurrentItem(2, true);
    }

    /**
     * Applies immersive full-screen flags when the sticky-immersive bit is absent from the
     * starting value; a null view returns immediately.
     */
    public void hideSystemUiBarFromView(View view) {
        if (view == null) {
            return;
        }

        int uiOptions = view.getWindowVisibility();
        // The OR equals the original value only when the sticky bit is already present, which is
        // the case that skips the update.
        boolean shouldHideSystemUI = !((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);

        if (shouldHideSystemUI) {
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            // Flags are gated by SDK level: hide-navigation from 14, full-screen from 16, sticky
            // immersive from 18.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Without a call to super, Back never closes the screen; it moves page 2 back to page 1 and
     * closes the charging fragment's settings, with exceptions ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            if (viewPager.getCurrentItem() == 2) {
                viewPager.setCurrentItem(1, true);
            }

            if (batteryFragment != null) {
                batteryFragment.colseSetting();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_full_sc_gif);
        ( (PBApplication) getApplication()).initServerConfigurations();
        requestQueue = VolleyHelper.newRequestQueue(this);
        String fromStr = getIntent().getStringExtra("from");
        // Logging and boost charging happen only for launches whose from extra carries this exact
        // tag.
        if ("smart_lock_notification_from".equals(fromStr)) {
            FlurryAgent.logEvent("open_charging");
            AppUtils2.openBoostCharging(this);
        }

        viewPager = (ViewPager) findViewById(R.id.vp_viewpager);

        // Falls back to defaultShowId when no show has been saved, and that id is passed to the
        // lookup as is.
        int charge_show_id = SharedPrefsUtils.getLocalStatShared(this).getInt("charge_show_id_version_1", defaultShowId);

        LockShowBean bean = ChargeShowFileUtil.getLockShowBeanFromID(LockScreenHelper.LockShowType.LOCAL, this, charge_show_id);
        // The background colour is changed only when a show entry is found and its colour string
        // is non-empty; otherwise the layout's own background stays.
        if (bean != null && !TextUtils.isEmpty(bean.backgroundColor)) {
            viewPager.setBackgroundColor(Color.parseColor(bean.backgroundColor));
        }
        fragments = new ArrayList<Fragment>();
        // Insertion order fixes the indices the listener and back handling use: 0 unlock, 1
        // charging, 2 notification.
        fragments.add(new BatteryInfoFragment());
        batteryFragment = new QuickChargeFragment2();
        batteryFragment.setBatteryCallBack(this);

        fragments.add(batteryFragment);

        // Added only above SDK 18, so notificationFragment is null on older devices and must be
        // checked before use.
        if (AndroidUtil.getAndroidSDKVersion() > 18) {
            notificationFragment = new NotificationAccessUtil();
            notificationFragment.init(this, this);
            fragments.add(notificationFragment);
        }

        pagerAdapter = new ChargingPagerAdapter(getSupportFragmentManager(), fragments,this);
        viewPager.setAdapter(pagerAdapter);
        // Opening on page 1 leaves page 0 as the swipe-to-unlock target; the offscreen limit of 3
        // keeps all pages alive.
        viewPager.setCurrentItem(1, true);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Unlocking uploads the path while the service may still be bound, cancels the
                // fragments' receivers, reports unlock time 0 and finishes; a null service only
                // prints the exception.
                if (i == 0) {
                    //滑动解锁，退出之前上传一次用户路径
                    uploadUserPathToServer();
                    batteryFragment.cancelBroadcastReceiver();
                    if (null != notificationFragment) {
                        notificationFragment.cancelBroadcastReceiver();
                    }
                    shouldStayOpen = false;

                    try {
                        remoteService.updateUnLockTime(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    finish();
                } else {
                    if (i == 1) {

                        // Unlike page 2, returning here only reports the page change and does not
                        // reload an ad.
                        onFragmentChange("quick_charging_battery_fragment_old");
                    } else if (i == 2) {
                        // Reachable only when the notification page was added, so
                        // notificationFragment is used without a null check.
                        notificationFragment.getPriorityAd();

                        //设置图标动画只播放一次
                        if (!settingsIconAnimated) {
                            settingsIconAnimated = true;
                            notificationFragment.animationSettingsIcon();
                        }

                        onFragmentChange("quick_charging_notification_old");
                    }

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });


        IntentFilter intentFilter = new IntentFilter();
        // Broadcasting this action from elsewhere closes the screen through MyBroadCasterReceiver.
        intentFilter.addAction("com.fentedex.battery.action_finish_quick_charging");
        LockScreenHelper.registerReceiver(this, chargeReceiver, intentFilter);
        Intent intent = new Intent(this, PowerBatteryRemoteService.class);
        // The connection arrives later, so remoteService can be null during the first moments
        // after creation.
        bindService(intent, remoteConnection, Context.BIND_AUTO_CREATE);

        // Counterpart of the discharge broadcast sent in onDestroy.
        sendBroadcast(new Intent("com.fentedex.common.action_charging"));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The initial page is reported explicitly because it was selected before the listener
        // existed, so no selection callback fired for it.
        onFragmentChange("quick_charging_battery_fragment_old");
    }

    /**
     * Undoes onCreate's setup; the later steps are guarded individually so a failure still lets
     * the discharge broadcast and super.onDestroy run.
     */
    @Override
    public void onDestroy() {
        ( (PBApplication) getApplication()).setScreenSaverActivity(null);
        unregisterReceiver(chargeReceiver);
        unbindService(remoteConnection);
        if (batteryFragment != null) {
            batteryFragment.cancelBroadcastReceiver();

        }
        if (null != notificationFragment) {
            notificationFragment.cancelBroadcastReceiver();
        }
        try {
            if (null != requestQueue) {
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
            batteryFragment.stopGif();
        } catch (Exception e) {

        }
        sendBroadcast(new Intent("com.fentedex.common.action_discharge"));

        super.onDestroy();
    }

    /**
     * Main-thread event-bus handler that closes the screen on a ChargingFinishEvent, cancelling
     * receivers first, just as the finish broadcast does.
     */
    public void onEventMainThread(ChargingFinishEvent event) {
        if (batteryFragment != null) {
            batteryFragment.cancelBroadcastReceiver();
        }
        if (null != notificationFragment) {
            notificationFragment.cancelBroadcastReceiver();
        }
        finish();
    }

    /**
     * Each resume restarts LocalService, refreshes the notification ad when page 2 is showing,
     * reapplies immersive mode and closes the keyguard-dismissing activity; failures are swallowed
     * step by step.
     */
    @Override
    public void onResume() {
        super.onResume();
        startServices();
        try {
            viewPager.getCurrentItem();

            if (viewPager.getCurrentItem() == 2) {
                notificationFragment.getPriorityAd();
            }
        } catch (Exception e) {

        }

        try {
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
     * Intercepts launches that look like overlay or ad screens: they report unlock time 1 and,
     * while the keyguard is locked, the real intent is kept in the application's lastIntent and
     * BlankActivity is launched instead.
     */
    @Override
    public void startActivity(Intent intent) {

        // An intent carrying an action qualifies immediately; only action-less intents go through
        // the checks below.
        boolean shouldCallOnOverlayOpened = intent.getAction() != null;

        if (!shouldCallOnOverlayOpened) {
            Bundle bundle = intent.getExtras();
            try {

                // If the component or the extras are null an exception is thrown here; the empty
                // catch keeps the flag false and the launch proceeds normally.
                String actName = intent.getComponent().getClassName();

                if ( (actName != null) && (actName.equals("com.facebook.ads.AudienceNetworkActivity"))) {
                    shouldCallOnOverlayOpened = true;
                } else {
                    // A substring match on any extra key name qualifies the intent, and the loop
                    // stops at the first match.
                    for (String keyName : bundle.keySet()) {
                        if (!TextUtils.isEmpty(keyName)) {
                            if (keyName.contains("shouldCallOnOverlayOpened") || keyName.contains("com.google.android.gms.ads")) {
                                shouldCallOnOverlayOpened = true;
                                break;
                            }
                        }

                    }

                }
            } catch (Exception e) {

            }

        }
        // An exception in this branch is printed and the intent is not launched.
        if (shouldCallOnOverlayOpened) {
            try {
                if (null != remoteService) {
                    remoteService.updateUnLockTime(1);
                }
                if (DeviceStateUtils.isKeyguardLocked(this)) {
                    ( (PBApplication) getApplication()).lastIntent = intent;
                    Intent startIntent = new Intent(ChargeFullScGifActivity.this, BlankActivity.class);

                    super.startActivity(startIntent);
                } else {
                    super.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.startActivity(intent);
        }

    }

    protected void startServices() {
        startService(new Intent(this, LocalService.class));
    }

    /**
     * Set and cleared only by remoteConnection; null before binding finishes and after
     * disconnection.
     */
    public BatteryService remoteService = null;

    public ServiceConnection remoteConnection = new ServiceConnection() {

        // Wraps the binder in the service interface and immediately asks it to refresh the charge
        // record state.
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteService = BatteryService.Stub.asInterface(service);
            try {
                remoteService.updateChargeRecordState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;

        }
    };

    /**
     * Finalizes the saved user-path JSON and hands it to the service. It sets end_time and
     * operator_time on the last fragment of the last operator entry (unless that fragment already
     * ended), on that operator entry and on the root, then sets the exit type. Example:
     * app_start_time 2,000,000 ms and now 2,125,999 ms give operator_time 125 seconds, since the
     * division truncates.
     */
    public void uploadUserPathToServer() {
        String lastUserAppPath = SharedPrefsUtils.getLocalStatShared(this).getString("user_operator_path", "");
        // Does nothing when no path is saved; a parse error, missing key, empty array or null
        // service falls into the silent catch, and the saved path is kept.
        if (!TextUtils.isEmpty(lastUserAppPath)) {
            try {

                JSONObject appPathObj = new JSONObject(lastUserAppPath);

                JSONArray operatorArr = appPathObj.getJSONArray("operator");

                // Only the final operator entry is touched; an empty array gives index -1 and
                // throws.
                JSONObject operatObj = operatorArr.getJSONObject(operatorArr.length() - 1);

                JSONArray fragments = null;
                if (operatObj.has("fragments")) {
                    fragments = operatObj.getJSONArray("fragments");
                }

                if (null != fragments) {
                    if (fragments.length() > 0) {
                        JSONObject fragmentObj = fragments.getJSONObject(fragments.length() - 1);
                        // A fragment that already carries end_time keeps its recorded times.
                        if (!fragmentObj.has("end_time")) {
                            fragmentObj.put("end_time", System.currentTimeMillis());
                            fragmentObj.put("operator_time", (System.currentTimeMillis() - fragmentObj.getLong("start_time")) / 1000);
                        }
                    }
                }
                operatObj.put("end_time", System.currentTimeMillis());
                operatObj.put("operator_time", (System.currentTimeMillis() - operatObj.getLong("start_time")) / 1000);

                appPathObj.put("app_end_time", System.currentTimeMillis());
                appPathObj.put("operator_time", (System.currentTimeMillis() - appPathObj.getLong("app_start_time")) / 1000);
                appPathObj.put("exit_type", "unlock_screen_old");
                remoteService.sendUserPathToServer(appPathObj.toString());

                // Runs only after the send call returns, so an earlier failure leaves the saved
                // path in place.
                SharedPrefsUtils.getLocalStatShared(this).edit().putString("user_operator_path", "").commit();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Receives the finish action registered in onCreate: it cancels both fragments' receivers and
     * finishes the activity.
     */
    public class MyBroadCasterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // batteryFragment is assigned in onCreate before this receiver is registered, which is
            // why no null check is made.
            batteryFragment.cancelBroadcastReceiver();
            if (null != notificationFragment) {
                notificationFragment.cancelBroadcastReceiver();
            }

            finish();
        }
    }

}
