package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the boost-charging (smart lock) switch (setBoostChargingSwitcher).
 */
public class BoostChargingEvent {

    /**
     * true turns boost charging on; it defaults to false.
     */
    private boolean switcher;

    public boolean isSwitcher() {
        return switcher;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }
}
