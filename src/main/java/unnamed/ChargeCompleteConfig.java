package unnamed;

import org.json.JSONObject;

/**
 * Server part "charge_complete": whether the charge-complete page opens, and in which states.
 */
public class ChargeCompleteConfig {
    public boolean showWhenHome;
    public boolean showWhenLocked;
    private final boolean showPage;

    public ChargeCompleteConfig(JSONObject json) {
        // Each absent key reads false, so a bare object keeps the page and both states off.
        showPage = json.optBoolean("show_page", false);
        showWhenHome = json.optBoolean("show_when_home", false);
        showWhenLocked = json.optBoolean("show_when_locked", false);
    }

    public boolean isShowPage() {
        return showPage;
    }
}
