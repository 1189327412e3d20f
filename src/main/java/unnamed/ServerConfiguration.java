package unnamed;

import org.json.JSONObject;

/**
 * The server configuration, parsed from the "server_configurations" JSON. A part the JSON lacks
 * stays null, so its feature keeps the app's own default.
 */
public class ServerConfiguration {
    public BatteryPromptConfig batteryPromptConfig;
    public SmartLockConfig smartLockConfig;
    public AutoSaveConfig autoSaveConfig;
    public ChargeCompleteConfig chargeCompleteConfig;
    public AlertConfig alertConfig;
    public ChargingSlowlyConfig chargingSlowlyConfig;
    public RemindConfig chargeShowRemindConfig;

    public ServerConfiguration(JSONObject json) {
        JSONObject part;
        // optJSONObject gives null for a missing key or a value that is not an object, so a part
        // of the wrong type is skipped like a missing one.
        if ((part = json.optJSONObject("battery_prompt")) != null) batteryPromptConfig = new BatteryPromptConfig(part);
        if ((part = json.optJSONObject("smart_lock")) != null) smartLockConfig = new SmartLockConfig(part);
        if ((part = json.optJSONObject("auto_save")) != null) autoSaveConfig = new AutoSaveConfig(part);
        if ((part = json.optJSONObject("charge_complete")) != null) chargeCompleteConfig = new ChargeCompleteConfig(part);
        if ((part = json.optJSONObject("alert")) != null) alertConfig = new AlertConfig(part);
        if ((part = json.optJSONObject("charging_slowly")) != null) chargingSlowlyConfig = new ChargingSlowlyConfig(part);
        if ((part = json.optJSONObject("charge_show_remind")) != null) chargeShowRemindConfig = new RemindConfig(part);
    }

    /**
     * "status" 1 opens a feature; 2 opens it while the install age in days lies within
     * "conditions" {"from_days", "to_days"}; anything else keeps it closed.
     */
    static boolean isStatusOpen(JSONObject part, android.content.Context context) {
        // A missing or non-numeric status counts as 0, which keeps the feature closed.
        int status = part.optInt("status", 0);
        if (status == 1) return true;
        JSONObject conditions = part.optJSONObject("conditions");
        // Status 2 without conditions stays closed.
        if (status != 2 || conditions == null) return false;
        int days = AppUtils2.getInstallDateBetweenNow(context);
        // Both bounds are inclusive; a missing from_days means 0 and a missing to_days means no
        // upper bound. From 3 to 7 opens on days 3 to 7.
        return days >= conditions.optInt("from_days", 0) && days <= conditions.optInt("to_days", Integer.MAX_VALUE);
    }
}
