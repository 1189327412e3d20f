package unnamed;

import org.json.JSONObject;

/**
 * Server part "charging_slowly": the slowdown in percent that counts as slow, and the window type
 * (2 shows the page).
 */
public class ChargingSlowlyConfig {
    public double reduceThreshold;
    public int windowType;

    public ChargingSlowlyConfig(JSONObject json) {
        // Missing keys give a 100 percent threshold and window type 0, which does not show the
        // page.
        reduceThreshold = json.optDouble("reduce_threshold", 100);
        windowType = json.optInt("window_type", 0);
    }
}
