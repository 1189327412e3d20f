package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the notification-bar switch (setNotificationSwitcher).
 */
public class NotificationSwitcherEvent {

    /**
     * The switch state the remote service is to apply.
     */
    private boolean switcher;

    public boolean isSwitcher() {
        return switcher;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }
}
