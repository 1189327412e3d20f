/*
 * Shows a full-screen charging screen as a pager of up to three pages. Page 0 is a battery-info
 * page, and selecting it acts as the unlock gesture. Page 1 is the charging fragment the pager
 * opens on. Page 2, added only on SDK versions above 18, is the notification page. onCreate builds
 * the pages, registers a finish receiver and the event bus, binds the remote battery service and
 * broadcasts that charging started; onDestroy undoes these and broadcasts discharge. The bound
 * service in remoteService is shared by the pager listener, startActivity and
 * uploadUserPathToServer, and is null until the connection arrives.
 */
package com.fentedex.batterypro2018.activity.chargeFingerGyroscope;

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
import com.fentedex.batterypro2018.activity.QuickChargingBaseFragmentActivity;
import com.fentedex.batterypro2018.activity.BlankActivity;
import com.fentedex.batterypro2018.activity.DismissKeyguardActivity;
import com.fentedex.batterypro2018.service.LocalService;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import java.util.ArrayList;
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
import unnamed.ChargeFingerFragment;
import unnamed.NotificationAccessUtil;
import unnamed.ChargingFinishEvent;
import unnamed.ChargingPagerAdapter;

public class ChargeFingerGyroscopeActivity extends QuickChargingBaseFragmentActivity implements ChargeFingerFragment.BatteryCallback, NotificationAccessUtil.NotificationCallback {
    public static String fromTag;
    ChargeFingerFragment batteryFragment;
    NotificationAccessUtil notificationFragment;
    /**
     * Created with the activity so that onCreate registers, and onDestroy unregisters, this same
     * instance.
     */
    private MyBroadCasterReceiver chargeReceiver = new MyBroadCasterReceiver();
    private ViewPager viewPager;
    private ChargingPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Set the first time page 2 is selected and never reset, so the settings icon animation runs
     * at most once per activity instance.
     */
    public boolean settingsIconAnimated = false;
    boolean shouldStayOpen = true;
    private int defaultShowId = -100;
    private RequestManager requestQueue;

    /**
     * Callback from the charging fragment that scrolls back to page 1, the charging page.
     */
    @Override
    public void goBack() {
        viewPager.setCurrentItem(1, true);
    }

    /**
     * Scrolls to the notification page; below SDK 19 that page was never added, so the pager holds
     * only two pages.
     */
    @Override
    public void gotoNotification() {
        viewPager.setCurrentItem(2, true);
    }

    /**
     * Adds immersive full-screen flags to the view unless the sticky-immersive bit is already in
     * the starting value; a null view is ignored.
     */
    public void hideSystemUiBarFromView(View view) {
        if (view == null) {
            return;
        }

        int uiOptions = view.getWindowVisibility();
        // OR-ing the sticky bit leaves the value unchanged exactly when that bit is already set,
        // so the flags are applied only when it is missing.
        boolean shouldHideSystemUI = !((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);

        if (shouldHideSystemUI) {
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            // Each flag is added only from the SDK level where it exists: hide-navigation from 14,
            // full-screen from 16, sticky immersive from 18.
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
     * super is never called, so Back cannot close this screen; it only returns page 2 to page 1
     * and asks the charging fragment to close its settings, ignoring any exception.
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
        setContentView(R.layout.activity_charge_lightning);
        ( (PBApplication) getApplication()).initServerConfigurations();
        // This layout replaces the one set above, so findViewById below searches only this layout.
        setContentView(R.layout.activity_quickcharge_screensaver);
        requestQueue = VolleyHelper.newRequestQueue(this);
        String fromStr = getIntent().getStringExtra("from");
        // Only launches whose from extra equals this tag are logged and start boost charging; a
        // missing or different extra skips both.
        if ("smart_lock_notification_from".equals(fromStr)) {
            FlurryAgent.logEvent("open_charging");
            AppUtils2.openBoostCharging(this);
        }


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragments = new ArrayList<Fragment>();
        // Page indices are fixed by insertion order: 0 unlock page, 1 charging page, 2
        // notification page; the listener, back handling and onResume all rely on them.
        fragments.add(new BatteryInfoFragment());
        batteryFragment = new ChargeFingerFragment();
        batteryFragment.setBatteryCallBack(this);

        fragments.add(batteryFragment);

        // Above SDK 18 only; otherwise notificationFragment stays null and every other use must
        // check it.
        if (AndroidUtil.getAndroidSDKVersion() > 18) {
            notificationFragment = new NotificationAccessUtil();
            notificationFragment.init(this, this);
            fragments.add(notificationFragment);
        }

        pagerAdapter = new ChargingPagerAdapter(getSupportFragmentManager(), fragments,this);
        viewPager.setAdapter(pagerAdapter);
        // Opening on page 1 makes swiping toward page 0 the unlock gesture; an offscreen limit of
        // 3 keeps every page alive.
        viewPager.setCurrentItem(1, true);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // On unlock the path is uploaded first, while remoteService may be set, then
                // receivers are cancelled, unlock time 0 is reported, and the activity finishes; a
                // null service only prints the exception.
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
                        // Each return to the charging page asks the fragment to reload its
                        // priority ad before the page change is reported.
                        batteryFragment.getPriorityAd();

                        onFragmentChange("quick_charging_battery_fragment_old");
                    } else if (i == 2) {
                        // Page 2 exists only when notificationFragment was added, so it is not
                        // null-checked here.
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
        // Any component sending this action closes the screen through MyBroadCasterReceiver.
        intentFilter.addAction("com.fentedex.battery.action_finish_quick_charging");
        LockScreenHelper.registerReceiver(this, chargeReceiver, intentFilter);
        Intent intent = new Intent(this, PowerBatteryRemoteService.class);
        // Binding completes asynchronously; remoteService stays null until onServiceConnected
        // runs.
        bindService(intent, remoteConnection, Context.BIND_AUTO_CREATE);

        // Paired with the discharge broadcast sent from onDestroy.
        sendBroadcast(new Intent("com.fentedex.common.action_charging"));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Reports the starting page here because setCurrentItem ran before the listener was
        // installed, so no selection callback reported it.
        onFragmentChange("quick_charging_battery_fragment_old");
    }

    /**
     * Tears down what onCreate set up; the later steps are each wrapped so one failure does not
     * skip the discharge broadcast or super.onDestroy.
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
     * Main-thread event-bus handler: a ChargingFinishEvent closes the screen the same way the
     * finish broadcast does.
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
     * On every resume, LocalService is started again, the notification ad is refreshed when page 2
     * is showing, immersive mode is reapplied and the keyguard-dismissing activity is closed; each
     * failure is swallowed so later steps still run.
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
     * Routes launches that look like overlay or ad screens: they report unlock time 1 to the
     * service and, while the keyguard is locked, the real intent is stored in the application's
     * lastIntent and BlankActivity is started instead.
     */
    @Override
    public void startActivity(Intent intent) {

        // Any intent with an action qualifies at once; only action-less intents are inspected
        // further.
        boolean shouldCallOnOverlayOpened = intent.getAction() != null;

        if (!shouldCallOnOverlayOpened) {
            Bundle bundle = intent.getExtras();
            try {

                // A null component or missing extras throw here; the empty catch leaves the flag
                // false and the intent is started normally.
                String actName = intent.getComponent().getClassName();


                if ( (actName != null) && (actName.equals("com.facebook.ads.AudienceNetworkActivity"))) {
                    shouldCallOnOverlayOpened = true;
                } else {
                    // Matches key names by substring and stops at the first hit.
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

        // Any exception in this branch is only printed, and the intent is then not started.
        if (shouldCallOnOverlayOpened) {
            try {
                if (null != remoteService) {
                    remoteService.updateUnLockTime(1);
                }
                if (DeviceStateUtils.isKeyguardLocked(this)) {
                    ( (PBApplication) getApplication()).lastIntent = intent;
                    Intent startIntent = new Intent(ChargeFingerGyroscopeActivity.this, BlankActivity.class);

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
     * Written only by remoteConnection: null before binding completes and after a disconnect.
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
     * Closes out the stored user-path JSON and sends it through the service. It stamps end_time
     * and operator_time on the last fragment of the last operator entry (if not already ended), on
     * that operator entry and on the root, and sets the exit type. Example: start_time 1,000,000
     * ms and now 1,065,500 ms give operator_time 65 seconds, because integer division drops the
     * remainder.
     */
    public void uploadUserPathToServer() {
        String lastUserAppPath = SharedPrefsUtils.getLocalStatShared(this).getString("user_operator_path", "");
        // An empty stored value does nothing; a parse error, missing key, empty array or null
        // service ends in the silent catch, leaving the stored path in place.
        if (!TextUtils.isEmpty(lastUserAppPath)) {
            try {

                JSONObject appPathObj = new JSONObject(lastUserAppPath);

                JSONArray operatorArr = appPathObj.getJSONArray("operator");

                // Only the last operator entry is updated; an empty array makes the index -1 and
                // the call throws.
                JSONObject operatObj = operatorArr.getJSONObject(operatorArr.length() - 1);

                JSONArray fragments = null;
                if (operatObj.has("fragments")) {
                    fragments = operatObj.getJSONArray("fragments");
                }

                if (null != fragments) {
                    if (fragments.length() > 0) {
                        JSONObject fragmentObj = fragments.getJSONObject(fragments.length() - 1);
                        // A fragment that already has end_time keeps its original times.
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

                // Reached only after the send call returns, so any earlier failure leaves the
                // stored path untouched.
                SharedPrefsUtils.getLocalStatShared(this).edit().putString("user_operator_path", "").commit();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Handles the finish action registered in onCreate: it cancels both fragments' receivers and
     * closes the activity.
     */
    public class MyBroadCasterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Assigned in onCreate before the receiver is registered, so it is not null-checked.
            batteryFragment.cancelBroadcastReceiver();
            if (null != notificationFragment) {
                notificationFragment.cancelBroadcastReceiver();
            }

            finish();
        }

    }

}
