package unnamed;

/**
 * Mutable name and flag pair, set together at construction.
 */
public final class NamedFlag {
    public boolean flag;
    public String name;

    public NamedFlag(String name, boolean flag) {
        this.name = name;
        this.flag = flag;
    }
}
