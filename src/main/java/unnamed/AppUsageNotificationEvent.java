package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the app-usage notification switch (setAPPUargeNotification).
 */
public class AppUsageNotificationEvent {

    /**
     * True turns the app-usage notification on, false turns it off.
     */
    private boolean switcher;

    public boolean isSwitcher() {
        return switcher;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }
}
