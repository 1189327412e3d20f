package unnamed;

import org.json.JSONObject;

/**
 * Server part "alert": which floating alert windows the service may show.
 */
public class AlertConfig {
    public boolean showChargingFinishWindow;
    public boolean showChargingSlowlyWindow;

    public AlertConfig(JSONObject json) {
        // Missing or non-boolean keys leave the window off. A null json throws.
        showChargingFinishWindow = json.optBoolean("charging_finish_window", false);
        showChargingSlowlyWindow = json.optBoolean("charging_slowly_window", false);
    }
}
