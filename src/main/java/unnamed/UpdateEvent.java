package unnamed;

/**
 * Junk scan: the path being scanned now.
 */
public class UpdateEvent {

    /**
     * Null when built with the no-argument constructor.
     */
    public String path;

    public UpdateEvent() {
    }

    public UpdateEvent(String path) {
        this.path = path;
    }
}
