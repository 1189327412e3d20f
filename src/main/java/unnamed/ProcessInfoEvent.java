package unnamed;

/**
 * Memory scan protocol: one running process found by the scan.
 */
public class ProcessInfoEvent {

    /**
     * One event per process found. The info object is held as given, not copied.
     */
    private final ProcessInfo message;

    public ProcessInfoEvent(ProcessInfo message) {
        this.message = message;
    }

    public ProcessInfo getMessage() {
        return message;
    }
}
