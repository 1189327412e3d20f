package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the charge-complete voice switch (setChargeCompleteNotificationVoice).
 */
public class ChargeCompleteVoiceEvent {

    /**
     * true turns the charge-complete voice on; it defaults to false.
     */
    private boolean switcher;

    public boolean isSwitcher() {
        return switcher;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }
}
