/*
 * Keeps a bound battery service in step with settings and stats stored in this app's shared
 * preferences. When the binding connects, the connection callback pushes the language, feature
 * switches, referrer data, cached server configuration, lock-screen display data, app lock
 * settings, skin, VIP and trial status to the remote side. After that, onEventAsync handlers
 * forward each change posted on the event bus. A broadcast receiver stores values reported by
 * other components, relaunches a pending activity on unlock and re-requests ad data when the
 * network comes back. onCreate sets up the managers, the binding, the receiver and the bus
 * registration, and onDestroy releases them.
 */
package com.fentedex.batterypro2018.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.WindowManager;

import com.fentedex.batterypro2018.PBApplication;

import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AdPriorityManager;
import unnamed.SharedPrefsUtils;
import unnamed.AppUtils2;
import unnamed.AppUsageUtils;
import unnamed.AndroidUtil;
import unnamed.OverlayDialog;
import unnamed.BoostPermissionDialog;
import unnamed.AdManager;
import unnamed.EventBus;
import unnamed.JunkEngine;
import unnamed.MemoryEngine;
import unnamed.BatteryService;
import unnamed.AutoSaveConfig;
import unnamed.SmartLockConfig;
import unnamed.AppUsageNotificationEvent;
import unnamed.ShowDialogEvent;
import unnamed.AutoSaverEvent;
import unnamed.BatteryCapacityEvent;
import unnamed.BatterySkinEvent;
import unnamed.ChargeCompleteEvent;
import unnamed.ChargeCompleteVoiceEvent;
import unnamed.ChargeSlowlyEvent;
import unnamed.AvgChargingSpeedEvent;
import unnamed.JunkCleanClickEvent;
import unnamed.LanguageEvent;
import unnamed.LowBatteryEvent;
import unnamed.NotificationRefreshEvent;
import unnamed.NotificationSwitcherEvent;
import unnamed.OverHeatTemperatureEvent;
import unnamed.SendBaseDataEvent;
import unnamed.SendMainDataEvent;
import unnamed.ReferrerEvent;
import unnamed.SaveTimeEvent;
import unnamed.ServerConfigurationsEvent;
import unnamed.BoostPermissionEvent;
import unnamed.BoostChargingEvent;
import unnamed.TemperatureUnitEvent;
import unnamed.TimeFormatEvent;
import unnamed.FreeTrialEvent;
import unnamed.VipInfoEvent;
import unnamed.UserPathEvent;
import unnamed.ConfigManager;
import unnamed.StatusManager;
import unnamed.UnIgnoreManager;
import unnamed.LockScreenHelper;

public class LocalService extends Service {

    /**
     * Proxy to the bound service. It is null until onServiceConnected runs and null again after
     * onServiceDisconnected, so most callers check it before each call.
     */
    private BatteryService remoteService;
    /**
     * The three managers are created in onCreate and released in onDestroy, which checks each for
     * null before releasing it.
     */
    private ConfigManager configManager = null;
    private StatusManager statusManager = null;
    private UnIgnoreManager unIgnoreManager = null;

    /**
     * Depends on onCreate having assigned unIgnoreManager; called earlier, it throws
     * NullPointerException.
     */
    public Set<String> getUnIgnoreUserPkgfromManager() {
        return unIgnoreManager.getUnIgnoreUserPkgSet();
    }

    /**
     * On connect, the callback replays every locally stored value the remote side needs, one try
     * block per value, so a failure in one step does not stop the later steps.
     */
    private ServiceConnection remoteConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw IBinder into a callable proxy. Everything below runs only
            // when that proxy is non-null.
            remoteService = BatteryService.Stub.asInterface(service);

            if (remoteService != null) {
                try {
                    // On first use this call also saves a default language to the settings
                    // preferences, so later connects take the saved-value branch.
                    String lionLanguageName = getLionLanguage(LocalService.this);
                    remoteService.updateLanguage(lionLanguageName);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }

                try {
                    // A server smart-lock config that reports open forces boost charging on,
                    // records true locally and resets the first-sync time to 0. Otherwise the
                    // saved switch is mirrored, and only if the key exists; with no saved key the
                    // remote switch is left as it is.
                    boolean isOpen = false;
                    SmartLockConfig cfg_boost = AppUtils2.getLocalServerConfigration(LocalService.this).smartLockConfig;
                    if (cfg_boost != null) {
                        isOpen = cfg_boost.isOpenSmartLock(LocalService.this);
                    }
                    if (isOpen) {
                        SharedPrefsUtils.getLocalSettingShared(LocalService.this).edit().putBoolean("boost_charging", true).commit();
                        remoteService.setBoostChargingSwitcher(true);
                        SharedPrefsUtils.getLocalStatShared(LocalService.this).edit().putLong("sync_server_time_for_quickcharing_first", 0).commit();
                    } else {
                        SharedPreferences sharedPreferences = SharedPrefsUtils.getLocalSettingShared(LocalService.this);
                        if (sharedPreferences.contains("boost_charging")) {
                            if (sharedPreferences.getBoolean("boost_charging", false)) {
                                remoteService.setBoostChargingSwitcher(true);
                            } else {
                                remoteService.setBoostChargingSwitcher(false);
                            }
                        }
                    }
                } catch (Exception e) {

                }
                try {
                    // Auto save resolves in three tiers. A server config that reports open forces
                    // it on. Otherwise a saved value is mirrored either way. With no saved value,
                    // a device language containing ko, ja, pt, it or de turns it on and saves
                    // true; for example "en" falls through and turns it on only when the server
                    // config exists and isDefaultOpen is true.
                    boolean openAutoSave = false;
                    AutoSaveConfig cfg_auto_save = AppUtils2.getLocalServerConfigration(LocalService.this).autoSaveConfig;
                    if (cfg_auto_save != null) {
                        openAutoSave = cfg_auto_save.isOpenAutoSaveBattery(LocalService.this);
                    }
                    if (openAutoSave) {
                        SharedPrefsUtils.getLocalSettingShared(LocalService.this).edit().putBoolean("auto_saver", true).commit();
                        remoteService.setAutoSaverSwitcher(true);
                    } else {
                        SharedPreferences sharedPreferences = SharedPrefsUtils.getLocalSettingShared(LocalService.this);
                        if (sharedPreferences.contains("auto_saver")) {
                            if (!sharedPreferences.getBoolean("auto_saver", false)) {
                                remoteService.setAutoSaverSwitcher(false);
                            } else {
                                remoteService.setAutoSaverSwitcher(true);
                            }
                        } else {
                            Locale current = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
                            if (current.getLanguage().toLowerCase().contains("ko")
                                    || current.getLanguage().toLowerCase().contains("ja")
                                    || current.getLanguage().toLowerCase().contains("pt")
                                    || current.getLanguage().contains("it")
                                    || current.getLanguage().toLowerCase().contains("de")) {
                                SharedPrefsUtils.getLocalSettingShared(LocalService.this).edit().putBoolean("auto_saver", true).commit();
                                remoteService.setAutoSaverSwitcher(true);
                            } else {
                                if (cfg_auto_save != null && cfg_auto_save.isDefaultOpen()) {
                                    SharedPrefsUtils.getLocalSettingShared(LocalService.this).edit().putBoolean("auto_saver", true).commit();
                                    remoteService.setAutoSaverSwitcher(true);
                                }
                            }
                        }
                    }

                } catch (Exception e) {

                }

                // The base_has_send key is written when a base-data send is requested and removed
                // when the base_stat broadcast arrives. While the key is present, every connect
                // asks the remote side to send again.
                if (SharedPrefsUtils.getLocalStatShared(LocalService.this).contains("base_has_send")) {
                    try {
                        remoteService.sendBaseData();
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                }

                // Same scheme for main data: main_has_send is set by SendMainDataEvent and removed
                // by the main_stat broadcast.
                if (SharedPrefsUtils.getLocalStatShared(LocalService.this).contains("main_has_send")) {
                    try {
                        remoteService.sendMainData();
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                }

                try {
                    SharedPreferences sharedPreferences = SharedPrefsUtils.getLocalStatShared(LocalService.this);
                    // Either key is enough to trigger the call; the missing value is then passed
                    // as an empty string.
                    if (sharedPreferences.contains("battery_capacity") || sharedPreferences.contains("model_name")) {
                        String batteryCapacity = sharedPreferences.getString("battery_capacity", "");
                        String model_name = sharedPreferences.getString("model_name", "");
                        remoteService.setBatteryCapacity(batteryCapacity, model_name);
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                try {
                    SharedPreferences sharedPreferences = SharedPrefsUtils.getLocalStatShared(LocalService.this);
                    // Only the channel key gates this. Referrer, sub channel and source fall back
                    // to empty strings when absent.
                    if (sharedPreferences.contains("channel")) {
                        String channel = sharedPreferences.getString("channel", "");
                        String referrer = sharedPreferences.getString("referrer", "");
                        String subCh = sharedPreferences.getString("sub_ch", "");
                        String from = sharedPreferences.getString("from", "");
                        remoteService.setReferrerPramas(channel, referrer, subCh, from);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // initSmartLockStatus calls remoteService directly, so it has to run here, after
                // the proxy is assigned.
                initSmartLockStatus();

                try {
                    // Reads from a separate "ADMANAGER" preferences file instead of the stat
                    // preferences, and skips the call when nothing is cached.
                    SharedPreferences sp = getApplicationContext().getSharedPreferences("ADMANAGER", Context.MODE_PRIVATE);
                    String lionFamilyAd = sp.getString("LION_FAMILY","");
                    if(!TextUtils.isEmpty(lionFamilyAd)) {
                        remoteService.updateLionFamilyAd(lionFamilyAd);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 将缓存的服务器配置发送给remoteService
                try {
                    // This is the same cached JSON that initSmartLockStatus parses for its
                    // "smart_lock" section.
                    SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(LocalService.this);
                    String serverConfigration = sp.getString("server_configurations","");
                    if (!TextUtils.isEmpty(serverConfigration)) {
                        remoteService.updateServerConfigurations(serverConfigration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    SharedPreferences mShared = SharedPrefsUtils.getLocalSettingShared(LocalService.this);
                    final boolean lowBattShareSwitcher;
                    // Each of the three prompt switches works the same way. A missing key is
                    // written as false and false is sent, so later connects always find the key.
                    if (mShared.contains("low_battery_prompt")) {
                        lowBattShareSwitcher = mShared.getBoolean("low_battery_prompt", false);
                        remoteService.setLowBattery(lowBattShareSwitcher);
                    } else {
                        mShared.edit().putBoolean("low_battery_prompt", false).commit();
                        remoteService.setLowBattery(false);
                    }

                    if (mShared.contains("charge_complete_prompt")) {
                        final boolean chargeComShareSwitcher = mShared.getBoolean("charge_complete_prompt", false);
                        remoteService.setChargeComplete(chargeComShareSwitcher);
                    } else {
                        mShared.edit().putBoolean("charge_complete_prompt", false).commit();
                        remoteService.setChargeComplete(false);
                    }

                    if (mShared.contains("charge_slowly_prompt")) {
                        final boolean chargeSlowlySwitcher = mShared.getBoolean("charge_slowly_prompt", false);
                        remoteService.setChargeSlowly(chargeSlowlySwitcher);
                    } else {
                        mShared.edit().putBoolean("charge_slowly_prompt", false).commit();
                        remoteService.setChargeSlowly(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    SharedPreferences mSharedPreferences = SharedPrefsUtils.getLocalStatShared(LocalService.this);
                    // Because the default is "0", which is not empty, the speed is sent unless an
                    // empty string was explicitly stored.
                    String chargingSpeed = mSharedPreferences.getString("avg_charging_speed", "0");
                    if (!TextUtils.isEmpty(chargingSpeed)) {
                        remoteService.updateAvgChargingSpeed(chargingSpeed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    SharedPreferences sharedPreferences = SharedPrefsUtils.getLocalStatShared(LocalService.this);
                    // Compares market-data versions in both directions. If remote is 5 and local
                    // is 3, the remote data is copied into the local cache and 5 is saved. If
                    // local is higher, the cached list is pushed to the remote side. If they are
                    // equal, nothing moves. With the local default of 0, any positive remote
                    // version triggers a copy.
                    int remoteMarketVersion = remoteService.getLocalMarketVersion();
                    int localMarketLockShowVersion = sharedPreferences.getInt("local_lock_show_market_version", 0);
                    if (remoteMarketVersion > localMarketLockShowVersion) {
                        String localMarket = remoteService.getMarketData();
                        if (!TextUtils.isEmpty(localMarket)) {
                            // The data is committed before the version number. A failure between
                            // the two commits leaves the old version, so the copy is retried on
                            // the next connect.
                            sharedPreferences.edit().putString("lock_show_list_cache_version_1", localMarket).commit();
                            sharedPreferences.edit().putInt("local_lock_show_market_version", remoteMarketVersion).commit();
                        }
                    } else if (localMarketLockShowVersion > remoteMarketVersion) {
                        String showData = sharedPreferences.getString("lock_show_list_cache_version_1", "");
                        if (!TextUtils.isEmpty(showData)) {
                            remoteService.setChargeShowListCache(localMarketLockShowVersion, showData);
                        }
                    }
                    // Sent on every connect, whatever the version comparison decided, with the
                    // defaults "default" and -100 when nothing is stored.
                    String chargeShowType = sharedPreferences.getString("charge_show_type_version_1", "default");
                    int showVersion = sharedPreferences.getInt("charge_show_id_version_1", -100);
                    remoteService.setChargeShowData(showVersion, chargeShowType);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 同步最新的toolbar样式
                try {
                    SharedPreferences mShared = SharedPrefsUtils.getLocalSettingShared(LocalService.this);
                    // Both style flags default to true when they have never been saved.
                    boolean isToolbarWhite = mShared.getBoolean("toolbar_color_is_white", true);
                    boolean isNewToolBarStyle = mShared.getBoolean("toolbar_style_is_new", true);
                    remoteService.updateToolbarStyle(isToolbarWhite, isNewToolBarStyle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //同步最新的applock设定
                try {
                    SharedPreferences sharedPreferences = SharedPrefsUtils.getLocalSettingShared(LocalService.this);
                    // App lock settings are pushed and the lock started only when usage access is
                    // granted and the locker is enabled. The mode defaults to 0 and the password
                    // to an empty string.
                    if (AppUsageUtils.isAppUsageOpen(LocalService.this) && sharedPreferences.getBoolean("locker_enable", false)) {
                        remoteService.updateApplockMode(sharedPreferences.getInt("locker_setting_locker_mode", 0), sharedPreferences.getString("locker_password", ""));
                        remoteService.updateApplockList(sharedPreferences.getString("locked_apps", ""));
                        remoteService.startApplock();
                    }
                } catch (Exception e) {

                }

                //同步applock广告顺序
                if (SharedPrefsUtils.getLocalSettingShared(LocalService.this).getBoolean("locker_enable", false)) {
                    try {
                        // Serialises the priority list as a JSON array string, for example A then
                        // B becomes ["A","B"]. A null or empty list sends nothing.
                        AdPriorityManager adManager = AdPriorityManager.initInstance(LocalService.this.getApplicationContext(), (PBApplication) getApplication());
                        List<String> adPriorityList = adManager.getPriorityList(getApplicationContext(), "APPLOCK_AD");
                        if (adPriorityList != null && adPriorityList.size() > 0) {
                            JSONArray jsonArray = new JSONArray();
                            for (String item : adPriorityList) {
                                jsonArray.put(item);
                            }
                            remoteService.updateApplockAdPriority(jsonArray.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //同步remoteservice充电皮肤
                try {
                    SharedPreferences sharedPreferences = SharedPrefsUtils.getLocalSettingShared(LocalService.this);
                    // An empty string is sent when no skin has been chosen.
                    String chargingSkin = sharedPreferences.getString("charging_skin", "");
                    remoteService.updateBatterySkin(chargingSkin);
                } catch (Exception e1) {

                }

                // 将缓存的VIP信息发送给remoteService
                try {
                    SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(LocalService.this);
                    // Unlike the cached ad data, the VIP info is sent even when it is empty.
                    String vipInfo = sp.getString("vip_info","");
                    remoteService.updateVipInfo(vipInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 将缓存的Free Trial标记发送给remoteService
                try {
                    SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(LocalService.this);
                    boolean isFreeTrail = sp.getBoolean("is_free_trial", false);
                    remoteService.updateFreeTrailStatus(isFreeTrail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes the null-checking handlers skip their remote calls until
            // the service reconnects.
            remoteService = null;
        }
    };

    /**
     * Maps a saved language value to the code sent to the remote side. Exact values zh/CN give CN
     * and zh-TW/TW give TW. The rest use substring checks in a fixed order where the first match
     * wins, so "pt-BR" gives "pt" and a value matching none gives "en".
     */
    private static String getLionLanguage(LocalService localService) {

        SharedPreferences sharedPreferences = SharedPrefsUtils.getLocalSettingShared(localService);
        if (sharedPreferences.contains("lion_language")) {
            String language = sharedPreferences.getString("lion_language", "DEFAULT");
            switch (language) {
                case "zh":return  "CN";
                case "CN":return  "CN";
                case "zh-TW":return  "TW";
                case "TW":return  "TW";
            }
            // Because these are contains checks, order decides ties: a value containing both "es"
            // and "de" returns "de" since "de" is tested first.
            if (language.contains("de")) {
                return "de";
            } else if (language.contains("pt")) {
                return "pt";
            } else if (language.contains("ja")) {
                return "ja";
            } else if (language.contains("ru")) {
                return "ru";
            } else if (language.contains("th")) {
                return "th";
            } else if (language.contains("es")) {
                return "es";
            } else if (language.contains("fr")) {
                return "fr";
            } else if (language.contains("it")) {
                return "it";
            } else if (language.contains("in")) {
                return "in";
            } else if (language.contains("tr")) {
                return "tr";
            } else if (language.contains("ko")) {
                return "ko";
            } else if (language.contains("vi")) {
                return "vi";
            } else if (language.contains("hi")) {
                return "hi";
            } else if (language.contains("ar")) {
                return "ar";
            } else {
                return "en";
            }

        } else {
            // With no saved value, country is checked first: TW or HK gives TW and CN gives CN.
            // Then the device language is matched, and each result is saved before returning. For
            // example, a zh language with an SG country matches no check and saves "en". Here "ar"
            // is tested before "it", unlike the saved-value branch.
            Locale current = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
            if (current.getCountry().equals("TW") || current.getCountry().equals("HK")) {
                sharedPreferences.edit().putString("lion_language", "TW").commit();
                return "TW";
            } else {
                if (current.getCountry().equals("CN")) {
                    sharedPreferences.edit().putString("lion_language", "CN").commit();
                    return "CN";
                }
            }

            if (current.getLanguage().contains("de")) {
                sharedPreferences.edit().putString("lion_language", "de").commit();
                return "de";
            } else if (current.getLanguage().contains("pt")) {
                sharedPreferences.edit().putString("lion_language", "pt").commit();
                return "pt";
            } else if (current.getLanguage().contains("ja")) {
                sharedPreferences.edit().putString("lion_language", "ja").commit();
                return "ja";
            } else if (current.getLanguage().contains("ru")) {
                sharedPreferences.edit().putString("lion_language", "ru").commit();
                return "ru";
            } else if (current.getLanguage().contains("th")) {
                sharedPreferences.edit().putString("lion_language", "th").commit();
                return "th";
            } else if (current.getLanguage().contains("es")) {
                sharedPreferences.edit().putString("lion_language", "es").commit();
                return "es";
            } else if (current.getLanguage().contains("fr")) {
                sharedPreferences.edit().putString("lion_language", "fr").commit();
                return "fr";
            } else if (current.getLanguage().contains("ar")) {
                sharedPreferences.edit().putString("lion_language", "ar").commit();
                return "ar";
            } else if (current.getLanguage().contains("it")) {
                sharedPreferences.edit().putString("lion_language", "it").commit();
                return "it";
            } else if (current.getLanguage().contains("in")) {
                sharedPreferences.edit().putString("lion_language", "in").commit();
                return "in";
            } else if (current.getLanguage().contains("tr")) {
                sharedPreferences.edit().putString("lion_language", "tr").commit();
                return "tr";
            } else if (current.getLanguage().contains("ko")) {
                sharedPreferences.edit().putString("lion_language", "ko").commit();
                return "ko";
            } else if (current.getLanguage().contains("vi")) {
                sharedPreferences.edit().putString("lion_language", "vi").commit();
                return "vi";
            } else if (current.getLanguage().contains("hi")) {
                sharedPreferences.edit().putString("lion_language", "hi").commit();
                return "hi";
            } else {
                sharedPreferences.edit().putString("lion_language", "en").commit();
                return "en";
            }
        }

    }

    /**
     * Each handled action returns right after its work, so at most one branch runs per broadcast.
     * Connectivity changes are the final branch.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.fentedex.battery.ACTION_BATTERY_POWER_CHANGED".equals(action)) {
                if (remoteService != null) {
                    try {
                        // Stores the average as its string form, for example 512.0 becomes
                        // "512.0". A NullPointerException from the proxy is caught along with
                        // RemoteException.
                        final double averMilliPower = remoteService.getAverMilliPower();
                        SharedPrefsUtils.getLocalStatShared(LocalService.this).edit()
                                .putString("last_power", String.valueOf(averMilliPower)).commit();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }

            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                // System.exit ends the whole process at once, so the return after it is not
                // reached.
                System.exit(0);
                return;
            }

            if ("com.fentedex.battery.base_stat".equals(action)) {
                // Removing the key stops the next connect from resending base data.
                SharedPrefsUtils.getLocalStatShared(LocalService.this).edit().remove("base_has_send").commit();
                return;
            }

            if ("com.fentedex.battery.main_stat".equals(action)) {
                SharedPrefsUtils.getLocalStatShared(LocalService.this).edit().remove("main_has_send").commit();
                return;
            }

            if ("syn_isfinish_action".equals(action)) {
                // Two separate commits. The flag defaults to false and the time to 0 when the
                // extras are missing.
                SharedPrefsUtils.getLocalStatShared(context).edit()
                        .putBoolean("trickle_is_finish", intent.getBooleanExtra("isfinish_extra", false)).commit();
                SharedPrefsUtils.getLocalStatShared(context).edit().putLong("trickle_finish_time", intent.getLongExtra("finish_time_extra", 0)).commit();
                return;
            }

            if ("update_countdown_action".equals(action)) {
                SharedPrefsUtils.getLocalStatShared(context).edit()
                        .putInt("trickle_TIME", intent.getIntExtra("countdown_extra", 2)).commit();
                return;
            }

            if ("get_ad_list_complement".equals(action)) {
                SharedPrefsUtils.getLocalStatShared(context).edit()
                        .putString("ad_list", intent.getStringExtra("ad_list")).commit();
                return;
            }

            //定位地址存本地
            if ("sync_location".equals(action)) {
                SharedPrefsUtils.getLocalStatShared(context).edit()
                        .putString("location_address", intent.getStringExtra("location_address")).commit();
                return;
            }

            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // The pending intent is taken from the application and cleared after launch, so it
                // starts at most once. FLAG_ACTIVITY_NEW_TASK is needed because a service, not an
                // activity, is starting it.
                PBApplication pbApplication = (PBApplication) getApplication();
                if (pbApplication.lastIntent != null) {
                    pbApplication.lastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(pbApplication.lastIntent);
                    pbApplication.lastIntent = null;
                }
                return;
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                //有网络
                if (AndroidUtil.isNetworkConnected(LocalService.this)) {
                    PBApplication pbApplication = (PBApplication) getApplication();
                    if (!AdManager.getInstance(getApplicationContext()).isDataOK("DEFAULT")
                            || !AdManager.getInstance(getApplicationContext()).isDataOK("LION_FAMILY")) {
                        pbApplication.initLionAd(true);
                    }
                }
            }

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The managers come first. Then come the binding, which triggers the sync in
        // remoteConnection, the receiver, the bus registration and the engines.
        configManager = ConfigManager.initInstance(this);
        statusManager = StatusManager.getInstance(this);
        unIgnoreManager = UnIgnoreManager.getInstance(this);

        //bind remote service
        bindService(new Intent(this, PowerBatteryRemoteService.class), remoteConnection, Context.BIND_AUTO_CREATE);

        //register broadcast receiver for these actions
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fentedex.battery.ACTION_BATTERY_POWER_CHANGED");
        intentFilter.addAction("com.fentedex.battery.base_stat");
        intentFilter.addAction("com.fentedex.battery.main_stat");
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction("syn_isfinish_action");
        intentFilter.addAction("update_countdown_action");
        intentFilter.addAction("get_ad_list_complement");
        intentFilter.addAction("sync_location");
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The highest possible priority puts this receiver first among ordered-broadcast receivers
        // for these actions.
        intentFilter.setPriority(Integer.MAX_VALUE);
        // Registered through LockScreenHelper, but onDestroy unregisters it with this service's
        // own unregisterReceiver.
        LockScreenHelper.registerReceiver(this, eventReceiver, intentFilter);

        // The check prevents a second registration, which the bus could otherwise reject or
        // deliver twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The memory and junk engines answer the boost and junk screens on the in-process bus.
        MemoryEngine.getInstance(this);
        JunkEngine.getInstance(this);
    }

    /**
     * shows the dialog as a system overlay window
     */
    public void onEventMainThread(ShowDialogEvent event) {
        OverlayDialog dialog = new OverlayDialog(this);
        // API 26 and above requires TYPE_APPLICATION_OVERLAY for such windows; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= 26) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    /**
     * shows the dialog as a system overlay window
     */
    public void onEventMainThread(BoostPermissionEvent event) {
        // Uses the same window-type split by API level as the ShowDialogEvent handler.
        BoostPermissionDialog dialog = new BoostPermissionDialog(this);
        if (Build.VERSION.SDK_INT >= 26) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service. It is driven only by bus events
        // and broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {

        // Teardown runs roughly in reverse of onCreate: bus, receiver, binding, then managers,
        // with the framework call last.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterReceiver(eventReceiver);

        unbindService(remoteConnection);

        if (null != configManager) {
            configManager.unregister();
        }
        if (null != statusManager) {
            statusManager.unregister();
        }
        if (null != unIgnoreManager) {
            unIgnoreManager.unRegister();
        }

        super.onDestroy();

    }

    /**
     * Ignores the event's contents and re-reads the referrer values from stat preferences, the
     * same way the connect sync does.
     */
    public void onEventAsync(ReferrerEvent event) {
        try {
            if (null != remoteService) {
                SharedPreferences sharedPreferences = SharedPrefsUtils.getLocalStatShared(LocalService.this);
                String channel = sharedPreferences.getString("channel", "");
                String referrer = sharedPreferences.getString("referrer", "");
                String subCh = sharedPreferences.getString("sub_ch", "");
                String from = sharedPreferences.getString("from", "");
                remoteService.setReferrerPramas(channel, referrer, subCh, from);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the event's JSON directly. The connect sync instead resends whatever copy is cached
     * in preferences.
     */
    public void onEventAsync(ServerConfigurationsEvent event) {
        try {
            if (remoteService != null) {
                remoteService.updateServerConfigurations(event.jsonString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards capacity and model from the event. Values sent while unbound are not retried here;
     * the connect sync sends the stored copies instead.
     */
    public void onEventAsync(BatteryCapacityEvent event) {
        try {
            if (remoteService != null) {
                remoteService.setBatteryCapacity(event.batteryCapacity, event.modelName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the cached VIP info rather than using the event, so the cache must be written
     * before this event is posted.
     */
    public void onEventAsync(VipInfoEvent event) {
        try {
            if (remoteService != null) {
                SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(LocalService.this);
                String vipInfo = sp.getString("vip_info", "");
                remoteService.updateVipInfo(vipInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also reads its value from preferences, defaulting to false when no trial flag was stored.
     */
    public void onEventAsync(FreeTrialEvent event) {
        try {
            if (remoteService != null) {
                SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(LocalService.this);
                boolean isFreeTrail = sp.getBoolean("is_free_trial", false);
                remoteService.updateFreeTrailStatus(isFreeTrail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(NotificationSwitcherEvent event) {
        try {
            if (remoteService != null) {
                remoteService.setNotificationSwitcher(event.isSwitcher());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(NotificationRefreshEvent event) {
        try {
            if (remoteService != null) {
                remoteService.notificationRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(BoostChargingEvent event) {
        try {
            if (remoteService != null) {
                remoteService.setBoostChargingSwitcher(event.isSwitcher());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(TemperatureUnitEvent event) {
        try {
            if (remoteService != null) {
                remoteService.setTemperatureUnit(event.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(TimeFormatEvent event) {
        try {
            if (remoteService != null) {
                remoteService.setTimeFormat(event.isSwitcher());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(AutoSaverEvent event) {
        try {
            if (remoteService != null) {
                remoteService.setAutoSaverSwitcher(event.isSwitcher());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(AppUsageNotificationEvent event) {
        try {
            if (remoteService != null) {
                // Only RemoteException is caught here and in the handlers below down to
                // ChargeSlowlyEvent. Any other runtime exception leaves the handler.
                remoteService.setAPPUargeNotification(event.isSwitcher());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(SaveTimeEvent event) {
        try {
            if (remoteService != null) {
                remoteService.saveTotalTime(event.getTime());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(ChargeCompleteEvent event) {
        try {
            if (remoteService != null) {
                remoteService.setChargeComplete(event.isSwitcher());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(ChargeCompleteVoiceEvent event) {
        try {
            if (remoteService != null) {
                remoteService.setChargeCompleteNotificationVoice(event.isSwitcher());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(OverHeatTemperatureEvent event) {
        try {
            if (remoteService != null) {
                // Passes the action temperature from the event through unchanged, in whatever unit
                // the event carries.
                remoteService.setOverHeatActionTemperature(event.getActionTemperature());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(LowBatteryEvent event) {
        try {
            if (remoteService != null) {
                remoteService.setLowBattery(event.isSwitcher());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(ChargeSlowlyEvent event) {
        try {
            if (remoteService != null) {
                remoteService.setChargeSlowly(event.isSwitcher());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(BatterySkinEvent event) {
        try {
            // Has no null check: an unbound proxy raises NullPointerException, which the catch
            // logs.
            SharedPreferences mShared = SharedPrefsUtils.getLocalSettingShared(LocalService.this);
            String chargingSkin = mShared.getString("charging_skin", "");
            remoteService.updateBatterySkin(chargingSkin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(JunkCleanClickEvent event) {
        try {
            // Also calls the proxy without a null check, relying on the catch when unbound.
            remoteService.updateLatestJunkCleanClickTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(LanguageEvent event) {
        try {
            if (remoteService != null) {
                remoteService.updateLanguage(event.lang);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(AvgChargingSpeedEvent event) {
        try {
            if (remoteService != null) {
                remoteService.updateAvgChargingSpeed(event.avgChargingSpeed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(SendMainDataEvent event) {
        // The flag is committed before sending, so if the service is unbound now, the next connect
        // still sends the main data.
        SharedPrefsUtils.getLocalStatShared(LocalService.this).edit().putBoolean("main_has_send", true).commit();
        try {
            if (remoteService != null) {
                remoteService.sendMainData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(SendBaseDataEvent event) {
        // Stores false rather than true, but the connect sync checks only whether the key exists,
        // so a resend still happens.
        SharedPrefsUtils.getLocalStatShared(LocalService.this).edit().putBoolean("base_has_send", false).commit();
        try {
            if (remoteService != null) {
                remoteService.sendBaseData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(UserPathEvent event) {
        try {
            SharedPreferences mShared = SharedPrefsUtils.getLocalStatShared(LocalService.this);
            // The stored path is cleared only after a successful call while bound. When unbound or
            // failing it stays, and a later UserPathEvent can send it.
            String pathInfo = mShared.getString("user_operator_path", "");
            if (!TextUtils.isEmpty(pathInfo)) {
                if (null != remoteService) {
                    remoteService.sendUserPathToServer(pathInfo);
                    mShared.edit().putString("user_operator_path", "").commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns smart lock on at most once. After an opening decision,
     * smart_lock_setting_update_status is true and later calls skip all the work. It only acts
     * when cached server configuration exists.
     */
    public void initSmartLockStatus() {
        try {
            SharedPreferences mShared = SharedPrefsUtils.getLocalStatShared(LocalService.this);
            boolean isSmartLockStartAuto = mShared.getBoolean("smart_lock_setting_update_status", false);
            String config = mShared.getString("server_configurations", "");
            if (!isSmartLockStartAuto && !TextUtils.isEmpty(config)) {
                JSONObject server_configration = new JSONObject(config);
                if (server_configration.has("smart_lock")) {
                    JSONObject cfg_smart_lock = server_configration.getJSONObject("smart_lock");
                    // Status 1 opens unconditionally, status 2 opens based on install age, and any
                    // other status leaves it closed. A missing "status" key throws and ends the
                    // method through the catch.
                    int actionStaus = cfg_smart_lock.getInt("status");
                    boolean isSmartLockOpen = false;
                    if (1 == actionStaus) {
                        isSmartLockOpen = true;
                    } else if (2 == actionStaus) {
                        if (cfg_smart_lock.has("conditions")) {
                            JSONObject conditions = cfg_smart_lock.getJSONObject("conditions");
                            int from_days = conditions.getInt("from_days");
                            int to_days = conditions.getInt("to_days");
                            // random day threshold within [from_days, to_days]
                            int pivot = new Random().nextInt(to_days - from_days + 1) + from_days;
                            if (AppUtils2.getInstallDateBetweenNow(LocalService.this) >= pivot) {
                                isSmartLockOpen = true;
                            }
                        }
                    }

                    if (isSmartLockOpen) {
                        // Once open, the steps run in this order: broadcast the new status, save
                        // boost charging locally, record the dialog time, set the one-time flag,
                        // then tell the remote side.
                        Intent intent = new Intent("com.fentedex.battery.boost_chargine_status");
                        intent.putExtra("boostChargingOpen", true);
                        sendBroadcast(intent);

                        SharedPrefsUtils.getLocalSettingShared(LocalService.this).edit().putBoolean("boost_charging", true).commit();
                        mShared.edit().putLong("com.fentedex.battery.smart_lock_dialog_last_visible", System.currentTimeMillis()).commit();
                        mShared.edit().putBoolean("smart_lock_setting_update_status", true).commit();
                        // The preferences are already written at this point. If the proxy were
                        // null, this call would throw into the catch and the remote switch would
                        // stay unchanged.
                        remoteService.setBoostChargingSwitcher(true);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
