/*
 * Measures the time elapsed since the install timestamp kept in PrefsUtils. It also decides, from
 * a per-feature server cooldown, whether a restart scene may show. getInstance lazily creates one
 * shared instance.
 */
package unnamed;

import android.content.Context;

public class InstallTimer {
    private static InstallTimer instance;

    public static InstallTimer getInstance() {
        if (instance == null) {
            synchronized (InstallTimer.class) {
                instance = new InstallTimer();
            }
        }
        return instance;
    }

    public static long getTimeFromInstall(Context context) {
        // A missing key reads as 0, so the result equals the current epoch time and any
        // minimum-age check passes.
        long installTime = PrefsUtils.getLong(context, "TOF_INST_ALL", 0);
        long now = System.currentTimeMillis();
        return now - installTime;
    }

    /**
     * cooldown = -1 never shows, 0 always shows, otherwise it counts days: 2 needs 172,800,000 ms
     * since lastUsedTimestamp.
     */
    public boolean isRestartSceneShow(MagicManager.FeatureCode featureCode, long lastUsedTimestamp) {
        int days = MagicManager.getInstance().getServerConfig(featureCode).cooldown;
        if (days == -1) return false;
        if (days == 0) return true;
        else return System.currentTimeMillis() - lastUsedTimestamp >= days * 24L * 3600 * 1000;
    }

}
