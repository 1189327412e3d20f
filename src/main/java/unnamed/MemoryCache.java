package unnamed;

import android.support.v4.util.LruCache;

/** An LRU cache holding at most maxSize entries. */
public class MemoryCache<K, V> extends LruCache<K, V> {

    public MemoryCache(int maxSize) {
        // maxSize counts entries, since sizeOf is not overridden and LruCache then sizes each
        // entry as 1.
        super(maxSize);
    }
}
