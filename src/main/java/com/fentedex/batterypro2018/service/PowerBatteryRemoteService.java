package com.fentedex.batterypro2018.service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Base64;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.WindowManager;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.SwitchModeReminderActivity;
import com.fentedex.batterypro2018.bean.AppPowerBean;
import com.fentedex.batterypro2018.bean.BatteryPowerBean;
import com.fentedex.batterypro2018.bean.ProtectLogBean;
import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.bean.SchedulePowerMode;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;
import com.fentedex.batterypro2018.model.database.BatteryBean;
import com.fentedex.batterypro2018.model.database.BatterySaverResultBean;
import com.fentedex.batterypro2018.model.database.BatteryStat;
import com.fentedex.batterypro2018.model.database.ChargeRecordBean;
import com.fentedex.batterypro2018.model.database.WhiteListBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppNameUtils;
import unnamed.ApplockerManager;
import unnamed.AppUtils;
import unnamed.AppUsageUtils;
import unnamed.AppUtils2;
import unnamed.BatteryBeanDao;
import unnamed.BatteryChargeMonitor;
import unnamed.BatteryPowerDao;
import unnamed.BatterySaverResultDao;
import unnamed.BatteryService;
import unnamed.BatteryUtils;
import unnamed.ChargeRecordDao;
import unnamed.ChargingSpeedData;
import unnamed.DatabaseManager;
import unnamed.NotificationReporter;
import unnamed.SaverModeDao;
import unnamed.ScheduleTimeDao;
import unnamed.ScreenStateMonitor;
import unnamed.ServerConfigUtils;
import unnamed.ServerConfiguration;
import unnamed.SharedPrefsUtils;
import unnamed.ShortcutBadgeManager;
import unnamed.WhiteListDao;
import unnamed.WidgetBroadcastManager;

/**
 * The bound service of the ":base" process. It keeps the battery and screen monitors running and
 * answers the BatteryService calls of every screen, on the database and the remote preference
 * files.
 */
public class PowerBatteryRemoteService extends Service {

    /**
     * Notifications on API 26 and later must name this id; createChannel registers it.
     */
    public static final String CHANNEL_ID = "battery_pro";

    private BatteryChargeMonitor chargeMonitor;
    private ScreenStateMonitor screenMonitor;
    private ServerConfiguration serverConfiguration;
    private ShortcutBadgeManager shortcutBadgeManager;
    private ApplockerManager applockerManager;
    private long lastUnlockTime = 0;
    private int lastUnlockType = 0;
    /**
     * Kept in memory only, so it is true again after the service restarts.
     */
    private boolean autoSaveAvailable = true;
    // Each app's foreground time today at the last level record, and its use (mAs) since the
    // screen went on.
    private final Map<String, Long> foregroundTimes = new HashMap<>();
    /**
     * Filled only by recordAppPower and emptied by protectApps at each screen-off.
     */
    private final Map<String, Long> useSinceScreenOn = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Made first, so the channel exists before anything in this process posts on it.
        createChannel(this);
        // Must come before recordAppPower and every binder call, which reach the database through
        // DatabaseManager.getInstance().
        DatabaseManager.init(this);
        // Restores what updateServerConfigurations last stored; the value is an empty string
        // before the first store.
        serverConfiguration = ServerConfigUtils.getServerConfigration(remoteStat().getString("server_configurations", ""));
        shortcutBadgeManager = new ShortcutBadgeManager(this);
        applockerManager = new ApplockerManager(this);
        // Set before the check starts, so the password screen in this process finds the locker
        // from the first tick.
        runningApplocker = applockerManager;
        applockHandler.post(applockCheck);
        WidgetBroadcastManager.initInstance(this);
        chargeMonitor = BatteryChargeMonitor.initInstance(this);
        chargeMonitor.register(this);
        // With levelDrop 0 this only records each app's foreground time as a baseline. The first
        // real drop is then shared by use since the service started.
        recordAppPower(0);
        screenMonitor = ScreenStateMonitor.initInstance(this);
        screenMonitor.register(this);
        // ACTION_TIME_TICK reaches only receivers registered in code, once a minute; onDestroy
        // unregisters it.
        registerReceiver(scheduleReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onDestroy() {
        // Stops the half-second loop, which would otherwise keep reposting on the main looper
        // after the service is gone.
        applockHandler.removeCallbacks(applockCheck);
        chargeMonitor.unregister();
        screenMonitor.unregister();
        WidgetBroadcastManager.initInstance(this).unregister();
        unregisterReceiver(scheduleReceiver);
        super.onDestroy();
    }

    // The time schedules, checked each minute: on a schedule's day, its start minute offers its
    // within mode and its end minute its outer mode, through SwitchModeReminderActivity, which
    // applies the mode after its countdown.
    private final BroadcastReceiver scheduleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Calendar now = Calendar.getInstance();
            // Minute of the day: 23:30 is 1410, and 07:00 is 420.
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            int today = now.get(Calendar.DAY_OF_WEEK);
            for (ScheduleTimeMode schedule : new ScheduleTimeDao().findAllItems()) {
                int start = schedule.getStarthour() * 60 + schedule.getStartmin();
                // Matching is by exact minute, so a tick that misses that minute skips the change
                // for that day.
                int end = schedule.getEndhour() * 60 + schedule.getEndmin();
                // An overnight schedule ends on the day after the one it is set for.
                int endDay = end < start ? (today + 5) % 7 + 1 : today;
                // When start equals end, only the within mode is offered, since the end check is
                // the else branch.
                if (minute == start && onDay(schedule, today)) {
                    offerMode(schedule, schedule.getWithin());
                } else if (minute == end && onDay(schedule, endDay)) {
                    offerMode(schedule, schedule.getOuter());
                }
            }
        }
    };

    private static boolean onDay(ScheduleTimeMode schedule, int day) {
        // String.valueOf turns a null list into "null", which matches no day instead of throwing.
        for (String d : String.valueOf(schedule.getWeekdays()).split(",")) {
            if (d.trim().equals(String.valueOf(day))) return true;
        }
        return false;
    }

    private void offerMode(ScheduleTimeMode schedule, long modeId) {
        // Stays -1 when no mode is selected; if several are, the last one listed wins.
        long current = -1;
        for (SaverModeBean mode : saverModeDao().findAllItems()) {
            if (mode.selected) current = mode.id;
        }
        Intent intent = new Intent(this, SwitchModeReminderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", 0);
        // For example "23:00-07:00"; Locale.US keeps the digits ASCII in any system language.
        intent.putExtra("condition", String.format(Locale.US, "%02d:%02d-%02d:%02d", schedule.getStarthour(),
                schedule.getStartmin(), schedule.getEndhour(), schedule.getEndmin()));
        intent.putExtra("mode_id", modeId);
        intent.putExtra("current_mode_id", current);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The app's one notification channel, needed from API 26 on. */
    public static void createChannel(Context context) {
        // Creating a channel whose id exists changes at most its name, so repeated calls keep one
        // channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public ServerConfiguration getServerConfigration() {
        return serverConfiguration;
    }

    public ShortcutBadgeManager getShortcutBadgeManager() {
        return shortcutBadgeManager;
    }

    public ApplockerManager getApplockerManager() {
        return applockerManager;
    }

    // App lock: while the locker watches, the app brought to the front is read from the usage
    // events every half second, and a locked one gets the password screen over it. That screen
    // runs in this process and unlocks through the running service's locker.
    private static ApplockerManager runningApplocker;
    private final Handler applockHandler = new Handler(Looper.getMainLooper());
    private long applockCheckedTime = System.currentTimeMillis();
    private final Runnable applockCheck = new Runnable() {
        public void run() {
            long now = System.currentTimeMillis();
            // Usage events need API 21.
            if (Build.VERSION.SDK_INT >= 21 && applockerManager.isWatching()) {
                UsageEvents events = ((UsageStatsManager) getSystemService(USAGE_STATS_SERVICE)).queryEvents(applockCheckedTime, now);
                UsageEvents.Event event = new UsageEvents.Event();
                String front = null;
                // Only the last app moved to the front in this window counts; earlier ones in the
                // same half second are not checked.
                while (events.hasNextEvent()) {
                    events.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) front = event.getPackageName();
                }
                if (front != null && applockerManager.needLock(front)) {
                    startActivity(new Intent(PowerBatteryRemoteService.this,
                            com.fentedex.batterypro2018.activity.AppLockPasswordActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("pkg", front));
                }
                // The next query starts here, so no event is read twice.
                applockCheckedTime = now;
            }
            // Reposted on every run, watching or not; only removeCallbacks in onDestroy ends the
            // loop.
            applockHandler.postDelayed(this, 500);
        }
    };

    public static ApplockerManager getRunningApplocker() {
        return runningApplocker;
    }

    public long getLastUnlockTime() {
        return lastUnlockTime;
    }

    public int getLastUnlockType() {
        return lastUnlockType;
    }

    public void updateLastunlockType(int type) {
        lastUnlockType = type;
    }

    public boolean isCalling() {
        return screenMonitor.isCalling();
    }

    public boolean isCharging() {
        return chargeMonitor.isCharging();
    }

    public boolean isHome() {
        return chargeMonitor.isHome();
    }

    public boolean isScreenLocked() {
        return screenMonitor.isScreenLocked();
    }

    public boolean needAutoSaveAvailable() {
        return autoSaveAvailable;
    }

    public void updateAutoSaveAvailable(boolean available) {
        autoSaveAvailable = available;
    }

    public void showChargingFinishAlertWindow() {
        showAlert(getString(R.string.charging_complete_title), getString(R.string.charging_complete_content));
    }

    public void showChargingSlowlyAlertWindow(ChargingSpeedData data) {
        showAlert(getString(R.string.charging_slowly_title), getString(R.string.charging_slowly_content, String.valueOf(data.reducePercent)));
    }

    // A floating alert over other apps; it needs the overlay permission.
    private void showAlert(final String title, final String message) {
        // Without the overlay permission on API 23 and later, the alert is dropped without notice.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) return;
        // Callers include binder threads, and a dialog must be built and shown on a looper thread,
        // here the main one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(getApplicationContext())
                        .setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
                // An application context has no window token, so the dialog needs an overlay
                // window type; TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT from API 26.
                dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
            }
        });
    }

    /**
     * Writes to these files use commit, which returns only after the value is written to disk.
     */
    private SharedPreferences remoteStat() {
        return SharedPrefsUtils.getRemoteStatShared(this);
    }

    private SharedPreferences protectLog() {
        return getSharedPreferences("protect_log", MODE_PRIVATE);
    }

    private SharedPreferences remoteSetting() {
        return SharedPrefsUtils.getRemoteSettingShared(this);
    }

    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        // Local midnight of the current day; the usage totals and getTodayPower count from here.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private double averageCurrentMilliAmps() {
        BatteryManager manager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
        // The property is in microamps, so 1500000 gives 1500.0 mA. The sign is dropped, so
        // charging and discharging read alike.
        return Math.abs(manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE)) / 1000.0;
    }

    // Sends a record off the binder thread, and on success broadcasts the given acknowledgement.
    private void sendStatAsync(final JSONObject data, final String ackAction) {
        // The post is network work and runs off the binder thread; a failed post sends no
        // acknowledgement.
        new Thread(new Runnable() {
            public void run() {
                if (NotificationReporter.post(PowerBatteryRemoteService.this, data) && ackAction != null) {
                    sendBroadcast(new Intent(ackAction));
                }
            }
        }).start();
    }

    private JSONObject baseData() throws Exception {
        JSONObject data = new JSONObject();
        SharedPreferences stat = remoteStat();
        // The stored model name wins; Build.MODEL is used only when setBatteryCapacity has set
        // none.
        data.put("model", stat.getString("model_name", Build.MODEL));
        data.put("battery_capacity", stat.getString("battery_capacity", ""));
        data.put("osver", Build.VERSION.RELEASE);
        data.put("lang", remoteSetting().getString("lion_language", ""));
        data.put("first_launch_time", stat.getLong("first_launch_time", 0));
        return data;
    }

    private SaverModeDao saverModeDao() {
        return (SaverModeDao) DatabaseManager.getInstance().createItemDao(SaverModeDao.TYPE);
    }

    private List<ChargeRecordBean> allChargeRecords() {
        return ((ChargeRecordDao) DatabaseManager.getInstance().createItemDao(20)).findAllItems();
    }

    private List<String> protectWhiteList() {
        List<String> list = new ArrayList<>();
        try {
            // A value that does not parse leaves the list empty; an entry that fails keeps the
            // entries read before it.
            JSONArray array = new JSONArray(remoteStat().getString("protect_white_list", "[]"));
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private void saveProtectWhiteList(List<String> list) {
        // Stored as a JSON array of package names, the form protectWhiteList reads back.
        remoteStat().edit().putString("protect_white_list", new JSONArray(list).toString()).commit();
    }

    /**
     * Called when the service starts and by the battery monitor on each level change: when the
     * level fell (unplugged), the charge used since the last record, in mAs as
     * BatteryUtils.getmAHUnit reads it, is shared among the apps by their foreground time since
     * then, and added to their records for today and to the total (uid -1). Without usage access
     * nothing is shared.
     */
    public void recordAppPower(int levelDrop) {
        if (!AppUsageUtils.isAppUsageOpen(this)) return;
        Map<String, Long> used = new HashMap<>();
        long total = 0;
        UsageStatsManager usage = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        // the first reading is only the starting point; a package first seen after it counts from 0
        boolean first = foregroundTimes.isEmpty();
        for (UsageStats stats : usage.queryAndAggregateUsageStats(startOfToday(), System.currentTimeMillis()).values()) {
            Long last = foregroundTimes.put(stats.getPackageName(), stats.getTotalTimeInForeground());
            // Totals count from midnight, so the first reading after midnight falls below the
            // stored one; the difference is clamped to 0.
            long time = first ? 0 : Math.max(0, stats.getTotalTimeInForeground() - (last == null ? 0 : last));
            used.put(stats.getPackageName(), time);
            total += time;
        }
        if (levelDrop <= 0 || total == 0) return;
        // 1 % of a 3000 mAh battery is 30 mAh, or 108000 mAs, so a 2 % drop gives 216000 mAs.
        double charge = levelDrop * BatteryUtils.getBatteryCapacity(this) * 36; // capacity / 100 * 3600
        long sum = 0;
        for (Map.Entry<String, Long> app : used.entrySet()) {
            // For example, 30 s of a 120 s total with 216000 mAs gives 54000. Shares that round to
            // 0 are skipped.
            long share = Math.round(charge * app.getValue() / total);
            if (share == 0) continue;
            int uid = 0;
            try {
                uid = getPackageManager().getApplicationInfo(app.getKey(), 0).uid;
            } catch (Exception e) {
                // not installed: kept under uid 0
            }
            addAppPower(app.getKey(), uid, share);
            Long before = useSinceScreenOn.get(app.getKey());
            useSinceScreenOn.put(app.getKey(), share + (before == null ? 0 : before));
            sum += share;
        }
        // The total is the sum of the rounded shares actually recorded, so it matches what the
        // apps received this time.
        addAppPower("", -1, sum);
    }

    private void addAppPower(String packageName, int uid, long use) {
        BatteryBeanDao dao = (BatteryBeanDao) DatabaseManager.getInstance().createItemDao(BatteryBeanDao.TYPE);
        // Found by name alone: an existing record keeps its first uid, and the total is the record
        // named "".
        BatteryBean bean = dao.findItemByPkgName(packageName);
        if (bean == null) {
            bean = new BatteryBean();
            bean.packageName = packageName;
            bean.uid = uid;
        }
        bean.powerUsage += use;
        dao.saveItem(bean);
    }

    /**
     * Called by the screen monitor when the screen goes off: with power protect on, each app that
     * used power since the screen went on and is not on the protect white list is stopped, and its
     * protect-log entry counts the block, its use today and the charge saved (its use while the
     * screen was on).
     */
    public void protectApps() {
        // Copied and cleared before the status check, so each screen-on period starts from zero
        // even with protect off.
        Map<String, Long> used = new HashMap<>(useSinceScreenOn);
        useSinceScreenOn.clear();
        if (!remoteSetting().getBoolean("protect_status", false)) return;
        List<String> whiteList = protectWhiteList();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        try {
            Map<String, ProtectLogBean> logs = new HashMap<>();
            // The binder's own methods, called directly in this process, so the log uses the same
            // parcel form as for remote callers.
            for (ProtectLogBean entry : binder.getProtectLogList()) {
                logs.put(entry.packageName, entry);
            }
            for (Map.Entry<String, Long> app : used.entrySet()) {
                String pkg = app.getKey();
                // This app is never stopped, whether white-listed or not.
                if (whiteList.contains(pkg) || pkg.equals(getPackageName())) continue;
                // Needs the KILL_BACKGROUND_PROCESSES permission, and ends only the package's
                // background processes.
                am.killBackgroundProcesses(pkg);
                ProtectLogBean log = logs.get(pkg);
                if (log == null) {
                    log = new ProtectLogBean();
                    log.packageName = pkg;
                    log.appName = AppNameUtils.getNameByPackage(this, pkg);
                    try {
                        PackageInfo info = getPackageManager().getPackageInfo(pkg, 0);
                        log.version = info.versionName;
                        log.installDate = DateFormat.getDateFormat(this).format(new Date(info.firstInstallTime));
                    } catch (Exception e) {
                        // not visible to this app: no version or date
                    }
                }
                BatteryBean record = binder.findBatteryBeanByPkgName(pkg);
                log.blockCount++;
                // Replaced each time by the app's stored total, while savedMah adds up across
                // screen-offs.
                log.totalMah = record == null ? 0 : BatteryUtils.getmAHUnit(record.powerUsage);
                log.savedMah += BatteryUtils.getmAHUnit(app.getValue());
                binder.updateProtectLog(log);
            }
        } catch (RemoteException e) {
            e.printStackTrace(); // the binder's own calls, made in this process
        }
    }

    private final BatteryService.Stub binder = new BatteryService.Stub() {

        public double getUsableTime() {
            return chargeMonitor.getEnergyOverall() * BatteryUtils.getDisChargingTimeForOnePercent((PBApplication) getApplication()) / 60000.0;
        }

        // This and getLatestAveragePower report the same value, the battery's average current.
        public double getAverMilliPower() {
            return averageCurrentMilliAmps();
        }

        public double getLatestAveragePower() {
            return averageCurrentMilliAmps();
        }

        public void setNotificationSwitcher(boolean enabled) {
            remoteSetting().edit().putBoolean("notification_switcher", enabled).commit();
        }

        public void notificationRefresh() {
            sendBroadcast(new Intent("com.fentedex.battery.ACTION_BATTERY_POWER_CHANGED"));
        }

        public void setTemperatureUnit(String unit) {
            remoteSetting().edit().putString("temperature_type", unit).commit();
        }

        public void sendMainData() {
            try {
                JSONObject data = baseData();
                data.put("type", "main_data");
                data.put("total_save_time", remoteStat().getLong("total_save_time", 0));
                data.put("boost_charging", remoteSetting().getBoolean("boost_charging", false));
                data.put("auto_saver", remoteSetting().getBoolean("auto_saver", false));
                sendStatAsync(data, "com.fentedex.battery.main_stat");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void sendBaseData() {
            try {
                JSONObject data = baseData();
                data.put("type", "base_data");
                sendStatAsync(data, "com.fentedex.battery.base_stat");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void sendUserPathToServer(String path) {
            try {
                JSONObject data = new JSONObject();
                data.put("type", "user_path");
                data.put("path", path);
                // No acknowledgement is broadcast for a path record.
                sendStatAsync(data, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void updateLanguage(String language) {
            remoteSetting().edit().putString("lion_language", language).commit();
        }

        public boolean isPromotionOpen() {
            return remoteStat().getBoolean("promotion_open", false);
        }

        public void setTimeFormat(boolean use24Hour) {
            remoteSetting().edit().putBoolean("time_format_24", use24Hour).commit();
        }

        public void setBoostChargingSwitcher(boolean enabled) {
            remoteSetting().edit().putBoolean("boost_charging", enabled).commit();
        }

        public void setAutoSaverSwitcher(boolean enabled) {
            remoteSetting().edit().putBoolean("auto_saver", enabled).commit();
        }

        public void setOverHeatActionTemperature(int temperature) {
            remoteSetting().edit().putInt("over_heat_action_temperature", temperature).commit();
        }

        // The callers pass (channel, referrer, sub_ch, from).
        public void setReferrerPramas(String channel, String referrer, String subCh, String from) {
            remoteStat().edit().putString("channel", channel).putString("referrer", referrer)
                    .putString("sub_ch", subCh).putString("from", from).commit();
        }

        public void setBatteryCapacity(String capacity, String model) {
            remoteStat().edit().putString("battery_capacity", capacity).putString("model_name", model).commit();
        }

        public BatteryBean findBatteryBeanByPkgName(String packageName) {
            return ((BatteryBeanDao) DatabaseManager.getInstance().createItemDao(BatteryBeanDao.TYPE)).findItemByPkgName(packageName);
        }

        public BatteryBean findBatteryBeanByUid(int uid) {
            return ((BatteryBeanDao) DatabaseManager.getInstance().createItemDao(BatteryBeanDao.TYPE)).findItemByUid(uid);
        }

        public List<BatteryBean> findAllBatteryBeans() {
            return ((BatteryBeanDao) DatabaseManager.getInstance().createItemDao(BatteryBeanDao.TYPE)).findAllItems();
        }

        public SaverModeBean findSaverModeById(long id) {
            return saverModeDao().findItemById(id);
        }

        public List<SaverModeBean> findAllSaverMode() {
            return saverModeDao().findAllItems();
        }

        public boolean updateSaverMode(SaverModeBean bean) {
            // True only when a row was changed.
            return saverModeDao().updateItem(bean) > 0;
        }

        public long addSaverMode(SaverModeBean bean) {
            return saverModeDao().saveItem(bean);
        }

        public void deleteSaverMode(SaverModeBean bean) {
            saverModeDao().deleteItem(bean);
        }

        public List<WhiteListBean> findAllWhiteList() {
            return new WhiteListDao().findAllItems();
        }

        public List<String> findAllWhiteListPkgName() {
            return new WhiteListDao().findAllItemPkgName();
        }

        public WhiteListBean findWhiteListByID(long id) {
            return new WhiteListDao().findItemById(id);
        }

        public long addWhiteList(WhiteListBean bean) {
            new WhiteListDao().saveItem(bean);
            return bean.getId();
        }

        public void deleteWhiteList(String packageName) {
            new WhiteListDao().deleteItem(packageName);
        }

        public SchedulePowerMode findSchedulePowerMode(long id) {
            return null;
        }

        public boolean updateSchedulePowerMode(SchedulePowerMode mode) {
            return false;
        }

        public ScheduleTimeMode findScheduleTimeMode(long id) {
            return new ScheduleTimeDao().findItemById(id);
        }

        public List<ScheduleTimeMode> findAllScheduleTimeModes() {
            return new ScheduleTimeDao().findAllItems();
        }

        public long addScheduleTimeMode(ScheduleTimeMode mode) {
            new ScheduleTimeDao().saveItem(mode);
            return mode.getId();
        }

        public boolean updateScheduleTimeMode(ScheduleTimeMode mode) {
            return new ScheduleTimeDao().updateSaveMode(mode) > 0;
        }

        public void deleteScheduleTimeMode(ScheduleTimeMode mode) {
            new ScheduleTimeDao().deleteItem(mode);
        }

        public List<BatteryPowerBean> getPower() {
            return ((BatteryPowerDao) DatabaseManager.getInstance().createItemDao(9)).findAllItems();
        }

        public List<BatteryPowerBean> getTodayPower() {
            List<BatteryPowerBean> today = new ArrayList<>();
            long start = startOfToday();
            for (BatteryPowerBean bean : getPower()) {
                // Keeps records from local midnight on; earlier ones are left out.
                if (bean.time >= start) today.add(bean);
            }
            return today;
        }

        public void setChargeCompleteNotificationVoice(boolean enabled) {
            remoteSetting().edit().putBoolean("charge_complete_voice_type", enabled).commit();
        }

        public void setAPPUargeNotification(boolean enabled) {
            remoteSetting().edit().putBoolean("app_usage_notification", enabled).commit();
        }

        // The per-app records of the battery store; uid -1 is the device total, not an app.
        public List<AppPowerBean> findTodayAppPower() {
            List<AppPowerBean> list = new ArrayList<>();
            // No day filter is applied here: every stored app record is returned.
            for (BatteryBean bean : findAllBatteryBeans()) {
                if (bean.uid == -1) continue;
                AppPowerBean app = new AppPowerBean();
                app.packageName = bean.packageName;
                app.powerUsage = bean.powerUsage;
                list.add(app);
            }
            return list;
        }

        public void synScreenOffModeSwitch(boolean enabled) {
            remoteSetting().edit().putBoolean("screen_off_mode_switch", enabled).commit();
        }

        public void synScreenOffModeTime(int time) {
            remoteSetting().edit().putInt("screen_off_mode_time", time).commit();
        }

        public void synScreenOffModeModeID(long modeId) {
            remoteSetting().edit().putLong("screen_off_mode_id", modeId).commit();
        }

        public boolean getProtectStatus() {
            return remoteSetting().getBoolean("protect_status", false);
        }

        public void setProtectStatus(boolean status) {
            remoteSetting().edit().putBoolean("protect_status", status).commit();
        }

        public long saveBatterySaverResult(BatterySaverResultBean resultBean) {
            return ((BatterySaverResultDao) DatabaseManager.getInstance().createItemDao(BatterySaverResultDao.TYPE)).saveItem(resultBean);
        }

        public List<BatteryStat> get10MinBatteryStatData() {
            return new ArrayList<>();
        }

        public List<BatteryStat> getHourBatteryStatData() {
            return new ArrayList<>();
        }

        // The log is kept in prefs "protect_log", one parcelled entry per package (its id).
        public List<ProtectLogBean> getProtectLogList() {
            List<ProtectLogBean> list = new ArrayList<>();
            for (Object entry : protectLog().getAll().values()) {
                // Each value is a Base64 string written by updateProtectLog; a value of another
                // type in this file fails the cast.
                byte[] bytes = Base64.decode((String) entry, Base64.NO_WRAP);
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the position at the end, so reading from the start needs this
                // reset.
                parcel.setDataPosition(0);
                list.add(ProtectLogBean.CREATOR.createFromParcel(parcel));
                // Recycled only after createFromParcel has read it.
                parcel.recycle();
            }
            return list;
        }

        public void deleteProtectLog(String id) {
            // The id is the package name, the key updateProtectLog writes under.
            protectLog().edit().remove(id).commit();
        }

        public void updateProtectLog(ProtectLogBean bean) {
            Parcel parcel = Parcel.obtain();
            bean.writeToParcel(parcel, 0);
            // One entry per package, so a later update overwrites the earlier one.
            protectLog().edit().putString(bean.packageName, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).commit();
            parcel.recycle();
        }

        public int getDailyReportBadgeNumber() {
            return shortcutBadgeManager.getDailyReportBadgeNumber();
        }

        public int getTodayUsageBadgeNumber() {
            return findTodayAppPower().size();
        }

        public int getOptimizableBadge() {
            return findTodayAppPower().size();
        }

        public List<WhiteListBean> findAllProtectWhiteList() {
            List<WhiteListBean> beans = new ArrayList<>();
            for (String pkg : protectWhiteList()) {
                WhiteListBean bean = new WhiteListBean();
                bean.setPackageinfo(pkg);
                beans.add(bean);
            }
            return beans;
        }

        public List<String> findAllProtectWhiteListPkgName() {
            return protectWhiteList();
        }

        public WhiteListBean findProtectWhiteListByID(long id) {
            return null;
        }

        public long addProtectWhiteList(WhiteListBean bean) {
            List<String> list = protectWhiteList();
            // No duplicates are added. The return value is the list size, not a row id.
            if (!list.contains(bean.getPackageinfo())) list.add(bean.getPackageinfo());
            saveProtectWhiteList(list);
            return list.size();
        }

        public void deleteProtectWhiteList(String packageName) {
            List<String> list = protectWhiteList();
            // Removes one occurrence; an absent name leaves the list as it was.
            list.remove(packageName);
            saveProtectWhiteList(list);
        }

        public boolean getCenterShareInfoStatus() {
            return remoteStat().getBoolean("center_share_info_status", false);
        }

        public void setCenterShareInfoStatus(boolean status) {
            remoteStat().edit().putBoolean("center_share_info_status", status).commit();
        }

        public void saveTotalTime(long time) {
            remoteStat().edit().putLong("total_save_time", time).commit();
        }

        public void saveFirestEnterPBCenterTime(long time) {
            remoteStat().edit().putLong("first_enter_pb_center_time", time).commit();
        }

        public long getRemoteFirestEnterPBCenterTime() {
            return remoteStat().getLong("first_enter_pb_center_time", 0);
        }

        public boolean isRemoteScreenOn() {
            return screenMonitor.isScreenOn();
        }

        public long onscreentimes() {
            return screenMonitor.getScreenOnTime();
        }

        // Dates are "MM/dd/yyyy" strings; the dates with a record between the two, inclusive.
        public List<String> checkChargeRecordByDate(String startDate, String endDate) {
            List<String> dates = new ArrayList<>();
            for (ChargeRecordBean bean : allChargeRecords()) {
                // "MM/dd/yyyy" becomes "yyyyMM/dd", so string order is date order. Every date,
                // including the two bounds, must have exactly that form, or substring throws on
                // short ones.
                String key = bean.date.substring(6) + bean.date.substring(0, 5);
                if (key.compareTo(endDate.substring(6) + endDate.substring(0, 5)) <= 0
                        && key.compareTo(startDate.substring(6) + startDate.substring(0, 5)) >= 0
                        && !dates.contains(bean.date)) {
                    dates.add(bean.date);
                }
            }
            return dates;
        }

        public List<ChargeRecordBean> getChargeRecordListByDate(String date) {
            List<ChargeRecordBean> list = new ArrayList<>();
            for (ChargeRecordBean bean : allChargeRecords()) {
                if (date.equals(bean.date)) list.add(bean);
            }
            return list;
        }

        public int getTotalChargeCount() {
            return allChargeRecords().size();
        }

        public int getQuickChargeCount() {
            // The sessions that did not reach 100 %.
            return getTotalChargeCount() - getHealthChargeCount();
        }

        public int getHealthChargeCount() {
            return getHealthChargeList().size();
        }

        public void updateChargeRecordState() {
            chargeMonitor.updateChargeRecordState();
        }

        // Days since the last record ended, for records before the given time.
        public int getNumberOfWithoutCharge(long time) {
            long last = 0;
            for (ChargeRecordBean bean : allChargeRecords()) {
                // Records ending after the given time are ignored; with none, the result is 0.
                if (bean.endTime <= time) last = Math.max(last, bean.endTime);
            }
            // Whole days, truncated: 3.5 days gives 3.
            return last == 0 ? 0 : (int) ((time - last) / 86400000L);
        }

        // Consecutive days, back from the given time, that each have a record.
        public int getNumberOfContinuityCharge(long time) {
            int days = 0;
            // Counts the given day itself and stops at the first day without a record, rereading
            // all records for each day.
            for (long day = time; ; day -= 86400000L) {
                if (getChargeRecordListByDate(AppUtils2.getDateStringFromLong2(day)).isEmpty()) return days;
                days++;
            }
        }

        // Month "MM" and year "yyyy".
        public List<ChargeRecordBean> getThisMonthChargeRecordList(String month, String year) {
            List<ChargeRecordBean> list = new ArrayList<>();
            for (ChargeRecordBean bean : allChargeRecords()) {
                // Plain text matching, so month must be two digits as stored, and year four.
                if (bean.date.startsWith(month) && bean.date.endsWith(year)) list.add(bean);
            }
            return list;
        }

        public String getFinishChargeMaintain() {
            return shortcutBadgeManager.getFinishChargeMaintain();
        }

        public void clearOtherMonthChargeMaintainRecord() {
            shortcutBadgeManager.clearOtherMonthChargeMaintainRecord();
        }

        public void updateUnLockTime(int type) {
            // The unlock time is set only here; updateLastunlockType changes the type alone.
            lastUnlockTime = System.currentTimeMillis();
            lastUnlockType = type;
        }

        public void setOverHeatNotificationExistsFlag(String key, boolean exists) {
            remoteStat().edit().putBoolean(key, exists).commit();
        }

        public boolean isOverHeatNotificationExists(String key, boolean defaultValue) {
            return remoteStat().getBoolean(key, defaultValue);
        }

        public ChargeRecordBean getLastChargeRecord() {
            return ((ChargeRecordDao) DatabaseManager.getInstance().createItemDao(20)).getLastRecord();
        }

        public String getLastHealthContain() {
            List<ChargeRecordBean> list = getHealthChargeList();
            // Takes the last session in DAO order; gives "" when no session reached 100 %.
            return list.isEmpty() ? "" : list.get(list.size() - 1).recordData;
        }

        public int getChargeTimeByWeek(long startTime, long endTime) {
            int count = 0;
            for (ChargeRecordBean bean : allChargeRecords()) {
                // Both ends are inclusive, and only the end time is compared.
                if (bean.endTime >= startTime && bean.endTime <= endTime) count++;
            }
            return count;
        }

        // Level points per minute of the records that ended after the given time.
        public float[] getRecentChargeSpeed(long time) {
            List<Float> speeds = new ArrayList<>();
            for (ChargeRecordBean bean : allChargeRecords()) {
                // Whole minutes, so sessions under a minute are skipped; 20 to 80 % in 60 minutes
                // gives 1.0.
                long minutes = (bean.endTime - bean.startTime) / 60000;
                if (bean.endTime >= time && minutes > 0) speeds.add((bean.endLevel - bean.startLevel) / (float) minutes);
            }
            float[] result = new float[speeds.size()];
            for (int i = 0; i < result.length; i++) result[i] = speeds.get(i);
            return result;
        }

        public void downloadPBApk(final int version, final String url, final String title, final String description) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // A fixed file name, so each download overwrites the last one.
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "nextVersion.apk");
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buf = new byte[8192];
                        // read returns -1 at the end of the stream, which ends the loop.
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                        out.close();
                        in.close();
                        JSONObject info = new JSONObject();
                        info.put("apk_version", version);
                        info.put("apk_url", url);
                        info.put("title", title);
                        info.put("description", description);
                        // The show counters start over for the new version.
                        info.put("show_times", 0);
                        info.put("show_date", "");
                        // Stored only after the whole file is written; a failed download leaves
                        // the previous info.
                        updateApkUpdateInfo(info.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        public String getApkUpdateInfo() {
            return remoteStat().getString("apk_update_info", "");
        }

        public void updateApkUpdateInfo(String info) {
            remoteStat().edit().putString("apk_update_info", info).commit();
        }

        public void recordChargingPower(int power, boolean charging) {
            chargeMonitor.recordChargingPower(power, charging);
        }

        // Records that reached 100 %.
        public List<ChargeRecordBean> getHealthChargeList() {
            List<ChargeRecordBean> list = new ArrayList<>();
            for (ChargeRecordBean bean : allChargeRecords()) {
                if (bean.endLevel >= 100) list.add(bean);
            }
            return list;
        }

        public void updateServerConfigurations(String configurations) {
            // Stored and parsed together, so onCreate restores the same configuration after a
            // restart.
            remoteStat().edit().putString("server_configurations", configurations).commit();
            serverConfiguration = ServerConfigUtils.getServerConfigration(configurations);
        }

        public boolean getTrickleIsFinish() {
            return chargeMonitor.getTrickleIsFinish();
        }

        public void updateAvgChargingSpeed(String speed) {
            remoteStat().edit().putString("avg_charging_speed", speed).commit();
        }

        public void updateLastShowChargingSlowlyTime() {
            remoteStat().edit().putLong("last_show_charging_slowly_time", System.currentTimeMillis()).commit();
        }

        public void updateLionFamilyAd(String ad) {
            remoteStat().edit().putString("lion_family_ad", ad).commit();
        }

        public void setChargeComplete(boolean enabled) {
            remoteSetting().edit().putBoolean("charge_complete_prompt", enabled).commit();
        }

        public void setChargeSlowly(boolean enabled) {
            remoteSetting().edit().putBoolean("charge_slowly_prompt", enabled).commit();
        }

        public void setLowBattery(boolean enabled) {
            remoteSetting().edit().putBoolean("low_battery_prompt", enabled).commit();
        }

        public void setChargeShowType(String type) {
            remoteStat().edit().putString("charge_show_type_version_1", type).commit();
        }

        public void setChargeShowData(int id, String type) {
            // Id and type are written in one commit, so a reader never sees one without the other.
            remoteStat().edit().putInt("charge_show_id_version_1", id).putString("charge_show_type_version_1", type).commit();
        }

        public void setChargeShowListCache(int version, String cache) {
            // Version and cache are written in one commit, so the stored version always goes with
            // the stored cache.
            remoteStat().edit().putInt("local_lock_show_market_version", version)
                    .putString("lock_show_list_cache_version_1", cache).commit();
        }

        public void setChargeShowID(int id) {
            remoteStat().edit().putInt("charge_show_id_version_1", id).commit();
        }

        public int getLocalMarketVersion() {
            return remoteStat().getInt("local_lock_show_market_version", 0);
        }

        public String getMarketData() {
            return remoteStat().getString("lock_show_list_cache_version_1", "");
        }

        public void updateToolbarStyle(boolean white, boolean newStyle) {
            remoteSetting().edit().putBoolean("toolbar_color_is_white", white).putBoolean("toolbar_style_is_new", newStyle).commit();
        }

        public void enableApplock(int mode, String password) {
            applockerManager.enable(mode, password);
        }

        public void startApplock() {
            applockerManager.start();
        }

        public void updateApplockMode(int mode, String password) {
            applockerManager.updateMode(mode, password);
        }

        public void updateApplockCondition(int condition) {
            remoteSetting().edit().putInt("applock_condition", condition).commit();
        }

        public void updateApplockVisiablePattern(boolean visible) {
            remoteSetting().edit().putBoolean("applock_visible_pattern", visible).commit();
        }

        public void updateApplockOnceAllApp(boolean enabled) {
            remoteSetting().edit().putBoolean("applock_once_all_app", enabled).commit();
        }

        public void updateApplockList(String list) {
            applockerManager.updateList(list);
        }

        public void updateApplockAdPriority(String priority) {
            remoteStat().edit().putString("applock_ad_priority", priority).commit();
        }

        public void updateApplockEmail(String email) {
            applockerManager.updateEmail(email);
        }

        public void updateBatterySkin(String skin) {
            remoteSetting().edit().putString("charging_skin", skin).commit();
        }

        public int getCurrentEnergy() {
            return chargeMonitor.getEnergyOverall();
        }

        public void updateWindowManagerStatus(boolean status) {
            try {
                JSONObject json = new JSONObject();
                json.put("day_year", AppUtils2.getTodayDayInYear());
                json.put("status", status);
                // Stored as one JSON value, so status and day_year always change together.
                remoteStat().edit().putString("window_manager_status", json.toString()).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void updateLatestJunkCleanClickTime() {
            remoteStat().edit().putLong("latest_junk_clean_click_time", System.currentTimeMillis()).commit();
        }

        public void updateVipInfo(String info) {
            remoteStat().edit().putString("vip_info", info).commit();
        }

        public void updateFreeTrailStatus(boolean status) {
            remoteStat().edit().putBoolean("is_free_trial", status).commit();
        }
    };
}
