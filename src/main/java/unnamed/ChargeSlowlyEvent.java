package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the slow-charging prompt switch (setChargeSlowly).
 */
public class ChargeSlowlyEvent {

    /**
     * The switch state carried to the remote service; false until set.
     */
    private boolean switcher;

    public boolean isSwitcher() {
        return switcher;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }
}
