package unnamed;

/**
 * Junk scan: the ad junk size found so far, in bytes.
 */
public class CacheEvent {

    /**
     * Total found so far, not an increment; 0 with the empty constructor.
     */
    public long size;

    public CacheEvent() {
    }

    public CacheEvent(long size) {
        this.size = size;
    }
}
