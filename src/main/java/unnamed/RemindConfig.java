package unnamed;

import org.json.JSONObject;

/**
 * Server part "charge_show_remind": whether the "try charge shows" reminder is shown.
 */
public class RemindConfig {
    public boolean enabled;

    public RemindConfig(JSONObject json) {
        // A missing key leaves the reminder off.
        enabled = json.optBoolean("enabled", false);
    }
}
