package unnamed;

/**
 * App event: a package is left out of this saver run only.
 */
public class IgnoreOnceEvent {

    /**
     * The package left out of the current run; the no-argument constructor leaves it null.
     */
    public String packageName;

    public IgnoreOnceEvent() {
    }

    public IgnoreOnceEvent(String packageName) {
        this.packageName = packageName;
    }
}
