package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** The header of a junk group: its title (a string resource) and size. */
public class JunkGroupContent {
    public int titleRes;
    public long size;

    public JunkGroupContent() {
    }

    /**
     * Missing keys read as 0, giving no title resource and size 0.
     */
    public JunkGroupContent(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        titleRes = object.optInt("titleRes");
        size = object.optLong("size");
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("titleRes", titleRes).put("size", size);
    }
}
