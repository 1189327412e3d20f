/*
 * Static accessors over one private SharedPreferences file that holds the rating prompt's state: a
 * clean counter, whether the user still agrees to see the dialog, whether it has been shown, a
 * show counter and two remind timestamps. Each setter opens a new editor and calls commit, which
 * writes synchronously, so the value is stored when the call returns. Each reader supplies a
 * default for a key that is absent.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public final class RatePreferences {

    /**
     * Increments by reading the current count and writing back that value plus one. An absent key
     * reads as 0, so the first call stores 1, and a count of 2 becomes 3.
     */
    public static void addShowTimesByVersion(final Context context) {
        int showMessageTimesByVersion = getShowTimesByVersion(context);

        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putInt("2.1.4", showMessageTimesByVersion + 1);
        editor.commit();
    }

    /**
     * 读取清理次数
     *
     * @param context Context
     */
    public static int getCleanTimes(final Context context) {
        return getPreferences(context).getInt("android_rate_clean_times", 0); // default is 0
    }

    public static boolean getIsAgreeShowDialog(final Context context) {
        return getPreferences(context).getBoolean("android_rate_is_agree_show_dialog", true); // default is true
    }

    public static SharedPreferences getPreferences(final Context context) {
        // Every accessor goes through this one file name in private mode, so all the keys share
        // one store.
        return context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPreferencesEditor(final Context context) {
        return getPreferences(context).edit();
    }

    /**
     * 获取当前版本的提示次数
     *
     * @param context
     *            Context
     */
    public static int getShowTimesByVersion(final Context context) {
        return getPreferences(context).getInt("2.1.4", 0); // default is 0
    }

    /**
     * 是否展示过评分
     *
     * @param context Context
     */
    public static boolean isShownedRating(final Context context) {
        return getPreferences(context).getBoolean("android_rate_is_show", false); // default is false
    }

    /**
     * 设置是否同意此次展示的Dialog
     *
     * @param content Context
     * @param isAgree
     */
    public static void setAgreeShowDialog(final Context content, boolean isAgree) {
        SharedPreferences.Editor editor = getPreferencesEditor(content);
        editor.putBoolean("android_rate_is_agree_show_dialog", isAgree);
        editor.commit();
    }

    /**
     * 记录清理次数
     *
     * @param context
     * @param cleanTimes
     */
    public static void setCleanTimes(final Context context, int cleanTimes) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putInt("android_rate_clean_times", cleanTimes);
        editor.commit();
    }

    /**
     * 设置已展示的标记
     *
     * @param context Context
     */
    public static void setRatingHasShown(final Context context) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.putBoolean("android_rate_is_show", true);
        editor.commit();
    }

    /**
     * 设置提示日
     *
     * @param context
     */
    public static void setRemindDay(final Context context) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.remove("android_rate_remind_day");
        // Stored with putLong, so readers of this key must use getLong.
        editor.putLong("android_rate_remind_day", AppUtils2.getTodayDayInYear1());
        editor.commit();
    }

    public static void setRemindInterval(final Context context) {
        SharedPreferences.Editor editor = getPreferencesEditor(context);
        editor.remove("android_rate_remind_interval");
        // Records the current time in epoch milliseconds, which is a point in time rather than a
        // length. It is stored as a long.
        editor.putLong("android_rate_remind_interval", new Date().getTime());
        editor.commit();
    }
}
