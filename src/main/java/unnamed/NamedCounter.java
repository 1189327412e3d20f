package unnamed;

/**
 * Counter keyed by a fixed name; count and timestamp start at zero.
 */
public final class NamedCounter {
    public final String key;
    public int count;
    public long timestamp;

    public NamedCounter(String key) {
        this.key = key;
    }
}
