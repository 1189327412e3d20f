/*
 * Application object that stores itself as a static singleton and runs different startup work
 * depending on the process it starts in. In the main process, onCreate records first-launch flags,
 * fills AnalyticsManager, and starts background refreshes of battery capacity, server
 * configuration, charging speed and lock-screen market version. Each refresh writes its result to
 * shared preferences, and three of them also post it on EventBus. In the ":base" process, onCreate
 * stamps a remote first-launch time and initialises BaseProcessManager. The class also holds lists
 * that screens hand to each other through plain getters and setters.
 */
package com.fentedex.batterypro2018;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileUtils;
import unnamed.AppUtils;
import unnamed.DeviceInfoUtils;
import unnamed.BaseProcessManager;
import unnamed.SharedPrefsUtils;
import unnamed.AppUtils2;
import unnamed.ServerConfigUtils;
import unnamed.IconFontUtils;
import unnamed.AnalyticsManager;
import unnamed.AdManager;
import unnamed.EventBus;
import android.support.multidex.MultiDex;
import android.support.v4.util.LongSparseArray;
import unnamed.ViewQuery;
import unnamed.RunningAppInfo;
import unnamed.SaveItem;
import unnamed.AutoSaveConfig;
import unnamed.SmartLockConfig;
import unnamed.BatteryPromptConfig;
import unnamed.ChargeCompleteEvent;
import unnamed.ChargeSlowlyEvent;
import unnamed.AvgChargingSpeedEvent;
import unnamed.LowBatteryEvent;
import unnamed.ServerConfigurationsEvent;
import unnamed.JunkItem;
import unnamed.LockScreenHelper;
import unnamed.PopupHost;
import unnamed.RequestCallback;
import unnamed.RequestStatus;
import unnamed.BatteryCapacityEvent;

public class PBApplication extends MultiDexApplication{
    /**
     * Assigned at the start of onCreate and null before that. getInstance and every background
     * Runnable below read it.
     */
    private static PBApplication instance;
    private AnalyticsManager analyticsManager;
    public static boolean isActive = false;
    public boolean isVisible=true;
    public static boolean isEnabled = true;


    /**
     * Set and read only through the setter and getter. The application keeps whatever list
     * reference it is given, not a copy.
     */
    private ArrayList<RunningAppInfo> batterySaverAppBeans;

    private ArrayList<SaveItem> batterySaverItemBeans;

    /**
     * Assigned only through setScreenSaverActivity. The application keeps a strong reference to
     * the activity until it is replaced.
     */
    Activity screenSaverActivity = null;

    private ArrayList<JunkItem> junks = null;

    public Intent lastIntent;

    /**
     * Scans the running processes for one whose pid matches this process and returns its name. The
     * main process is named after the package, and secondary ones add a suffix such as ":base". If
     * no entry matches it returns "", which fails every process-name check in onCreate.
     */
    private static String findCurrentProcessName(Context paramContext) {
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) paramContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (info.pid == myPid) {
                return info.processName;
            }
        }
        return "";
    }

    public static PBApplication getInstance(){
        return instance;
    }

    /**
     * Opens the system screen that shows details for the given package. From API 9 it uses the
     * details-settings action with a "package:" URI; below that it targets the settings component
     * directly. It returns true only when startActivity did not throw. context must be an
     * Activity, because it is cast before isFinishing is called.
     */
    public static boolean showInstalledAppDetails(Context context, String packageName, int type) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final int apiLevel = Build.VERSION.SDK_INT;

        if (apiLevel >= 9) { //9及以上版本使用这个page
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else { // 9以下版本
            // The extra key depends on the version: API 8 expects "pkg", and older versions expect
            // the longer name.
            final String className = apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName";
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra(className, packageName);
        }
        // A null context or a finishing activity returns false without trying to launch anything.
        if (context != null && !((Activity) context).isFinishing()) {
            try {

                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * The list is keyed by whole epoch seconds: 12 345 678 ms gives key 12 345. A second call
     * within the same second replaces the earlier list.
     */
    public void addSavePkgNameList(List<String> pkgnames) {
        long current = System.currentTimeMillis() / 1000;
        savedPkgNames.put(current, pkgnames);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex as soon as the base context is attached, before onCreate runs, so
        // classes from secondary dex files can load during startup.
        MultiDex.install(this);
    }

    /**
     * 从服务器获取当前电量容量
     */
    public void getBatteryCapacityAsync() {
        // On a new thread, sends a device_info JSON request as the "data" form field through
        // ViewQuery.ajax. On a good reply it caches the model name and battery capacity and posts
        // a BatteryCapacityEvent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs only while either cached key is missing. Once both are stored, later calls
                // do nothing.
                if (!SharedPrefsUtils.getLocalStatShared(PBApplication.this).contains("battery_capacity") || !SharedPrefsUtils.getLocalStatShared(PBApplication.this).contains("model_name")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", "device_info");
                        jsonObject.put("aid", Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                        jsonObject.put("client", 4);
                        try {
                            PackageInfo info = PBApplication.this.getPackageManager().getPackageInfo(PBApplication.this.getPackageName(), 0);
                            jsonObject.put("ver", info.versionCode);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(PBApplication.this);
                        String channel = sp.getString("channel", "");
                        String from = sp.getString("from", "");
                        String subCh = sp.getString("sub_ch", "");
                        jsonObject.put("sub_ch", subCh);
                        String referrer = sp.getString("referrer", "");

                        // The channel is taken from prefs, then from the manifest meta-data
                        // "channel". If it is still empty, "ch" falls back to a fixed default.
                        if ("".equals(channel)) {
                            try {
                                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                                channel = appInfo.metaData.getString("channel");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!channel.equals(""))
                            jsonObject.put("ch", channel);
                        else
                            jsonObject.put("ch", "googleplay");

                        // "from" is computed once and saved, so later requests send the same
                        // value.
                        if (TextUtils.isEmpty(from)) {
                            from = TextUtils.isEmpty(channel) ? "googleplay" : channel;
                            sp.edit().putString("from", from).commit();
                        }
                        jsonObject.put("from", from);
                        if (!"".equals(referrer))
                            jsonObject.put("referrer", referrer);
                        jsonObject.put("sub_ch", subCh);

                        jsonObject.put("model", DeviceInfoUtils.getDeviceModel());
                        jsonObject.put("osver", DeviceInfoUtils.getOSVersion());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("data", jsonObject.toString());
                    ViewQuery viewQuery = new ViewQuery(PBApplication.this);
                    viewQuery.ajax("http://stats.example/api.php", params, JSONObject.class, new RequestCallback<JSONObject>() {
                        @Override
                        public void callback(String arg0, JSONObject arg1, RequestStatus arg2) {

                            try {
                                // Values are stored only for HTTP 200 with a body "code" of 0. Any
                                // other reply leaves the cache untouched, so a later call asks
                                // again.
                                if (arg2.getCode() == 200) {
                                    int returnCode = arg1.optInt("code");
                                    if (returnCode == 0) {
                                        JSONObject data = arg1.optJSONObject("data");
                                        String modelName = data.getString("modelName");
                                        String myCapacity = data.getString("battery");

                                        try {
                                            SharedPrefsUtils.getLocalStatShared(PBApplication.this).edit().putString("model_name", modelName).commit();

                                            // The parsed value is not kept. The call only makes a
                                            // non-numeric capacity throw, which skips storing the
                                            // capacity and posting the event. The model name is
                                            // already saved by then, but the capacity key stays
                                            // missing, so the next call requests again.
                                            Double.parseDouble(myCapacity);
                                            SharedPrefsUtils.getLocalStatShared(PBApplication.this).edit().putString("battery_capacity", myCapacity).commit();

                                            BatteryCapacityEvent event = new BatteryCapacityEvent();
                                            event.batteryCapacity = myCapacity;
                                            event.modelName = modelName;

                                            EventBus.getDefault().post(event);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                    });
                }
            }
        }).start();
    }

    public ArrayList<RunningAppInfo> getBatterySaverAppBeans() {
        return batterySaverAppBeans;
    }

    public ArrayList<SaveItem> getBatterySaverItemBeans() {
        return batterySaverItemBeans;
    }

    public ArrayList<JunkItem> getJunks() {
        return junks;
    }

    /**
     * 获取上次电量
     */
    public double getLastPower() {
        // Returns 0.0 when nothing is stored, through the "0" default. A stored value that is not
        // a number throws NumberFormatException.
        String lastPower = SharedPrefsUtils.getLocalStatShared(this).getString("last_power", "0");
        return Double.parseDouble(lastPower);
    }

    public void getMarketVersion() {
        // Refreshes the lock-screen market version at most once per four-hour window, using the
        // stored time of the last successful refresh.
        final long lastSynTime = SharedPrefsUtils.getLocalStatShared(instance).getLong("last_update_lock_show_market_time", 0);
        long current = System.currentTimeMillis();
        // Four hours is 14 400 000 ms. If the last refresh was at 0 and now is 10 000 000, the
        // method returns; from 14 400 000 on, it proceeds.
        if (current - lastSynTime < 4 * 60 * 60 * 1000) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                int version = FileUtils.getLockShowMarketVersion(instance);
                SharedPreferences prefs = SharedPrefsUtils.getLocalStatShared(instance);
                // A version of 0 or less saves nothing, including the timestamp, so the next call
                // tries again straight away.
                if (version > 0) {
                    prefs.edit().putInt("server_lock_show_market_version", version).commit();
                    // charge_show_is_new is set on every successful fetch, whether or not the
                    // version changed.
                    prefs.edit().putBoolean("charge_show_is_new", true).commit();
                    //与本地缓存的版本号比较，服务器版本较新则重新请求。
                    if (version > prefs.getInt("local_lock_show_market_version", 0)) {
                        (new LockScreenHelper(instance)).getLockShowList(version, prefs);
                    }
                    // The timestamp is written after any list refresh started above, and only on
                    // the success path.
                    prefs.edit().putLong("last_update_lock_show_market_time", System.currentTimeMillis()).commit();
                }
            }
        }).start();
    }

    /**
     * 每间隔4小时，更新当前手机电池平均充电速度
     */
    public void getModelChargingSpeed() {
        // Uses the same four-hour throttle as getMarketVersion, with its own timestamp key.
        final long lastSynTime = SharedPrefsUtils.getLocalStatShared(instance).getLong("last_update_avg_charging_speed_time", 0);
        long current = System.currentTimeMillis();
        if (current - lastSynTime < 4 * 60 * 60 * 1000) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                String speedJson = FileUtils.getModelSpeed(instance);
                if (!TextUtils.isEmpty(speedJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(speedJson);
                        // getString throws when "speed" is absent. The catch below swallows that,
                        // and nothing is stored.
                        String speed = jsonObject.getString("speed");
                        // Only a positive number is accepted: "0", "-1" or text leave the cache
                        // and timestamp unchanged, so the next call retries.
                        if (!TextUtils.isEmpty(speed) && Double.parseDouble(speed) > 0) {
                            SharedPreferences prefs = SharedPrefsUtils.getLocalStatShared(instance);
                            prefs.edit().putString("avg_charging_speed", speed).commit();
                            AvgChargingSpeedEvent event = new AvgChargingSpeedEvent();
                            event.avgChargingSpeed = speed;
                            EventBus.getDefault().post(event);
                            prefs.edit().putLong("last_update_avg_charging_speed_time", System.currentTimeMillis()).commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void initLionAd(boolean isAd) {
        // Ad setup runs only in the main process. A name containing ':' marks a secondary process,
        // while "" (name not found) contains no ':' and so proceeds.
        if (findCurrentProcessName(this).contains(":")) {
            return;
        }
        SharedPreferences prefs = SharedPrefsUtils.getLocalSettingShared(this);
        // 广告初始化
        AdManager adManager = AdManager.getInstance(getApplicationContext());
        // Either "DEFAULT" or a missing setting means the device locale's language code, such as
        // "en", is used instead.
        String lang = prefs.getString("lion_language", "DEFAULT");
        if ("DEFAULT".equals(lang)) {
            lang = Locale.getDefault().getLanguage();
        }
        adManager.setLanguage(lang);
        adManager.initAdData(isAd);
    }

    /**
     *  从服务器获取配置
     */
    public void initServerConfigurations() {
        // Fetches server configuration at most once per four hours, using the stored time of the
        // last non-empty fetch.
        final long lastSynTime = SharedPrefsUtils.getLocalStatShared(instance).getLong("last_get_server_configurations_time", 0);
        long current = System.currentTimeMillis();
        if (current - lastSynTime < 4 * 60 * 60 * 1000) {
            return;
        }
        // When a cached configuration already exists and the current minute is :00 or :30,
        // Math.random() > 0.5 makes roughly half of these calls skip the fetch.
        if (!TextUtils.isEmpty(SharedPrefsUtils.getLocalStatShared(instance).getString("server_configurations", ""))) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            if (calendar.get(Calendar.MINUTE) == 0 || calendar.get(Calendar.MINUTE) == 30) {
                if (Math.random() > 0.5) {
                    return;
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String serverConfigrations = FileUtils.getServerConfigrations(instance);
                try {
                    // An empty response leaves the cached configuration and timestamp unchanged,
                    // so the next call retries.
                    if (!TextUtils.isEmpty(serverConfigrations)) {
                        SharedPreferences localStatShared = SharedPrefsUtils.getLocalStatShared(instance);
                        localStatShared.edit().putString("server_configurations", serverConfigrations).commit();
                        localStatShared.edit().putLong("last_get_server_configurations_time", System.currentTimeMillis()).commit();
                        ServerConfigurationsEvent event = new ServerConfigurationsEvent();
                        event.jsonString = serverConfigrations;
                        EventBus.getDefault().post(event);
                        // Runs on the same background thread, after the event is posted and both
                        // prefs are saved.
                        initSwitchSetting(serverConfigrations);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Parses the configuration three times, once for each of three sections, and turns on each
     * feature whose section is present and reports itself open. A prompt that opens is set to
     * true, its close time is reset to 0, and a switcher event is posted. This method only enables
     * features and never turns any off.
     */
    public void initSwitchSetting(String serverJsons) {
        //获取配置
        BatteryPromptConfig lowBatteryBean = ServerConfigUtils.getServerConfigration(serverJsons).batteryPromptConfig;
        SharedPreferences sp = SharedPrefsUtils.getLocalSettingShared(instance);
        if (lowBatteryBean != null) {
            if (lowBatteryBean.isOpenLowBattery(instance)) {
                LowBatteryEvent event = new LowBatteryEvent();
                event.setSwitcher(true);
                EventBus.getDefault().post(event);
                sp.edit().putBoolean("low_battery_prompt", true).commit();
                sp.edit().putLong("low_battery_close_time", 0).commit();
            }
            if (lowBatteryBean.isOpenCharingFinish(instance)) {
                ChargeCompleteEvent event = new ChargeCompleteEvent();
                event.setSwitcher(true);
                EventBus.getDefault().post(event);
                sp.edit().putBoolean("charge_complete_prompt", true).commit();
                sp.edit().putLong("charging_finish_close_time", 0).commit();
            }
            if (lowBatteryBean.isOpenCharingSlowly(instance)) {
                ChargeSlowlyEvent event = new ChargeSlowlyEvent();
                event.setSwitcher(true);
                EventBus.getDefault().post(event);
                sp.edit().putBoolean("charge_slowly_prompt", true).commit();
                sp.edit().putLong("charging_slowly_close_time", 0).commit();
            }
        }

        SmartLockConfig smartLockBean = ServerConfigUtils.getServerConfigration(serverJsons).smartLockConfig;
        if (smartLockBean != null) {
            if(smartLockBean.isOpenSmartLock(instance)){
                AppUtils2.openBoostCharging(instance);
                // After boost charging is opened, this sync time is reset to 0.
                SharedPrefsUtils.getLocalStatShared(instance).edit().putLong("sync_server_time_for_quickcharing_first",0).commit();
            }
        }

        AutoSaveConfig autoSaverBean = ServerConfigUtils.getServerConfigration(serverJsons).autoSaveConfig;
        if (autoSaverBean != null) {
            // Auto saving is opened only when the section exists and reports itself open. A
            // missing section changes nothing.
            if(autoSaverBean.isOpenAutoSaveBattery(instance)){
                AppUtils2.openAutoSaver(instance);
            }
        }
    }




    public boolean is12HourClockLocal() {
        SharedPreferences prefs = SharedPrefsUtils.getLocalSettingShared(this);
        // A missing setting counts as the 24-hour clock.
        boolean is12Hour = prefs.getBoolean("time_format", false);

        if (is12Hour) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isCelsiusLocal() {
        SharedPreferences prefs = SharedPrefsUtils.getLocalSettingShared(this);
        // "0" means Celsius, and a missing setting also falls back to "0". Any other stored value
        // means not Celsius.
        String tempUnit = prefs.getString("temperature_type", "0");
        if (tempUnit.equals("0")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isCelsiusRemote() {
        // Same rule as isCelsiusLocal, but read from the remote settings store instead of the
        // local one.
        SharedPreferences prefs = SharedPrefsUtils.getRemoteSettingShared(this);
        String tempUnit = prefs.getString("temperature_type", "0");
        if (tempUnit.equals("0")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps epoch seconds to the package-name lists added by addSavePkgNameList.
     */
    private LongSparseArray<List<String>> savedPkgNames = new LongSparseArray<List<String>>();
    private long lastTimeStamp = 0L;
    @Override
    public void onCreate() {

        super.onCreate();
        // Set first, because the refresh methods called below read instance from their threads.
        instance = this;

        // Flurry is initialised in every process, before the process-name checks below.
        new FlurryAgent.Builder()
                .withLogEnabled(true).build(this, "YOUR_FLURRY_API_KEY");
        // Called in every process, but it returns at once in any process whose name contains ':'.
        initLionAd(false);
        analyticsManager = AnalyticsManager.getInstance(this);

        // The main process is named exactly after the package.
        if ("com.fentedex.batterypro2018".equals(findCurrentProcessName(this))) {
            // The first launch stores the launch time and is_new_user. Every later launch marks
            // three guides instead.
            if (!SharedPrefsUtils.getLocalStatShared(this).contains("first_launch_time")) {
                SharedPrefsUtils.getLocalStatShared(this).edit().putLong("first_launch_time", System.currentTimeMillis()).commit();
                SharedPrefsUtils.getLocalStatShared(this).edit().putBoolean("is_new_user", true).commit();
            } else {
                SharedPrefsUtils.getLocalStatShared(this).edit().putBoolean("guide_type_battery_saver", true).commit();
                SharedPrefsUtils.getLocalStatShared(this).edit().putBoolean("guide_type_battery_clean", true).commit();
                SharedPrefsUtils.getLocalStatShared(this).edit().putBoolean("guide_type_app_lock", true).commit();
            }

            //记录安装时间
            long installTime = AppUtils.getInstallTimeByPackageName(this, getPackageName(), getPackageManager());
            analyticsManager.setFirstLaunch(installTime);

            //记录渠道号
            analyticsManager.setChannel(AppUtils.getChannel(this));

            //记录子渠道号
            analyticsManager.setSubChannel(SharedPrefsUtils.getLocalStatShared(this).getString("sub_ch", ""));

            //记录首次同步服务器配置时间
            analyticsManager.setFirstSynServerConfigTime(SharedPrefsUtils.getLocalStatShared(this).getLong("sync_server_time_first", 0));

            // 获取广告优先级
            analyticsManager.getAdPriorityData();
            IconFontUtils.init(getAssets(), "pb_icon.ttf");
            // Each network refresh starts its own thread and returns at once, so their order here
            // does not fix the order in which they finish.
            getBatteryCapacityAsync();
            initServerConfigurations();
            getModelChargingSpeed();
            getMarketVersion();
            PopupHost.setUp(this);
        }
        // The ":base" process records its first launch in the remote stat store, not the local
        // one.
        if ("com.fentedex.batterypro2018:base".equals(findCurrentProcessName(this))) {

            if (!SharedPrefsUtils.getRemoteStatShared(this).contains("first_launch_time")) {
                SharedPrefsUtils.getRemoteStatShared(this).edit().putLong("first_launch_time", System.currentTimeMillis()).commit();
            }
            SharedPrefsUtils.getRemoteStatShared(this);
            BaseProcessManager app = BaseProcessManager.getInstance();
            app.init(this);
        }

    }

    public void setBatterySaverAppBeans(ArrayList<RunningAppInfo> list) {
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // through the getter.
        batterySaverAppBeans = list;
    }

    public void setBatterySaverItemBeans(ArrayList<SaveItem> list) {
        batterySaverItemBeans = list;
    }

    public void setJunks(ArrayList<JunkItem> junks) {
        this.junks = junks;
    }

    public void setScreenSaverActivity(Activity activity) {
        // The activity stays referenced here until another call replaces it.
        screenSaverActivity = activity;
    }
}
