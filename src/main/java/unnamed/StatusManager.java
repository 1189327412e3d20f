package unnamed;

import android.content.Context;

/**
 * The main process's status watcher, as LocalService creates and releases it. The code names
 * nothing for it to watch, so it holds no registration.
 */
public class StatusManager {
    private static StatusManager instance;

    public static synchronized StatusManager getInstance(Context context) {
        if (instance == null) instance = new StatusManager();
        return instance;
    }

    /**
     * Clearing the instance makes the next getInstance build a fresh one.
     */
    public void unregister() {
        instance = null;
    }
}
