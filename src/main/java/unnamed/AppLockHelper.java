package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.fentedex.batterypro2018.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The apps app lock works with: the locked ones (stored as a JSON array of packages under
 * "locked_apps"), the important ones worth locking (social, photo and video apps), and the
 * system ones (settings, app store) whose lock needs a recovery e-mail.
 */
public class AppLockHelper {

    private final Context context;

    public AppLockHelper(Context context) {
        this.context = context;
    }

    public List<String> getLockedApps() {
        // Locked apps of the finished set-up, read from the local settings preferences.
        return AppUtils2.getLockedApp(SharedPrefsUtils.getLocalSettingShared(context));
    }

    /** The apps chosen in the guide, before the set-up is finished. */
    public List<String> getGuidLockedApps() {
        return AppUtils2.getLockedApp(SharedPrefsUtils.getGuideSettingShared(context));
    }

    public List<String> getExistImportantApps() {
        List<String> list = new ArrayList<String>();
        // 0 matches no header type, but the list always opens with a header.
        int category = 0;
        // Nothing is passed as locked, since only the grouping matters here.
        for (AppInfo app : getLockList(new ArrayList<String>())) {
            if (!app.isApp()) {
                category = app.type;
            } else if (category == AppInfo.TYPE_CATEGORY_IMPORTANT) {
                list.add(app.packageName);
            }
        }
        return list;
    }

    public List<String> getExist5ImportantApps() {
        List<String> list = getExistImportantApps();
        // At most the first five by name. A copy is returned because subList is only a view of the
        // list.
        return list.size() > 5 ? new ArrayList<String>(list.subList(0, 5)) : list;
    }

    public static String toJson(Collection<String> packages) {
        // Example: packages "a" and "b" give ["a","b"].
        return new JSONArray(packages).toString();
    }

    /**
     * The launchable apps other than this one, grouped under category rows: important, system,
     * then the others, each sorted by name. Apps in locked are marked locked.
     */
    public List<AppInfo> getLockList(List<String> locked) {
        PackageManager pm = context.getPackageManager();
        List<String> system = getSystemApps();
        List<AppInfo> important = new ArrayList<AppInfo>();
        List<AppInfo> systemApps = new ArrayList<AppInfo>();
        List<AppInfo> others = new ArrayList<AppInfo>();
        // An app with several launcher activities is listed once.
        List<String> seen = new ArrayList<String>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            // This app never appears in the lock list.
            if (pkg.equals(context.getPackageName()) || seen.contains(pkg)) {
                continue;
            }
            seen.add(pkg);
            String name = info.loadLabel(pm).toString();
            // The system check comes first, so a settings or store app is never listed as
            // important even if its category would qualify.
            if (system.contains(pkg)) {
                systemApps.add(new AppInfo(pkg, name, locked.contains(pkg), AppInfo.TYPE_SYSTEM_APP));
            } else if (isImportant(pm, pkg)) {
                important.add(new AppInfo(pkg, name, locked.contains(pkg), AppInfo.TYPE_APP));
            } else {
                others.add(new AppInfo(pkg, name, locked.contains(pkg), AppInfo.TYPE_APP));
            }
        }
        List<AppInfo> list = new ArrayList<AppInfo>();
        // Groups appear in the order important, system, other, each under its own header row.
        addGroup(list, important, R.string.applock_category_important, AppInfo.TYPE_CATEGORY_IMPORTANT);
        addGroup(list, systemApps, R.string.applock_category_system, AppInfo.TYPE_CATEGORY_SYSTEM);
        addGroup(list, others, R.string.applock_category_other, AppInfo.TYPE_CATEGORY_OTHER);
        return list;
    }

    private void addGroup(List<AppInfo> list, List<AppInfo> apps, int title, int type) {
        // An empty group adds no header.
        if (apps.isEmpty()) {
            return;
        }
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        // The header row has a null package, is never locked, and its type is the category.
        list.add(new AppInfo(null, context.getString(title), false, type));
        list.addAll(apps);
    }

    private static boolean isImportant(PackageManager pm, String pkg) {
        // App categories exist only from Android O, so on older devices no app is important and
        // the non-system apps all fall into the others.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        try {
            int category = pm.getApplicationInfo(pkg, 0).category;
            return category == ApplicationInfo.CATEGORY_SOCIAL || category == ApplicationInfo.CATEGORY_IMAGE
                    || category == ApplicationInfo.CATEGORY_VIDEO;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The settings app and the app store: whoever locks them may need the recovery e-mail. */
    private List<String> getSystemApps() {
        PackageManager pm = context.getPackageManager();
        Intent[] intents = {new Intent(Settings.ACTION_SETTINGS),
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))};
        List<String> list = new ArrayList<String>();
        for (Intent intent : intents) {
            ResolveInfo info = pm.resolveActivity(intent, 0);
            // Intents that nothing resolves are skipped, so the list may be empty.
            if (info != null && info.activityInfo != null) {
                list.add(info.activityInfo.packageName);
            }
        }
        return list;
    }
}
