/*
 * Tracks screen, lock, call and device-cover state for the battery service and reacts to those
 * transitions by launching screens or sending broadcasts. One instance is created through
 * initInstance with the owning service. It listens for call-state changes from construction
 * onward, and register attaches its single broadcast receiver. Screen-on and user-present
 * broadcasts may schedule an auto-saving screen. Screen-on and screen-off while charging may open
 * a charging-animation or lock-show activity, gated by settings, VIP status, overlay permission, a
 * per-day status flag and time since the last unlock, while cover-close broadcasts ask for the
 * quick-charging screen to finish.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fentedex.batterypro2018.activity.AutoSavingActivity;
import com.fentedex.batterypro2018.activity.QuickChargingNewActivity;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScreenStateMonitor {
    /**
     * Shared singleton; unregister resets it to null so the next initInstance builds a fresh
     * monitor.
     */
    private static ScreenStateMonitor instance;

    /**
     * Owning service; every handler reads settings, charging state and unlock info from it and
     * launches activities through it.
     */
    private PowerBatteryRemoteService service;

    /**
     * Starts from an assumed state (cover open, no call, screen on, unlocked) until broadcasts say
     * otherwise; call tracking begins here, before register is called.
     */
    private ScreenStateMonitor(PowerBatteryRemoteService service) {
        this.service = service;
        coverOpen = true;
        calling = false;
        screenOn = true;
        screenLocked = false;
        telephonyManager = (TelephonyManager) this.service.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Returns the existing instance when one exists, ignoring the service argument, so a different
     * service is only bound after unregister has cleared the instance.
     */
    public final static ScreenStateMonitor initInstance(PowerBatteryRemoteService service) {
        if (instance != null) {
            return instance;
        }

        instance = new ScreenStateMonitor(service);
        return instance;
    }

    /**
     * Written only by the cover broadcasts below; a missing or closed cover reading sets it false.
     */
    private boolean coverOpen;
    private boolean calling = false;
    private boolean screenOn;
    private boolean screenLocked;
    private TelephonyManager telephonyManager;
    /**
     * Wall-clock milliseconds of the most recent screen-on broadcast, 0 until the first one
     * arrives.
     */
    private long screenOnTime = 0;
    private boolean extraFlag = false;
    /**
     * Wall-clock milliseconds of the most recent screen-off, passed to AppUtils2.isAutoSaveBattery
     * to decide whether an auto-save screen is due.
     */
    private long screenOffTime = 0;

    public final long getScreenOnTime() {
        return screenOnTime;
    }

    public final boolean isCalling() {
        return calling;
    }

    public final boolean isScreenLocked() {
        return screenLocked;
    }

    public final boolean isScreenOn() {
        return screenOn;
    }

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {

            // Dispatches on the action; anything other than screen on, user present and screen off
            // is treated as a cover event.
            String action = intent.getAction();

            service.getApplication();

            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Auto-save fires here only without a secure keyguard; with one, the matching
                // check runs on USER_PRESENT so it appears after unlock. It is also skipped while
                // charging with boost_charging on, leaving the screen to the charging animation.
                if(SharedPrefsUtils.getRemoteSettingShared(service).getBoolean("auto_saver",false)&&!SystemUtils.isKeyguardSecure(service) &&
                        (!(SharedPrefsUtils.getRemoteSettingShared(service).getBoolean("boost_charging", false)&&service.isCharging()))&&
                        AppUtils2.isAutoSaveBattery(context,screenOffTime)&& service.needAutoSaveAvailable() && AppUtils.isVipRemote(service)){
                    // Waits 2000 ms before opening the auto-saving screen, then records the launch
                    // through updateAutoSaveBatteryTimes.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            Intent intent1 = new Intent(service, AutoSavingActivity.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            service.startActivity(intent1);
                            AppUtils2.updateAutoSaveBatteryTimes(service);
                        }
                    }, 2000);
                }
                // Screen state is updated regardless of the auto-save branch and before the early
                // returns, so the getters reflect screen-on even when no animation follows.
                screenOn = true;
                service.getApplockerManager().doScreenOn();
                screenOnTime = System.currentTimeMillis();

                // The charging animation is only considered while charging and not during a call.
                if (!service.isCharging()) {
                    return;
                }
                if (isCalling()) {
                    return;
                }
                boolean enableChargingAnimation = SharedPrefsUtils.getRemoteSettingShared(service).getBoolean("boost_charging", false);
                if (enableChargingAnimation && AppUtils.isVipRemote(service)) {
                    try {
                        // The stored status is JSON with day_year and status; it only overrides
                        // the default true when day_year is today. Example:
                        // {"day_year":45,"status":false} read on day 45 gives false, read on day
                        // 46 keeps true. Malformed JSON is ignored and also keeps true.
                        String status = SharedPrefsUtils.getRemoteStatShared(service).getString("window_manager_status", "");
                        boolean window_manager_status = true;
                        if (!TextUtils.isEmpty(status)) {
                            try {
                                JSONObject jsonObject = new JSONObject(status);
                                int day_year = jsonObject.getInt("day_year");
                                if(day_year == AppUtils2.getTodayDayInYear()){
                                    window_manager_status = jsonObject.getBoolean("status");
                                }
                            } catch (JSONException e) {
                            }
                        }
                        // With overlay permission and a true status, QuickChargingNewActivity
                        // opens at once; otherwise the lock-show activity chosen by
                        // LockScreenHelper opens after 1500 ms.
                        if (SystemUtils.judgeFloatWindowPermission(service) && window_manager_status) {
                            // t is milliseconds since the service's last unlock. Unlock type 0,
                            // which screen-off also sets, needs t over 2500, while any other type
                            // needs over 10000. Example: unlocked 3000 ms ago with type 0
                            // launches; with type 1 it does not.
                            long t = System.currentTimeMillis() - service.getLastUnlockTime();
                            int unlockType = service.getLastUnlockType();
                            if (unlockType == 0) {
                                if (t > 2500) {
                                    Intent animationActivity = new Intent();
                                    animationActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    animationActivity.setClass(context, QuickChargingNewActivity.class);
                                    context.startActivity(animationActivity);
                                }
                            } else {
                                if (t > 10000) {
                                    Intent animationActivity = new Intent();
                                    animationActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    animationActivity.setClass(context, QuickChargingNewActivity.class);
                                    context.startActivity(animationActivity);
                                }
                            }
                        } else {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    // Recomputed after the delay, so the 1500 ms wait counts
                                    // toward the threshold; e.g. type 0 unlocked 1500 ms before
                                    // the broadcast gives t about 3000 and launches.
                                    long t = System.currentTimeMillis() - service.getLastUnlockTime();
                                    int unlockType = service.getLastUnlockType();
                                    if (unlockType == 0) {
                                        if (t > 2500) {
                                            Intent animationActivity = new Intent();
                                            animationActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            Class activityClass = LockScreenHelper.getCurrentLockShowActivity(service, LockScreenHelper.LockShowType.REMOTE);
                                            animationActivity.setClass(context, activityClass);
                                            context.startActivity(animationActivity);
                                        }
                                    } else {
                                        if (t > 10000) {
                                            Intent animationActivity = new Intent();
                                            animationActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            Class activityClass = LockScreenHelper.getCurrentLockShowActivity(service, LockScreenHelper.LockShowType.REMOTE);
                                            animationActivity.setClass(context, activityClass);
                                            context.startActivity(animationActivity);
                                        }
                                    }
                                }
                            }, 1500);

                        }

                    } catch (Exception e) {
                        // Any failure while reading settings or starting activities is only logged
                        // and ends screen-on handling.
                        e.printStackTrace();
                    }
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // User present means the keyguard was dismissed, so the device counts as unlocked
                // again.
                screenLocked = false;
                service.getApplockerManager().doScreenUserPresent();
                // Secure-keyguard counterpart of the screen-on auto-save check, also skipped when
                // the last unlock type is 1; same 2000 ms delay and launch recording.
                if(SharedPrefsUtils.getRemoteSettingShared(service).getBoolean("auto_saver",false)&&SystemUtils.isKeyguardSecure(service)
                        &&service.getLastUnlockType()!=1&&AppUtils2.isAutoSaveBattery(context,screenOffTime)&&service.needAutoSaveAvailable() &&
                        AppUtils.isVipRemote(service)){
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            Intent intent = new Intent(service, AutoSavingActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            service.startActivity(intent);
                            AppUtils2.updateAutoSaveBatteryTimes(service);
                        }
                    }, 2000);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Screen-off marks the device locked and resets the unlock type to 0, so the next
                // screen-on uses the 2500 ms threshold unless the service records another type
                // meanwhile.
                screenOn = false;
                screenLocked = true;
                service.updateLastunlockType(0);
                service.getApplockerManager().doScreenOff();
                screenOffTime = System.currentTimeMillis();
                // Re-arms auto-save availability on every screen-off, which the screen-on and
                // user-present checks then read through needAutoSaveAvailable.
                service.updateAutoSaveAvailable(true);
                service.protectApps();
                // Unlike the screen-on branch, this one has no catch, so an exception from these
                // calls propagates out of onReceive.
                if (!service.isCharging()) {
                    return;
                }
                if (isCalling()) {
                    return;
                }
                boolean enableChargingAnimation = SharedPrefsUtils.getRemoteSettingShared(service).getBoolean(
                        "boost_charging", false);
                if (enableChargingAnimation && AppUtils.isVipRemote(service)) {
                    String status = SharedPrefsUtils.getRemoteStatShared(service).getString("window_manager_status", "");
                    boolean window_manager_status = true;
                    if (!TextUtils.isEmpty(status)) {
                        try {
                            JSONObject jsonObject = new JSONObject(status);
                            int day_year = jsonObject.getInt("day_year");
                            if(day_year == AppUtils2.getTodayDayInYear()){
                                window_manager_status = jsonObject.getBoolean("status");
                            }
                        } catch (JSONException e) {
                        }

                    }
                    // Same gating as screen-on, but type 0 needs more than 5000 ms since unlock
                    // and the fallback path waits 5000 ms.
                    if (SystemUtils.judgeFloatWindowPermission(service) && window_manager_status) {
                        long t = System.currentTimeMillis() - service.getLastUnlockTime();
                        int unlockType = service.getLastUnlockType();
                        if (unlockType == 0) {
                            if (t > 5000) {
                                Intent animationActivity = new Intent();
                                animationActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                animationActivity.setClass(context, QuickChargingNewActivity.class);
                                context.startActivity(animationActivity);
                            }
                        } else {
                            if (t > 10000) {
                                Intent animationActivity = new Intent();
                                animationActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                animationActivity.setClass(context, QuickChargingNewActivity.class);
                                context.startActivity(animationActivity);
                            }
                        }
                    } else {

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // After the 5000 ms delay t has grown by that amount; e.g. type 0
                                // unlocked 1000 ms before screen-off gives t about 6000, over
                                // 5000, so the lock-show activity opens.
                                long t = System.currentTimeMillis() - service.getLastUnlockTime();
                                int unlockType = service.getLastUnlockType();
                                if (unlockType == 0) {
                                    if (t > 5000) {
                                        Intent animationActivity = new Intent();
                                        animationActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        Class activityClass = LockScreenHelper.getCurrentLockShowActivity(service, LockScreenHelper.LockShowType.REMOTE);
                                        animationActivity.setClass(context, activityClass);
                                        context.startActivity(animationActivity);
                                    }
                                } else {
                                    if (t > 10000) {
                                        Intent animationActivity = new Intent();
                                        animationActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        Class activityClass = LockScreenHelper.getCurrentLockShowActivity(service, LockScreenHelper.LockShowType.REMOTE);
                                        animationActivity.setClass(context, activityClass);
                                        context.startActivity(animationActivity);
                                    }
                                }
                            }
                        }, 5000);
                    }
                } else {
                    // Reached when charging without boost_charging or without VIP: a smart-lock
                    // notification is sent at most once per calendar date and at most 3 times
                    // overall. Example: count 2 and last date yesterday sends one and stores count
                    // 3, after which it never sends again.
                    SharedPreferences sp = SharedPrefsUtils.getRemoteStatShared(service);
                    final int count = sp.getInt("show_smart_lock_notification_times", 0);
                    String lastDateString = sp.getString("last_smart_lock_notification_date","");
                    String date = AppUtils2.getDateStringForToday();
                    if (count < 3 && !date.equals(lastDateString)) {
                        SystemUtils.sendSmartLockNotify(service);
                        // Two separate edits, each committed synchronously, store the new count
                        // and today's date.
                        sp.edit().putInt("show_smart_lock_notification_times", count + 1).commit();
                        sp.edit().putString("last_smart_lock_notification_date", AppUtils2.getDateStringForToday()).commit();
                    }
                }
            } else {
                if (action.equals("com.samsung.cover.OPEN")) {
                    // A missing coverOpen extra reads as false, so it is treated as a closed cover
                    // and the quick-charging screen is told to finish.
                    coverOpen = intent.getBooleanExtra("coverOpen", false);
                    if (!coverOpen) {
                        service.sendBroadcast(new Intent("com.fentedex.battery.action_finish_quick_charging"));
                    }
                } else if (action.equals("com.samsung.ssrm.COVER_OPEN")) {
                    coverOpen = intent.getBooleanExtra("coverOpen", false);
                    if (!coverOpen) {
                        service.sendBroadcast(new Intent("com.fentedex.battery.action_finish_quick_charging"));
                    }
                } else if (action.equals("com.huawei.android.cover.STATE")) {
                    coverOpen = intent.getBooleanExtra("coverOpen", false);
                    if (!coverOpen) {
                        service.sendBroadcast(new Intent("com.fentedex.battery.action_finish_quick_charging"));
                    }
                } else if (action.equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) {
                    // This broadcast carries an integer state instead: 0 means open, any other
                    // value closed; a missing extra defaults to 0, i.e. open.
                    int cover_state = intent.getIntExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 0);
                    coverOpen = cover_state == 0 ? true : false;
                    if (!coverOpen) {
                        service.sendBroadcast(new Intent("com.fentedex.battery.action_finish_quick_charging"));
                    }
                }
            }
        }
    };

    /**
     * Registers the one receiver for screen, unlock and cover actions; the receiver is the field
     * above, so handler state persists across broadcasts.
     */
    public final void register(final Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction("com.samsung.cover.OPEN");
        intentFilter.addAction("com.samsung.ssrm.COVER_OPEN");
        intentFilter.addAction("com.huawei.android.cover.STATE");
        intentFilter.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");
        // Highest priority, so this receiver is ordered ahead of others where the broadcast is
        // delivered in priority order.
        intentFilter.setPriority(Integer.MAX_VALUE);

        try {
            // From API 33 a runtime receiver for broadcasts from other apps must declare an export
            // flag; it is exported so the cover broadcasts reach it. Registration errors are
            // swallowed, leaving the receiver silently unregistered.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(screenReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(screenReceiver, intentFilter);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the singleton before unregistering, so initInstance builds a new monitor even if
     * unregisterReceiver throws, for example when the receiver was never registered.
     */
    public final void unregister() {
        instance = null;
        try {
            service.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call states follow TelephonyManager: 0 idle, 1 ringing, 2 off-hook; both ringing and
     * off-hook count as calling, which suppresses the charging animation.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case 0:
                    calling = false;
                    break;
                case 1:
                    calling = true;
                    break;
                case 2:
                    calling = true;
                    break;
                default:
                    break;
            }

        }
    };

}
