package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the low-battery prompt switch (setLowBattery).
 */
public class LowBatteryEvent {

    /**
     * False until setSwitcher is called.
     */
    private boolean switcher;

    public boolean isSwitcher() {
        return switcher;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }
}
