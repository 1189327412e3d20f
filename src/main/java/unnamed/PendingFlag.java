package unnamed;

/**
 * Plain mutable pair of a flag and a name, with no behavior.
 */
public final class PendingFlag {
    public boolean flag; // 상태 불리언
    public String name;  // 이름
}
