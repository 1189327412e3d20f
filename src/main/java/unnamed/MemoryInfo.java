package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.ShortCutOfQuickSavingActivity;

/** Total and available memory in bytes, and the quick-saving launcher shortcut. */
public class MemoryInfo {

    private static ActivityManager.MemoryInfo read(Context context) {
        // Each getter queries anew, so total and available from two calls may come from different
        // moments.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory(Context context) {
        return read(context).totalMem;
    }

    public static long getAvailMemory(Context context) {
        return read(context).availMem;
    }

    /** Asks the launcher once for a shortcut to the quick-saving screen. */
    public static void setUpQuickSavingShortCut(Context context) {
        SharedPreferences sp = SharedPrefsUtils.getLocalStatShared(context);
        // Asked at most once after a request goes through; launchers without pinning are skipped
        // without setting the flag.
        if (sp.getBoolean("quick_saving_shortcut", false) || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        Intent intent = new Intent(context, ShortCutOfQuickSavingActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        // An app without an icon resource uses a platform charging icon instead.
        int icon = context.getApplicationInfo().icon;
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "quick_saving")
                .setShortLabel(context.getString(R.string.quick_saving_shortcut))
                .setIcon(IconCompat.createWithResource(context, icon != 0 ? icon : android.R.drawable.ic_lock_idle_charging))
                .setIntent(intent)
                .build();
        // True means the request was sent, not that the user pinned it; either way it is not asked
        // again.
        if (ShortcutManagerCompat.requestPinShortcut(context, info, null)) {
            sp.edit().putBoolean("quick_saving_shortcut", true).commit();
        }
    }
}
