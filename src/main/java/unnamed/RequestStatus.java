package unnamed;

/** The outcome of a ViewQuery.ajax request. */
public class RequestStatus {

    /**
     * Set once in the constructor and never changed.
     */
    private final int code;

    public RequestStatus(int code) {
        this.code = code;
    }

    /** The HTTP status code, or -1 when no answer came. */
    public int getCode() {
        return code;
    }
}
