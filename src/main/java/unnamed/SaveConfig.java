package unnamed;

/**
 * Saver configuration; the saver screens test it for null only (nothing assigns one).
 */
public class SaveConfig {
    /**
     * Always true, so every caller takes its null branch.
     */
    public boolean isNull() {
        return true;
    }
}
