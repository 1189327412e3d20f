package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the junk list. {@code info.itemType} 1 marks a row that expands into children;
 * {@code checkType} 2 means selected, 0 not selected.
 */
public class JunkItem {

    /**
     * In the engine's rows, itemType is 1 for app cache and residual rows and 0 for the rest.
     */
    public static class Info {
        public int itemType;
    }

    public final Info info = new Info();
    /**
     * New rows start selected, and JSON without checkType also reads as selected.
     */
    public int checkType = 2;
    /**
     * This is not written by toJson(), so a row read back from a file is always collapsed.
     */
    private boolean expandableStatus;
    private JunkContent content;
    private final List<JunkChildItem> children = new ArrayList<>();

    public JunkItem(int itemType) {
        info.itemType = itemType;
    }

    /**
     * Content and children are optional; without "content", getContent() stays null.
     */
    public JunkItem(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        info.itemType = object.optInt("itemType");
        checkType = object.optInt("checkType", 2);
        if (object.has("content")) {
            content = JunkContent.fromJson(object.getJSONObject("content"));
        }
        JSONArray array = object.optJSONArray("children");
        for (int i = 0; array != null && i < array.length(); i++) {
            children.add(JunkChildItem.fromJson(array.getJSONObject(i)));
        }
    }

    public boolean isExpandableStatus() {
        return expandableStatus;
    }

    public void setExpandableStatus(boolean expandableStatus) {
        this.expandableStatus = expandableStatus;
    }

    public JunkContent getContent() {
        return content;
    }

    public void setContent(JunkContent content) {
        this.content = content;
    }

    public void add(JunkChildItem child) {
        children.add(child);
    }

    public void remove(JunkChildItem child) {
        children.remove(child);
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes the row.
     */
    public List<JunkChildItem> getExpandableContent() {
        return children;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("itemType", info.itemType);
            json.put("checkType", checkType);
            if (content != null) {
                json.put("content", content.toJson());
            }
            JSONArray array = new JSONArray();
            for (JunkChildItem child : children) {
                array.put(child.toJson());
            }
            json.put("children", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
