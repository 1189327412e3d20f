package unnamed;

import java.util.List;

/**
 * Memory scan protocol: kill processes, mode 1 = every item of the list, mode 0 = the one item with this id.
 */
public class ProcessRemoveEvent {

    public List items;

    public Object id;

    public int mode;

    public ProcessRemoveEvent(List items, int mode) {
        this.items = items;
        this.mode = mode;
    }

    /**
     * The id form leaves items null, and the list form leaves id null. The mode must match the
     * form used.
     */
    public ProcessRemoveEvent(Object id, int mode) {
        this.id = id;
        this.mode = mode;
    }
}
