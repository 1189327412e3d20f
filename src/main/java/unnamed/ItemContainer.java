package unnamed;

import java.io.Serializable;

/**
 * Holds one list entry of any type.
 */
public class ItemContainer<T> implements Serializable {
    /**
     * Serializable only if the held content is; null until set.
     */
    private T content;

    public void setContent(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }
}
