package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the total seconds saved so far (saveTotalTime).
 */
public class SaveTimeEvent {

    /**
     * A running total, not a delta; 0 until setTime is called.
     */
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
