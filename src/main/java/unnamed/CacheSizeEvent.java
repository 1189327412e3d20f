package unnamed;

/**
 * Junk scan: the cache size found so far, in bytes.
 */
public class CacheSizeEvent {

    /**
     * Total found so far, not an increment; 0 with the empty constructor.
     */
    public long size;

    public CacheSizeEvent() {
    }

    public CacheSizeEvent(long size) {
        this.size = size;
    }
}
