package unnamed;

/**
 * App event: a package was added to the white list.
 */
public class WhiteListAddEvent {

    public String packageName;

    /**
     * This form leaves packageName null.
     */
    public WhiteListAddEvent() {
    }

    public WhiteListAddEvent(String packageName) {
        this.packageName = packageName;
    }
}
