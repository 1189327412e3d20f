/*
 * Looks up the user-visible label of an installed package through the PackageManager. An empty
 * package name or a null ApplicationInfo gives an empty string, and a failed lookup gives either a
 * resource string or an empty string, chosen by the flag.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class AppNameUtils {
    public static String getNameByPackage(Context context, String packageName) {
        // The short form passes true, so a failed lookup yields the resource string.
        return getNameByPackage(context, packageName, true);
    }

    public static String getNameByPackage(Context context, String packageName, boolean defaultValue) {
        if (TextUtils.isEmpty(packageName)) return "";

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 8192);
            return applicationInfo != null ? applicationInfo.loadLabel(packageManager).toString() : "";
        } catch (Exception e) {
            return defaultValue ? context.getResources().getString(AppResources.StringIds.uninstalled_app) : "";
        }
    }
}
