package unnamed;

/**
 * App event: a package was removed from the white list.
 */
public class WhiteListDeleteEvent {

    public String packageName;

    /**
     * This form leaves packageName null.
     */
    public WhiteListDeleteEvent() {
    }

    public WhiteListDeleteEvent(String packageName) {
        this.packageName = packageName;
    }
}
