package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** One file or folder under an expandable junk row. */
public class JunkChildItem {
    public boolean residual;
    public long size;
    public String path;

    /**
     * Uses the same keys that fromJson reads.
     */
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("residual", residual).put("size", size).put("path", path);
    }

    static JunkChildItem fromJson(JSONObject json) {
        JunkChildItem child = new JunkChildItem();
        // Missing keys read as false and 0; a missing path stays null, not empty.
        child.residual = json.optBoolean("residual");
        child.size = json.optLong("size");
        child.path = json.optString("path", null);
        return child;
    }
}
