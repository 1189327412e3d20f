package unnamed;

/**
 * Memory scan protocol: processes done of total (total is never 0).
 */
public class ProgressEvent {

    public int done;

    public int total;

    /**
     * For a percent, use done * 100 / total: 3 of 12 gives 25.
     */
    public ProgressEvent(int done, int total) {
        this.done = done;
        this.total = total;
    }
}
