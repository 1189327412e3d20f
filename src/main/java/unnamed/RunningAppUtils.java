package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Running user apps that may be stopped: no system, own-brand, Google, input-method or white-listed ones. */
public class RunningAppUtils {

    public static List<RunningAppInfo> getRunningAppData(Context context, List<String> whiteList) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // LinkedHashMap keeps first-seen order, so packages with a process come before
        // service-only ones.
        Map<String, Integer> running = new LinkedHashMap<String, Integer>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // A name like "pkg:remote" is cut at ':' so that all of an app's processes make
                // one entry; a later process overwrites the pid.
                running.put(info.processName.split(":")[0], info.pid);
            }
        }
        // Services add packages that have no listed process, looking at 200 services at most; a
        // package found already keeps its process pid.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(200);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (!running.containsKey(info.service.getPackageName())) {
                    running.put(info.service.getPackageName(), info.pid);
                }
            }
        }
        PackageManager pm = context.getPackageManager();
        List<RunningAppInfo> result = new ArrayList<RunningAppInfo>();
        for (Map.Entry<String, Integer> entry : running.entrySet()) {
            String pkg = entry.getKey();
            // The white list and the ignore list need exact names; the two substring tests ignore
            // case.
            if ((whiteList != null && whiteList.contains(pkg)) || pkg.toLowerCase().contains("fentedex")
                    || pkg.toLowerCase().contains("com.google.android")
                    || IgnorePackageConfig.getMustIgnoreSysPkg().contains(pkg)
                    || AppUtils.isInputMethodApp(context, pkg)) {
                continue;
            }
            // getPackageInfo throws NameNotFoundException for a name that is no installed package;
            // that entry is then dropped.
            try {
                PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
                if (AppUtils.isThisASystemPackage(pm, pi)) {
                    continue;
                }
                ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
                RunningAppInfo app = new RunningAppInfo();
                app.packageName = pkg;
                app.appName = ai.loadLabel(pm).toString();
                app.pid = entry.getValue();
                result.add(app);
            } catch (Exception e) {
                // not an installed package: a bare process name
            }
        }
        return result;
    }
}
