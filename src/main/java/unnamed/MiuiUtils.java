package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/** MIUI detection and its "display pop-up windows" permission. */
public class MiuiUtils {

    public static boolean isMiui() {
        // Xiaomi brand needs no reflection; other brands count as MIUI when the MIUI version
        // property is set.
        if ("Xiaomi".equalsIgnoreCase(Build.BRAND)) {
            return true;
        }
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            // SystemProperties is reached by reflection; any failure reads as not MIUI.
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether app-op 24 (OP_SYSTEM_ALERT_WINDOW) is allowed for this app. */
    public static boolean isMiuiPopupAllowed(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // checkOp is called by reflection with the op number; any exception reads as not
            // allowed.
            return (Integer) checkOp.invoke(ops, 24, Binder.getCallingUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
