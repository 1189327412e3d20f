/*
 * Gathers static helpers for an Android app: package lookups through PackageManager, channel,
 * trial and VIP flags read from local or remote SharedPreferences, permission checks, and
 * launching system settings or other apps. Most methods catch lookup failures and fall back to a
 * default such as 0, null, "empty" or the package name itself. The trial helpers all measure a
 * three-day window from this app's first install time, read through getInstallTimeByPackageName.
 * The class holds no state beyond an unused Random.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

public final class AppUtils {
    private static final Random random = new Random();

    /**
     * The first prefix in list that occurs anywhere in path wins, and the result drops as many
     * leading characters as that prefix has. For example, with ["/sdcard/"] and "/sdcard/app/x" it
     * returns "app/x". If nothing matches, or an exception is caught, path comes back unchanged.
     */
    public static String getAppRootDirFromFullPath(List<String> list, String path) {
        try {
            for (String prefix : list) {
                if (path.indexOf(prefix) != -1) {
                    return path.substring(prefix.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Falls back through the "channel" key, then the "from" key in local stat prefs, then the
     * manifest meta-data "channel". If the app has no meta-data bundle, the resulting
     * NullPointerException is caught. It returns "empty" rather than null when all three are
     * empty.
     */
    public static String getChannel(Context context) {
        SharedPreferences localStatShared = SharedPrefsUtils.getLocalStatShared(context);
        String string = localStatShared.getString("channel", null);
        if (TextUtils.isEmpty(string)) {
            string = localStatShared.getString("from", null);
        }
        if (TextUtils.isEmpty(string)) {
            try {
                // 128 is PackageManager.GET_META_DATA, without which metaData would not be filled
                // in.
                string = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.getString("channel");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(string)) {
            return "empty";
        }
        return string;
    }

    /**
     * Same fallback chain as getChannel, but it reads the remote stat prefs first.
     */
    public static String getChannelRemote(Context context) {
        SharedPreferences remoteStatShared = SharedPrefsUtils.getRemoteStatShared(context);
        String string = remoteStatShared.getString("channel", null);
        if (TextUtils.isEmpty(string)) {
            string = remoteStatShared.getString("from", null);
        }
        if (TextUtils.isEmpty(string)) {
            try {
                string = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.getString("channel");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(string)) {
            return "empty";
        }
        return string;
    }

    /**
     * Returns 0 when the package is not found. The trial checks then see an install time at the
     * epoch and treat the trial as long over.
     */
    public static long getInstallTimeByPackageName(Context context, String packageName, PackageManager packageManager) {
        long firstInstallTime;
        try {
            firstInstallTime = packageManager.getPackageInfo(packageName, 128).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            firstInstallTime = 0;
        }
        return firstInstallTime;
    }

    public static Map<String, String> getInstalledAppMap(Context context) {
        HashMap hashMap = new HashMap();
        PackageManager packageManager = context.getPackageManager();
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
            try {
                String label = String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager));
                if (!TextUtils.isEmpty(label)) {
                    label = label.toLowerCase();
                }
                hashMap.put(packageInfo.packageName, label);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * getTotalPss reports kilobytes, so the result is in bytes. The cast to long comes before the
     * multiply, so a large int PSS cannot overflow.
     */
    public static long getMemorySizebyPid(Context context, int i) {
        return ((long) ((ActivityManager) context.getSystemService("activity")).getProcessMemoryInfo(new int[]{i})[0].getTotalPss()) * 1024;
    }

    /**
     * Maps a placement name to a fixed unit-id string. Several placements share one id, and
     * "OUT_BATTERY_SAVER", "OUT_PHONE_OVER" and any unknown name all yield "".
     */
    public static String getOutAdmobDefaultAdId(String placemenName) {
        String str = "";
        if ("OUT_MEMORY_BOOST".equals(placemenName)) {
            return "YOUR_AD_UNIT_ID_MEMORY_BOOST";
        }
        if ("OUT_JUNK_CLEAN".equals(placemenName)) {
            return "YOUR_AD_UNIT_ID_JUNK_CLEAN";
        }
        if ("OUT_BATTERY_REMIND".equals(placemenName)) {
            return "YOUR_AD_UNIT_ID_BATTERY_REMIND";
        }
        if ("OUT_BATTERY_SAVER".equals(placemenName)) {
            return str;
        }
        if ("OUT_CHARGE_REMIND".equals(placemenName) || "OUT_DRINK_WATER".equals(placemenName)) {
            return "YOUR_AD_UNIT_ID_CHARGE_REMIND";
        }
        if ("OUT_PHONE_OVER".equals(placemenName)) {
            return str;
        }
        if ("OUT_NECK_SPORT".equals(placemenName) || "OUT_WIFI_CONNECT".equals(placemenName)) {
            return "YOUR_AD_UNIT_ID_NECK_SPORT";
        }
        return "";
    }

    /**
     * Guesses the foreground package from usage stats over the last 200 seconds. It needs the
     * usage-access grant; without it the query may return nothing, and the method returns null.
     */
    @TargetApi(21)
    public static String getProcessNew(Context context) {
        String packageName = null;
        try {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
            long currentTimeMillis = System.currentTimeMillis();
            // Interval 4 is UsageStatsManager.INTERVAL_BEST.
            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(4, currentTimeMillis - 200000, currentTimeMillis);
            if (usageStatsList == null) {
                return packageName;
            }
            // Keyed by last-used time, so lastKey() is the most recent entry. Two entries with the
            // same timestamp collapse to the one seen later.
            SortedMap treeMap = new TreeMap();
            for (UsageStats usageStats : usageStatsList) {
                treeMap.put(Long.valueOf(usageStats.getLastTimeUsed()), usageStats);
            }
            if (treeMap.isEmpty()) {
                return packageName;
            }
            // Reads the hidden field by reflection. If that fails, the catch below lets
            // packageName, already set from latestStats, be returned.
            UsageStats latestStats = (UsageStats) treeMap.get(treeMap.lastKey());
            try {
                packageName = latestStats.getPackageName();
                // last event 2 means the app moved to the background
                if (2 == ((Integer) latestStats.getClass().getDeclaredField("mLastEvent").get(latestStats)).intValue()) {
                    return null;
                }
                return packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return packageName;
    }

    /**
     * Falls back to packageName itself when the package is not installed, so callers always get a
     * non-null label.
     */
    public static String getProgramNameByPackageName(Context context, String packageName, PackageManager packageManager) {
        String label;
        try {
            label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 128)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            label = packageName;
        }
        return label;
    }

    public static String getSubChannel(Context context) {
        return SharedPrefsUtils.getLocalStatShared(context).getString("sub_ch", "");
    }

    /**
     * On a missing package it returns the package name, not a version string, so callers cannot
     * tell the two apart by the value alone.
     */
    public static String getVersionByPackageName(Context context, String packageName, PackageManager packageManager) {
        String versionName;
        try {
            versionName = packageManager.getPackageInfo(packageName, 128).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = packageName;
        }
        return versionName;
    }

    /**
     * On API 26 and up only the overlay type is allowed. Below that it uses 2010
     * (TYPE_SYSTEM_ERROR) unless MiuiUtils reports MIUI with popups not allowed, in which case it
     * uses 2005 (TYPE_TOAST).
     */
    public static int getWinDowsType(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return (!MiuiUtils.isMiui() || MiuiUtils.isMiuiPopupAllowed(context)) ? 2010 : 2005;
    }

    /**
     * True only when the local flag is set and fewer than 259,200,000 ms (3 days) have passed
     * since install.
     */
    public static boolean isFreeTrial(Context context) {
        SharedPreferences localStatShared = SharedPrefsUtils.getLocalStatShared(context);
        if (!localStatShared.getBoolean("is_free_trial", false)) {
            return false;
        }
        return System.currentTimeMillis() - getInstallTimeByPackageName(context, context.getPackageName(), context.getPackageManager()) < 259200000;
    }

    /**
     * Same three-day test as isFreeTrial, but gated by the flag in the remote prefs.
     */
    public static boolean isFreeTrialRemote(Context context) {
        SharedPreferences remoteStatShared = SharedPrefsUtils.getRemoteStatShared(context);
        if (!remoteStatShared.getBoolean("is_free_trial", false)) {
            return false;
        }
        return System.currentTimeMillis() - getInstallTimeByPackageName(context, context.getPackageName(), context.getPackageManager()) < 259200000;
    }

    /**
     * Counts a package as an input method if any declared service requires BIND_INPUT_METHOD. Flag
     * 4 is GET_SERVICES, and services stays null for a package that declares none.
     */
    public static boolean isInputMethodApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ServiceInfo[] services = packageManager.getPackageInfo(packageName, 4).services;
            if (services != null) {
                int i = 0;
                while (i < services.length) {
                    ServiceInfo serviceInfo = services[i];
                    if (serviceInfo.permission == null || !serviceInfo.permission.equals("android.permission.BIND_INPUT_METHOD")) {
                        i++;
                    } else {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return false;
    }

    /**
     * The secure setting holds colon-separated flattened component names. Malformed entries
     * unflatten to null and are skipped, and a match on package name alone is enough.
     */
    public static boolean isPermissionEnabled(Context context) {
        String packageName = context.getPackageName();
        String string = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(string)) {
            for (String flattenedName : string.split(":")) {
                ComponentName componentName = ComponentName.unflattenFromString(flattenedName);
                if (componentName != null && TextUtils.equals(packageName, componentName.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSystemApp(PackageInfo packageInfo) {
        // Bit 1 is ApplicationInfo.FLAG_SYSTEM.
        return (packageInfo.applicationInfo.flags & 1) != 0;
    }

    /**
     * Treats a package as system when its first signature equals that of the "android" platform
     * package. Flag 64 is GET_SIGNATURES. A missing platform package or a null packageInfo yields
     * false.
     */
    public static boolean isThisASystemPackage(PackageManager packageManager, PackageInfo packageInfo) {
        try {
            PackageInfo systemPackageInfo = packageManager.getPackageInfo("android", 64);
            if (packageInfo != null && packageInfo.signatures != null && systemPackageInfo.signatures[0].equals(packageInfo.signatures[0])) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * VIP if the application's isVisible field is true or any non-empty vip_info string is stored
     * locally.
     */
    public static boolean isVip(Context context) {
        String string = SharedPrefsUtils.getLocalStatShared(context).getString("vip_info", "");
        return PBApplication.getInstance().isVisible || !TextUtils.isEmpty(string);
    }

    public static boolean isVipRemote(Context context) {
        return !TextUtils.isEmpty(SharedPrefsUtils.getRemoteStatShared(context).getString("vip_info", ""));
    }

    /**
     * Opens the Do Not Disturb access screen only on API 23+ and only while access is not yet
     * granted.
     */
    public static void jumpToNotificationPloicy(Context context) {
        if (Build.VERSION.SDK_INT >= 23 && !((NotificationManager) context.getSystemService("notification")).isNotificationPolicyAccessGranted()) {
            context.startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
        }
    }

    /**
     * On API 23+ it opens the write-settings screen for this package. 268435456 is
     * FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs.
     */
    public static void jumpToWriteSettingsActivity(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(268435456);
            context.startActivity(intent);
        }
    }

    /**
     * Remaining time is install time plus 3 days minus now. For example, installed 30 hours ago
     * gives 42 h = 151,200,000 ms: that is not above 172,800,000 but above 86,400,000, so 2. Any
     * positive remainder rounds up to at least 1, and an expired trial or an install time of 0
     * gives 0.
     */
    public static int remainingDaysForTrial(Context context) {
        long remainingTime = (AppUtils.getInstallTimeByPackageName(context, context.getPackageName(), context.getPackageManager()) + 259200000) - System.currentTimeMillis();
        if (remainingTime > 172800000) {
            return 3;
        }
        if (remainingTime > 86400000) {
            return 2;
        }
        return remainingTime > 0 ? 1 : 0;
    }

    /**
     * Checks write-settings permission before Do Not Disturb access. Each call shows at most one
     * guide dialog, for the first missing grant, so a user may need two rounds before it returns
     * true.
     */
    public static boolean saveModePermissionCheck(Context context) {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(context)) {
            PermissionGuideDialog permissionGuideDialog = new PermissionGuideDialog(context, "phone_setting");
            permissionGuideDialog.show();
            return false;
        } else if (Build.VERSION.SDK_INT < 23 || ((NotificationManager) context.getSystemService("notification")).isNotificationPolicyAccessGranted()) {
            return true;
        } else {
            new PermissionGuideDialog(context, "no_disturbing").show();
            return false;
        }
    }

    /**
     * Sends the app's share string as plain text through a system chooser.
     */
    public static void sharePowerBatteryByURL(Context context) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", context.getString(R.string.share_facebook_string));
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Scans every launcher activity on the device for one in packageName. If several match, the
     * last one found is used.
     */
    public static void startAppWithPackageName(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN", (Uri) null);
            intent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> launcherActivities = packageManager.queryIntentActivities(intent, 0);
            String activityName = null;
            for (int i = 0; i < launcherActivities.size(); i++) {
                ResolveInfo resolveInfo = launcherActivities.get(i);
                if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                    activityName = resolveInfo.activityInfo.name;
                }
            }
            ComponentName componentName = new ComponentName(packageName, activityName);
            Intent intent2 = new Intent();
            intent2.setComponent(componentName);
            // FLAG_ACTIVITY_NEW_TASK so the launch works from a non-activity context. Any failure,
            // including a launch that cannot resolve, is caught and only logged.
            intent2.addFlags(268435456);
            context.startActivity(intent2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
