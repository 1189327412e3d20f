package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the auto-saver switch (setAutoSaverSwitcher).
 */
public class AutoSaverEvent {

    /**
     * True turns the auto saver on, false off; openAutoSaver sends true.
     */
    private boolean switcher;

    public boolean isSwitcher() {
        return switcher;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }
}
