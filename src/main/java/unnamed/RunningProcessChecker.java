package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Tells whether a package still has a running process or service. */
public class RunningProcessChecker {

    private final ActivityManager activityManager;

    public RunningProcessChecker(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public boolean isInRunningProcessList(String pkg) {
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        // A null package reads as not running instead of throwing.
        if (list == null || pkg == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            // Matches the process name or any package the process hosts, so one shared process
            // counts as running for each of its packages.
            if (pkg.equals(info.processName) || (info.pkgList != null && java.util.Arrays.asList(info.pkgList).contains(pkg))) {
                return true;
            }
        }
        return false;
    }

    public boolean isInRunningService(String pkg) {
        // Only the first 200 services are examined; a package beyond them reads as not running.
        List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(200);
        if (list == null || pkg == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.service != null && pkg.equals(info.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
