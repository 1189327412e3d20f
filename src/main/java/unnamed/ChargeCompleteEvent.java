package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the charge-complete prompt switch (setChargeComplete).
 */
public class ChargeCompleteEvent {

    /**
     * true turns the charge-complete prompt on; it defaults to false.
     */
    private boolean switcher;

    public boolean isSwitcher() {
        return switcher;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }
}
