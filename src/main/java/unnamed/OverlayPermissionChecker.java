/*
 * Decides whether a floating window may be shown. canShowWithWindowViewMode first requires a
 * server-enabled flag. It then sorts the device once into the isMiui or isHuawei group and caches
 * that in static fields. The first group needs an app-ops mode of MODE_ALLOWED, the second needs a
 * reflective checkOp result of 0, and other devices pass. Both checks call checkOp by reflection
 * with operation code 24, the calling uid and this package's name.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public final class OverlayPermissionChecker {
    /**
     * initialized becomes true after the first canShowWithWindowViewMode call fills isMiui and
     * isHuawei; those two values are not recomputed afterwards.
     */
    private static boolean initialized = false;
    private static boolean isMiui = false;
    private static boolean isHuawei = false;

    private static boolean isMiuiRom() {
        // A matching Build.BRAND decides at once. Otherwise, SDK 25 and above return false without
        // reading build.prop.
        if ("Xiaomi".equalsIgnoreCase(Build.BRAND)) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= 25) return false;

        File file = new File("/system/build.prop");
        try {
            FileReader fr = new FileReader(file);
            BufferedReader reader = new BufferedReader(fr);
            String line;

            // Scans each line of /system/build.prop, lower-cased, for the property name. An
            // IOException while opening or reading returns false.
            while ((line = reader.readLine()) != null) {
                if (line.toLowerCase().contains("ro.miui.ui.version.name")) {
                    reader.close();
                    return true;
                }
            }

            reader.close();
        } catch (IOException e) {
            return false;
        }

        return false;
    }

    private static boolean hasAppOpsPermission(Context context) {
        try {
            // Only MODE_ALLOWED counts. A mode of -1, any other mode, or an exception all yield
            // false.
            int mode = getAppOpsMode(context);
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }

        return false;
    }

    private static int getAppOpsMode(Context context) {
        // On SDK 19 and above, checkOp is looked up with getMethod on the service's runtime class.
        // A null service or any Throwable gives -1.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Object object = context.getSystemService(Context.APP_OPS_SERVICE);

                if (object == null) return -1;
                Class localClass = object.getClass();
                Class[] arrayOfClass = new Class[3];
                arrayOfClass[0] = Integer.TYPE;
                arrayOfClass[1] = Integer.TYPE;
                arrayOfClass[2] = String.class;
                Method method = localClass.getMethod("checkOp", arrayOfClass);

                if (method != null) {
                    Integer result = (Integer) method.invoke(object, new Object[]{Integer.valueOf(24), Integer.valueOf(Binder.getCallingUid()), context.getPackageName()});
                    return result;
                }

            } catch (Throwable localException) {
                return -1;
            }
        } else {
            // Below SDK 19 the decision rests on the top running task's package and a flag bit of
            // this app's ApplicationInfo. The mode is MODE_ALLOWED only when the top package
            // differs from the listed one and the bit is clear. A matching top package falls
            // through to -1.
            ActivityManager systemService = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> lists = systemService.getRunningTasks(1);
            if (!"com.example.lockscreen".equalsIgnoreCase(lists.get(0).topActivity.getPackageName())) {
                try {
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                    if (applicationInfo != null && (applicationInfo.flags & 0x8000000) == 0) {
                        return AppOpsManager.MODE_ALLOWED;
                    } else {
                        return -1;
                    }
                } catch (Throwable t) {
                    return -1;
                }
            }
        }
        return -1;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkHuaweiPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager appOpsManager2 = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class cls = AppOpsManager.class;
                Class[] clsArr = new Class[3];
                clsArr[0] = Integer.TYPE;
                clsArr[1] = Integer.TYPE;
                clsArr[2] = String.class;
                // Unlike getAppOpsMode, this uses getDeclaredMethod on AppOpsManager itself and
                // counts only a result of exactly 0 as granted. Any exception gives false.
                Method method = cls.getDeclaredMethod("checkOp", clsArr);
                if (method != null && 0 == ((Integer) method.invoke(appOpsManager2, new Object[]{Integer.valueOf(24), Integer.valueOf(Binder.getCallingUid()), context.getPackageName()})).intValue()) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean canShowWithWindowViewMode(Context context) {
        if (!MagicManager.getInstance().getServerCommonBean().enabled)
            return false;
        if (!initialized) {
            isMiui = isMiuiRom();
            isHuawei = checkIsHuaweiRom();
            initialized = true;
        }
        if (isMiui) {
            // isMiuiRom is evaluated again on every call for this group, so on older SDKs the file
            // may be read each time before the app-ops test.
            if (isMiuiRom()) {
                return hasAppOpsPermission(context);
            } else {
                return false;
            }
        } else if (isHuawei) {
            return checkHuaWeiFloatWindowPermission(context) ? true : false;
        } else {
            return true;
        }
    }

    public static boolean checkHuaWeiFloatWindowPermission(Context context) {
        // Below SDK 19 this group passes without any check.
        if (Build.VERSION.SDK_INT >= 19) {
            return checkHuaweiPermission(context);
        } else {
            return true;
        }
    }

    public static boolean checkIsHuaweiRom() {
        // Matches a case-sensitive substring of Build.MANUFACTURER.
        return Build.MANUFACTURER.contains("HUAWEI");
    }
}
