package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.fentedex.batterypro2018.PBApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

/** Battery figures and reads/writes of the device settings the saver switches. */
public class BatteryUtils {

    /**
     * Fallbacks when nothing is known: capacity in mAh, average draw in mW, and the cell voltage
     * that turns mAh into mWh.
     */
    private static final double DEFAULT_CAPACITY_MAH = 3000;
    private static final double DEFAULT_POWER_MW = 500;
    private static final double NOMINAL_VOLTS = 3.8;

    // ---- battery figures ----

    /** Design capacity in mAh: the stored server figure, else the platform power profile. */
    public static double getBatteryCapacity(Context context) {
        // The local process's value wins over the remote one. A missing, unparsable or
        // non-positive value falls through to the next source.
        for (SharedPreferences sp : new SharedPreferences[]{SharedPrefsUtils.getLocalStatShared(context),
                SharedPrefsUtils.getRemoteStatShared(context)}) {
            try {
                double capacity = Double.parseDouble(sp.getString("battery_capacity", ""));
                if (capacity > 0) {
                    return capacity;
                }
            } catch (NumberFormatException e) {
            }
        }
        try {
            // PowerProfile is a hidden platform class reached by reflection. Any failure,
            // including its absence or a non-Double result, ends in the 3000 mAh default.
            Class<?> profile = Class.forName("com.android.internal.os.PowerProfile");
            Object instance = profile.getConstructor(Context.class).newInstance(context);
            double capacity = (Double) profile.getMethod("getBatteryCapacity").invoke(instance);
            if (capacity > 0) {
                return capacity;
            }
        } catch (Throwable e) {
        }
        return DEFAULT_CAPACITY_MAH;
    }

    /** Milliseconds one percent lasts at the average power last reported (mW). */
    public static long getDisChargingTimeForOnePercent(PBApplication app) {
        // A zero or negative last power would divide by zero, so the 500 mW default is used
        // instead.
        double power = app.getLastPower() > 0 ? app.getLastPower() : DEFAULT_POWER_MW;
        // 3000 mAh / 100 = 30 mAh per percent; × 3.8 V = 114 mWh; / 500 mW = 0.228 h; × 3,600,000
        // = 820,800 ms, about 13.7 min.
        return (long) (getBatteryCapacity(app) / 100.0 * NOMINAL_VOLTS / power * 3600000L);
    }

    /** Milliseconds to charge one percent: about 2 h to full on AC, 5 h on USB. */
    public static long getChargingTimeForOnePercent(boolean isAC) {
        // Fixed figures, and the real charge current is never read: 72,000 ms × 100 = 2 h, 180,000
        // ms × 100 = 5 h.
        return isAC ? 72000L : 180000L;
    }

    /** Milliseconds the remaining charge lasts at the average power last reported (mW). */
    public static long getUsableTime(Context context, int level, int remainingMah, double volts) {
        double power = DEFAULT_POWER_MW;
        try {
            // The local process's prefs only. An unparsable or non-positive value keeps the 500 mW
            // default.
            double last = Double.parseDouble(SharedPrefsUtils.getLocalStatShared(context).getString("last_power", "0"));
            if (last > 0) {
                power = last;
            }
        } catch (NumberFormatException e) {
        }
        // Without a measured remaining charge, the level's share of the capacity is used: 3000 mAh
        // at 40 % gives 1200 mAh.
        double mah = remainingMah > 0 ? remainingMah : getBatteryCapacity(context) * level / 100.0;
        double v = volts > 0 ? volts : NOMINAL_VOLTS;
        // 1200 mAh × 3.8 V / 500 mW = 9.12 h, which is 32,832,000 ms.
        return (long) (mah * v / power * 3600000L);
    }

    /** An app's power use, kept in mA·s, in mAh. */
    public static double getmAHUnit(double powerUsage) {
        // 1 mAh is 3600 mA·s, so 7200 gives 2.0.
        return powerUsage / 3600.0;
    }

    public static double temperatureConvert2Fahrenheit(double celsius) {
        return celsius * 9 / 5 + 32;
    }

    /** CPU temperature in °C from the thermal zones, 0 when none can be read. */
    public static int getCpuTemp(Context context, LockScreenHelper.LockShowType type) {
        // type is never read. listFiles returns null when the directory is missing or unreadable.
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones == null) {
            return 0;
        }
        for (File zone : zones) {
            File file = new File(zone, "temp");
            // Only thermal_zone entries with a readable temp file are tried, and the first
            // plausible reading wins.
            if (!zone.getName().startsWith("thermal_zone") || !file.canRead()) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                // An empty file makes readLine return null; the exception from trim is caught like
                // a parse error, and the next zone is tried.
                long value = Long.parseLong(reader.readLine().trim());
                // Most zones report millidegrees, so 45000 becomes 45. Values up to 1000 are taken
                // as whole degrees.
                int celsius = (int) (value > 1000 ? value / 1000 : value);
                // Readings outside 1..149 are skipped as implausible.
                if (celsius > 0 && celsius < 150) {
                    return celsius;
                }
            } catch (Exception e) {
            }
        }
        return 0;
    }

    // ---- brightness and screen timeout ----

    public static boolean isAutoBrightness(Context context) {
        // An absent setting reads as 0, which is manual mode.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void startAutoBrightness(Context context) {
        // Writing system settings needs the WRITE_SETTINGS grant on Android 6+; without it putInt
        // throws SecurityException.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void stopAutoBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /** Screen brightness 0-255. */
    public static int GetLightness(Context context) {
        // An absent setting reads as 0.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static void SetLightness(Context context, int brightness) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /** Screen-off timeout in ms. */
    public static int getScreenOffTimeout(Context context) {
        // 0 when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }

    public static void setScreenOffTimeout(Context context, int ms) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, ms);
    }

    // ---- radios and sync ----

    public static boolean getBluetoothStatus() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void setBluetooth(boolean enable) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // enable and disable are asynchronous; the adapter state changes after they return.
            if (enable) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        }
    }

    public static boolean getSyncStatus(Context context) {
        // The master sync switch is device-wide; context is not read.
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static void setAutoSync(boolean sync) {
        ContentResolver.setMasterSyncAutomatically(sync);
    }

    /** WifiManager state: 1 = disabled, 3 = enabled. */
    public static int getWifiData(Context context) {
        // The other WifiManager states are 0 (disabling), 2 (enabling) and 4 (unknown).
        return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getWifiState();
    }

    public static void setWifiData(Context context, boolean enable) {
        ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(enable);
    }

    public static boolean getMobileDataState(Context context, Object[] args) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // args is not read. getMobileDataEnabled is a hidden method; where it is missing or
            // denied, the state reads as off.
            Method method = cm.getClass().getMethod("getMobileDataEnabled");
            return (Boolean) method.invoke(cm);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setMobileData(Context context, boolean enable) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reflective call. Any failure is only logged, and mobile data stays as it was.
            Method method = cm.getClass().getMethod("setMobileDataEnabled", boolean.class);
            method.invoke(cm, enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getAirplaneMode(Context context) {
        // Settings.Global needs API 17.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    public static boolean getRotationStatus(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    // ---- sound ----

    public static boolean getVibrate(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode()
                == AudioManager.RINGER_MODE_VIBRATE;
    }

    public static boolean getRingStatus(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode()
                == AudioManager.RINGER_MODE_NORMAL;
    }

    /** Vibrate, else silent or normal ringing. */
    public static void setVibrate(Context context, boolean vibrate, boolean silent) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // vibrate takes precedence over silent.
        am.setRingerMode(vibrate ? AudioManager.RINGER_MODE_VIBRATE
                : silent ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
    }

    public static void setHapticFeedbackSwitch(Context context, boolean enable) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, enable ? 1 : 0);
    }
}
