package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Usage-access check.
 */
public class AppUsageUtils {

    /** Whether the user granted this app usage access. */
    public static boolean isAppUsageOpen(Context context) {
        // Below API 21 there is no usage-access op to check, so access counts as granted.
        if (Build.VERSION.SDK_INT < 21) return true;
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Any mode but allowed, the default mode included, counts as not granted.
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }
}
