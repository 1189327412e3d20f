package unnamed;

import android.content.Context;

/**
 * The main process's configuration watcher, as LocalService creates and releases it. The code
 * names nothing for it to watch, so it holds no registration.
 */
public class ConfigManager {
    private static ConfigManager instance;

    /**
     * Always returns the one shared instance; the context is not used.
     */
    public static synchronized ConfigManager initInstance(Context context) {
        if (instance == null) instance = new ConfigManager();
        return instance;
    }

    /**
     * Only drops the shared instance; the next initInstance call creates a new one.
     */
    public void unregister() {
        instance = null;
    }
}
