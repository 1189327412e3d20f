package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The installed user apps (not system apps, not this app) that may be offered for stopping,
 * kept up to date as packages are added and removed.
 */
public class UnIgnoreManager {
    private static UnIgnoreManager instance;
    private final Context context;
    private final Set<String> packages = Collections.synchronizedSet(new HashSet<String>());

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Any add or remove rebuilds the whole set, which also covers a package being
            // replaced.
            load();
        }
    };

    private UnIgnoreManager(Context context) {
        // The application context lets the singleton outlive activities without holding one.
        this.context = context.getApplicationContext();
        load();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI. Without this scheme the filter matches
        // none of them.
        filter.addDataScheme("package");
        this.context.registerReceiver(packageReceiver, filter);
    }

    public static synchronized UnIgnoreManager getInstance(Context context) {
        if (instance == null) instance = new UnIgnoreManager(context);
        return instance;
    }

    private void load() {
        // The scan runs outside the lock, so the lock is held only for the clear-and-fill.
        Set<String> found = new HashSet<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            // Updated system apps still carry FLAG_SYSTEM, so they stay out too.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(context.getPackageName())) {
                found.add(info.packageName);
            }
        }
        synchronized (packages) {
            packages.clear();
            packages.addAll(found);
        }
    }

    public Set<String> getUnIgnoreUserPkgSet() {
        // Returns a copy, so callers can change it without touching the shared set.
        return new HashSet<>(packages);
    }

    public void unRegister() {
        try {
            // Unregistering a receiver that is not registered throws. That case is caught and
            // logged.
            context.unregisterReceiver(packageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The next getInstance registers a fresh receiver.
        instance = null;
    }
}
