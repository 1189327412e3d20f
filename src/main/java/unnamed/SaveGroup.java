package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of save items under one header.
 */
public class SaveGroup {
    /**
     * add and getItems share this one public list, so a caller's changes are seen by every other
     * holder.
     */
    public List<ItemContainer<SaveItem>> items = new ArrayList<>();
    /**
     * Null until setContent is called.
     */
    private SaveGroupContent content;

    public void setContent(SaveGroupContent content) {
        this.content = content;
    }

    public SaveGroupContent getContent() {
        return content;
    }

    public void add(ItemContainer<SaveItem> item) {
        items.add(item);
    }

    public List<ItemContainer<SaveItem>> getItems() {
        return items;
    }
}
