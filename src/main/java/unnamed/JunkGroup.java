package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of the junk list. {@code checkType} is 0 (none), 1 (some) or 2 (all items selected).
 * While open, its items are shown through {@link #getDisplayItems()}.
 */
public class JunkGroup {
    public int checkType;
    public boolean checkStatus;
    private JunkGroupContent content;
    private boolean openStatus;
    private List<JunkItem> items = new ArrayList<>();
    /**
     * Filled only while open, so a closed group shows no rows. It is a copy, refreshed by open()
     * and setItems().
     */
    private final List<JunkItem> displayItems = new ArrayList<>();

    public void setContent(JunkGroupContent content) {
        this.content = content;
    }

    public JunkGroupContent getContent() {
        return content;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void open() {
        openStatus = true;
        displayItems.clear();
        displayItems.addAll(items);
    }

    public void close() {
        openStatus = false;
        displayItems.clear();
    }

    public boolean isOpenStatus() {
        return openStatus;
    }

    public List<JunkItem> getItems() {
        return items;
    }

    public List<JunkItem> getDisplayItems() {
        return displayItems;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void setItems(ArrayList<JunkItem> items) {
        this.items = items;
        displayItems.clear();
        if (openStatus) {
            displayItems.addAll(items);
        }
    }

    /** Drops the item from the group and takes its size off the group's header. */
    public void remove(JunkItem item) {
        // Removed from both lists so the display positions stay in step with the items.
        items.remove(item);
        displayItems.remove(item);
        if (content != null && item.getContent() != null) {
            content.size -= item.getContent().size;
        }
    }

    /**
     * Counts only items with checkType 2. A row's children are already inside its content size.
     */
    public long getSelectedJunkSize() {
        long size = 0;
        for (JunkItem item : items) {
            if (item.checkType == 2 && item.getContent() != null) {
                size += item.getContent().size;
            }
        }
        return size;
    }

    /** Recomputes {@code checkType} from the items' selection. */
    void updateCheckType() {
        int checked = 0;
        for (JunkItem item : items) {
            if (item.checkType == 2) {
                checked++;
            }
        }
        // An empty group counts as none selected (0). For example, 3 of 5 checked gives 1, and 5
        // of 5 gives 2.
        checkType = checked == 0 ? 0 : (checked == items.size() ? 2 : 1);
        checkStatus = checkType == 2;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("checkType", checkType);
            json.put("checkStatus", checkStatus);
            if (content != null) {
                json.put("content", content.toJson());
            }
            JSONArray array = new JSONArray();
            for (JunkItem item : items) {
                array.put(item.toJson());
            }
            json.put("items", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
