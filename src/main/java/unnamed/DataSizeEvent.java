package unnamed;

/**
 * Junk scan: the residual data size found so far, in bytes.
 */
public class DataSizeEvent {

    /**
     * Public and mutable; the no-argument constructor leaves it at 0 bytes.
     */
    public long size;

    public DataSizeEvent() {
    }

    public DataSizeEvent(long size) {
        this.size = size;
    }
}
