package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.util.fontutil.FontIconDrawable;

import org.json.JSONArray;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Common static helpers: icon-font images, sizes, dates, switches and package queries. */
public class AppUtils2 {

    /**
     * Indexed by getUnit. Its length caps the unit at TB, so anything larger stays in TB with a
     * large number.
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    // ---- icon font ----

    /** The glyph tinted with the theme's icon colour: the image of an ImageView, else the background. */
    public static void setSvg(View view, Context context, int xml, float sizeDp) {
        // Text size is in pixels: dp times density, e.g. 24 dp at density 2.0 gives 48 px.
        FontIconDrawable drawable = FontIconDrawable.inflate(context, xml);
        // The colour comes from the context's theme, so the context must carry a theme that
        // defines icon_color.
        drawable.setTextColor(getIntColor(context, com.fentedex.batterypro2018.R.attr.icon_color));
        drawable.setTextSize(sizeDp * context.getResources().getDisplayMetrics().density);
        show(view, drawable);
    }

    /** The glyph in the given colour as the view's background. */
    public static void setbgSvg(View view, Context context, int xml, float sizeDp, int color) {
        FontIconDrawable drawable = FontIconDrawable.inflate(context, xml);
        drawable.setTextColor(color);
        drawable.setTextSize(sizeDp * context.getResources().getDisplayMetrics().density);
        // Always the background, even for an ImageView, unlike show.
        view.setBackgroundDrawable(drawable);
    }

    /** The glyph in its descriptor's own colour, at the given dp size. */
    public static void setSvgOnlySmartLock(View view, Context context, int xml, int sizeDp) {
        FontIconDrawable drawable = FontIconDrawable.inflate(context, xml);
        drawable.setTextSize(dpToPx(context, sizeDp));
        show(view, drawable);
    }

    /** The glyph in its descriptor's own colour, at a size already in pixels. */
    public static void setSvgOnlySmartLockBatteryIcon2(View view, Context context, int xml, float sizePx) {
        FontIconDrawable drawable = FontIconDrawable.inflate(context, xml);
        drawable.setTextSize(sizePx);
        show(view, drawable);
    }

    /**
     * An ImageView takes it as its image, so its scale type applies; any other view takes it as
     * its background.
     */
    private static void show(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * References are resolved, so a colour attribute gives its ARGB value. If the theme lacks the
     * attribute, data stays 0, which is transparent.
     */
    public static int getIntColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public static int dpToPx(Context context, int dp) {
        return ScreenUtils.dp2Px(context, dp);
    }

    // ---- sizes ----

    /** 0 = B, 1 = KB, 2 = MB, 3 = GB, 4 = TB (1024 steps). */
    public static int getUnit(double size) {
        // Divides by 1024 until below 1024 or at TB: 1536 gives 1 (KB), 5 * 1024^3 gives 3 (GB).
        // Zero and negative sizes give 0 (B).
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit;
    }

    private static double inUnit(double size) {
        // Uses the same unit as getUnit, so the number and getUnitString agree: 1536 gives 1.5.
        return size / Math.pow(1024, getUnit(size));
    }

    public static String getUnitString(double size) {
        return UNITS[getUnit(size)];
    }

    /** The number part of a size, in the unit getUnitString gives: "12.3". */
    public static String formatSize(double size) {
        // DecimalFormat follows the default locale, so the separator may be a comma. It rounds
        // half-even.
        return new DecimalFormat("0.0").format(inUnit(size));
    }

    /** As formatSize, with no decimals: for the count-down animation. */
    public static String formatSize3(double size) {
        // Half-even rounding: 1536 (1.5 KB) gives "2", and 2560 (2.5 KB) also gives "2".
        return new DecimalFormat("0").format(inUnit(size));
    }

    /** Size with its unit and two decimals: "1.95GB". */
    public static String valueToDiskSize(long size) {
        // No space between number and unit: 1,572,864 gives "1.50MB".
        return new DecimalFormat("0.00").format(inUnit(size)) + getUnitString(size);
    }

    /** Size with its unit and one decimal: "23.4GB". */
    public static String valueToDiskSizeOneDot(long size) {
        return formatSize(size) + getUnitString(size);
    }

    public static String getMAHRound(double mah) {
        // Nearest whole number, halves up: 2999.5 gives "3000".
        return String.valueOf(Math.round(mah));
    }

    // ---- time ----

    /** {hours, minutes} of a duration in ms. */
    public static long[] getHMStringByTime(long ms) {
        // Truncates: 5,399,999 ms is 89 minutes, giving {1, 29}. Seconds are dropped, and hours
        // are not capped at 24.
        long minutes = ms / 60000;
        return new long[]{minutes / 60, minutes % 60};
    }

    public static String getTimeString(long ms, String pattern) {
        // Default locale and time zone. A new formatter on each call means no formatter is shared
        // between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    /** The weekday in the app's chosen language. */
    public static String getWeekString(long ms, String pattern, PBApplication app) {
        Locale locale = app.getResources().getConfiguration().locale;
        return new SimpleDateFormat(pattern, locale).format(new Date(ms));
    }

    public static String getDateStringForToday() {
        // Locale.US keeps the digits ASCII. This string is the day key in battery_bean rows and
        // the auto-save preferences, so changing its format makes earlier rows and counts
        // unmatched.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getDateStringForToday2() {
        return getDateStringFromLong2(System.currentTimeMillis());
    }

    /** "MM/dd/yyyy": month in characters 0-1, year in 6-9. */
    public static String getDateStringFromLong2(long ms) {
        // Locale.US keeps ASCII digits, so the fixed character positions hold.
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(ms));
    }

    /** The hour of the day, 0-23. */
    public static int getHourInYear(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        // Read in the default time zone, so the same ms can give a different hour after a zone
        // change.
        return c.get(Calendar.HOUR_OF_DAY);
    }

    public static int getTodayDayInYear() {
        // Day of the year, 1-366. It starts again at 1 each new year, so it is no day count across
        // years.
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    public static long getTodayDayInYear1() {
        return getTodayDayInYear();
    }

    /** Whole days since this app was first installed. */
    public static int getInstallDateBetweenNow(Context context) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Truncated to whole days: 47 hours counts as 1. It uses the first install time, so
            // updates do not reset it.
            return (int) ((System.currentTimeMillis() - installed) / 86400000L);
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 days.
            return 0;
        }
    }

    // ---- switches ----

    /** The server configuration cached in LocalStat "server_configurations". */
    public static ServerConfiguration getLocalServerConfigration(Context context) {
        return ServerConfigUtils.getServerConfigration(
                SharedPrefsUtils.getLocalStatShared(context).getString("server_configurations", ""));
    }

    /** Whether the server configuration turns smart lock (the charging screen) on by default. */
    public static boolean isSLDefaultOpen(Context context) {
        SmartLockConfig config = getLocalServerConfigration(context).smartLockConfig;
        // A configuration without a smart-lock part means off.
        return config != null && config.isOpenSmartLock(context);
    }

    public static boolean isOpenBoostChargingLocal(Context context) {
        // False until the user or openBoostCharging turns it on.
        return SharedPrefsUtils.getLocalSettingShared(context).getBoolean("boost_charging", false);
    }

    public static boolean isOpenAutoSaverLocal(Context context) {
        return SharedPrefsUtils.getLocalSettingShared(context).getBoolean("auto_saver", false);
    }

    public static void openBoostCharging(Context context) {
        // commit writes synchronously before the event is posted, so anyone reacting to the event
        // already reads true.
        SharedPrefsUtils.getLocalSettingShared(context).edit().putBoolean("boost_charging", true).commit();
        BoostChargingEvent event = new BoostChargingEvent();
        event.setSwitcher(true);
        EventBus.getDefault().post(event);
    }

    public static void openAutoSaver(Context context) {
        // Same order as openBoostCharging: stored first, then announced.
        SharedPrefsUtils.getLocalSettingShared(context).edit().putBoolean("auto_saver", true).commit();
        AutoSaverEvent event = new AutoSaverEvent();
        event.setSwitcher(true);
        EventBus.getDefault().post(event);
    }

    public static void openLowBattery(Context context) {
        // The preference key is low_battery_prompt; readers of this switch must use that key, not
        // the event name.
        SharedPrefsUtils.getLocalSettingShared(context).edit().putBoolean("low_battery_prompt", true).commit();
        LowBatteryEvent event = new LowBatteryEvent();
        event.setSwitcher(true);
        EventBus.getDefault().post(event);
    }

    public static void openChargingFinish(Context context) {
        SharedPrefsUtils.getLocalSettingShared(context).edit().putBoolean("charge_complete_prompt", true).commit();
        ChargeCompleteEvent event = new ChargeCompleteEvent();
        event.setSwitcher(true);
        EventBus.getDefault().post(event);
    }

    public static void openChargingSlowly(Context context) {
        SharedPrefsUtils.getLocalSettingShared(context).edit().putBoolean("charge_slowly_prompt", true).commit();
        ChargeSlowlyEvent event = new ChargeSlowlyEvent();
        event.setSwitcher(true);
        EventBus.getDefault().post(event);
    }

    /** Screen off for at least 5 minutes, and fewer than 3 offers today. */
    public static boolean isAutoSaveBattery(Context context, long screenOffTime) {
        // Screen off for less than 5 minutes (300,000 ms) never qualifies, whatever today's count.
        if (System.currentTimeMillis() - screenOffTime < 5 * 60 * 1000L) {
            return false;
        }
        SharedPreferences sp = SharedPrefsUtils.getRemoteStatShared(context);
        // The count only applies to its own day. Any stored date other than today means no offers
        // yet today.
        return !getDateStringForToday().equals(sp.getString("auto_save_battery_date", ""))
                || sp.getInt("auto_save_battery_times", 0) < 3;
    }

    public static void updateAutoSaveBatteryTimes(Context context) {
        SharedPreferences sp = SharedPrefsUtils.getRemoteStatShared(context);
        String today = getDateStringForToday();
        // A new day starts again at 1. On the same day the count goes up: 2 stored today becomes
        // 3, which blocks further offers today.
        int times = today.equals(sp.getString("auto_save_battery_date", "")) ? sp.getInt("auto_save_battery_times", 0) : 0;
        // Date and count go in one commit, so they are stored together.
        sp.edit().putString("auto_save_battery_date", today).putInt("auto_save_battery_times", times + 1).commit();
    }

    /** Whether the ad button pulses. No ad service is wired in, so it never does. */
    public static boolean isShowAdButtonFlash(Context context) {
        return false;
    }

    // ---- packages ----

    public static boolean canDrawOverlays(Context context) {
        // Below API 23 there is no runtime overlay check, so this returns true.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    public static Drawable getPackageIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Null for a package that is not installed; callers must handle a missing icon.
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android this list can be limited to the caller's own processes, so other apps
        // may be found only through the service list below.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matches the process name or any package the process hosts, so a package running
                // in a shared process counts.
                if (packageName.equals(info.processName) || (info.pkgList != null
                        && java.util.Arrays.asList(info.pkgList).contains(packageName))) {
                    return true;
                }
            }
        }
        // At most 200 services are checked; a package whose service lies beyond them is not found.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(200);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (packageName.equals(info.service.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The packages in the JSON array under "locked_apps". */
    public static List<String> getLockedApp(SharedPreferences preferences) {
        List<String> list = new ArrayList<String>();
        try {
            // Absent or malformed JSON throws. The catch returns the entries read so far, so the
            // worst case is an empty list.
            JSONArray array = new JSONArray(preferences.getString("locked_apps", ""));
            for (int i = 0; i < array.length(); i++) {
                // Empty entries are skipped; duplicates are kept.
                if (!TextUtils.isEmpty(array.getString(i))) {
                    list.add(array.getString(i));
                }
            }
        } catch (Exception e) {
        }
        return list;
    }
}
