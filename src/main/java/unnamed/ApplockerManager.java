package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app locker of the remote service (PowerBatteryRemoteService.getApplockerManager()). It
 * keeps the lock mode, password, recovery e-mail and locked apps in the remote settings, and
 * follows the screen: an app unlocked while the screen was on is locked again once the screen goes
 * off, and the locker watches only while the device is unlocked and in use.
 */
public class ApplockerManager {

    private final Context context;
    /**
     * Packages opened with the password since the screen last went off. Held in memory only, so a
     * new manager starts with every locked app locked.
     */
    private final Set<String> unlockedApps = new HashSet<String>();
    /**
     * Both flags start true, so a new manager watches at once if the locker is enabled.
     */
    private boolean screenOn = true;
    private boolean userPresent = true;

    public ApplockerManager(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return SharedPrefsUtils.getRemoteSettingShared(context);
    }

    /** AIDL enableApplock: stores the mode and password and starts the locker. */
    public void enable(int mode, String password) {
        updateMode(mode, password);
        start();
    }

    /** AIDL startApplock. */
    public void start() {
        prefs().edit().putBoolean("locker_enable", true).commit();
    }

    /** AIDL updateApplockMode. */
    public void updateMode(int mode, String password) {
        // The password is stored as given; unlock compares against it with equals.
        prefs().edit().putInt("locker_setting_locker_mode", mode).putString("locker_password", password).commit();
    }

    /** AIDL updateApplockList: the JSON array of locked packages. */
    public void updateList(String lockedApps) {
        prefs().edit().putString("locked_apps", lockedApps).commit();
        // Drops grants for apps no longer in the list, so an app added back later asks for the
        // password again.
        unlockedApps.retainAll(getLockedApps());
    }

    /** AIDL updateApplockEmail. */
    public void updateEmail(String email) {
        prefs().edit().putString("locker_email", email).commit();
    }

    public boolean isEnabled() {
        return prefs().getBoolean("locker_enable", false);
    }

    public int getMode() {
        return prefs().getInt("locker_setting_locker_mode", 0);
    }

    public List<String> getLockedApps() {
        return AppUtils2.getLockedApp(prefs());
    }

    /** Whether the locker watches the foreground app now: enabled, screen on, device unlocked. */
    public boolean isWatching() {
        return isEnabled() && screenOn && userPresent;
    }

    /** Whether opening pkg must ask for the password now. */
    public boolean needLock(String pkg) {
        return isWatching() && getLockedApps().contains(pkg) && !unlockedApps.contains(pkg);
    }

    /** The right password opens pkg until the screen goes off. */
    public boolean unlock(String pkg, String password) {
        // A null password never matches.
        if (!prefs().getString("locker_password", "").equals(password)) {
            return false;
        }
        unlockedApps.add(pkg);
        return true;
    }

    public void doScreenOn() {
        screenOn = true;
    }

    public void doScreenUserPresent() {
        // The device being unlocked implies the screen is on.
        screenOn = true;
        userPresent = true;
    }

    public void doScreenOff() {
        screenOn = false;
        // doScreenOn alone leaves userPresent false, so watching stays off until the keyguard is
        // passed.
        userPresent = false;
        // Screen off ends every grant, so each locked app asks again.
        unlockedApps.clear();
    }
}
