package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Server part "smart_lock": whether the charging lock screen is switched on, and whether it opens
 * on plugging in or unplugging even when the user is not home or locked.
 */
public class SmartLockConfig {
    private final JSONObject json;

    public SmartLockConfig(JSONObject json) {
        this.json = json;
    }

    /**
     * On/off is decided by ServerConfiguration's shared status rule for this part.
     */
    public boolean isOpenSmartLock(Context context) {
        return ServerConfiguration.isStatusOpen(json, context);
    }

    /**
     * Absent keys read as false, so by default the lock does not open on plugging in or
     * unplugging.
     */
    public boolean isShowWhenCharging(Context context) {
        return json.optBoolean("show_when_charging", false);
    }

    public boolean isShowWhenDischarging(Context context) {
        return json.optBoolean("show_when_discharging", false);
    }
}
