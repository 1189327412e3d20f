/*
 * Wraps one SharedPreferences file whose name comes from MagicManager, falling back to a constant
 * name when that is empty. Each getter and setter first passes the key through an in-memory alias
 * map set by setKeyMap. Callers can therefore use logical keys while the stored keys are the
 * mapped ones.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class PrefsUtils {
    /**
     * Static and shared by all calls. A key found here is replaced by its mapped value, and absent
     * keys are used unchanged.
     */
    private static Map<String, String> cache = new HashMap<String, String>();

    private static SharedPreferences getPrefs(Context context) {
        // The file name is resolved on every call, so a new name from MagicManager takes effect on
        // the next read or write.
        String name = TextUtils.isEmpty(MagicManager.getInstance().getStorageFileName()) ? "com.example.lakes.external.utils.preferencescommercial" : MagicManager.getInstance().getStorageFileName();
        return context.getSharedPreferences(name, 0);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (cache.containsKey(key)) {
            key = cache.get(key);
        }

        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {


        if (cache.containsKey(key)) {
            key = cache.get(key);
        }

        return getPrefs(context).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (cache.containsKey(key)) {
            key = cache.get(key);
        }

        return getPrefs(context).getLong(key, defaultValue);
    }

    public static boolean hasKey(Context context, String key) {
        if (cache.containsKey(key)) {
            key = cache.get(key);
        }

        return getPrefs(context).contains(key);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        if (cache.containsKey(key)) {
            key = cache.get(key);
        }

        // commit writes synchronously on the calling thread before returning.
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static void setInt(Context context, String key, int value) {
        if (cache.containsKey(key)) {
            key = cache.get(key);
        }

        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void setKeyMap(Map<String, String> keyMap) {
        // A null map leaves the existing aliases in place. A non-null map, even an empty one,
        // replaces all of them.
        if (keyMap != null) {
            cache.clear();
            cache.putAll(keyMap);
        }

    }

    public static void setLong(Context context, String key, Long value) {
        if (cache.containsKey(key)) {
            key = cache.get(key);
        }

        // value is a boxed Long, so passing null throws when it is unboxed for putLong.
        getPrefs(context).edit().putLong(key, value).commit();
    }
}
