package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Server switches of the low-battery, charge-complete and slow-charging prompts, each a status
 * block as {@link ServerConfiguration#isStatusOpen} reads it.
 */
public class BatteryPromptConfig {
    private final JSONObject json;

    public BatteryPromptConfig(JSONObject json) {
        this.json = json;
    }

    /**
     * A missing key or a value that is not an object counts as closed, so the server can turn a
     * prompt off by leaving its block out.
     */
    private boolean isOpen(String key, Context context) {
        JSONObject part = json.optJSONObject(key);
        return part != null && ServerConfiguration.isStatusOpen(part, context);
    }

    public boolean isOpenLowBattery(Context context) {
        return isOpen("low_battery", context);
    }

    public boolean isOpenCharingFinish(Context context) {
        return isOpen("charging_finish", context);
    }

    public boolean isOpenCharingSlowly(Context context) {
        return isOpen("charging_slowly", context);
    }
}
