package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Server part "auto_save": a status block, and "default_open" for users who never chose.
 */
public class AutoSaveConfig {
    private final JSONObject json;

    public AutoSaveConfig(JSONObject json) {
        this.json = json;
    }

    public boolean isOpenAutoSaveBattery(Context context) {
        // Whether this part is on is decided by ServerConfiguration.isStatusOpen.
        return ServerConfiguration.isStatusOpen(json, context);
    }

    public boolean isDefaultOpen() {
        // An absent key means not on by default.
        return json.optBoolean("default_open", false);
    }
}
