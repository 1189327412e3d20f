package unnamed;

/**
 * Memory scan protocol: scan state, 1 = started, 2 = finished.
 */
public class ScanStatusEvent {

    /**
     * Kept as given; nothing checks that it is 1 or 2.
     */
    private final int message;

    public ScanStatusEvent(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }
}
