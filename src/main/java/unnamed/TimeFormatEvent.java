package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the 12/24-hour switch (setTimeFormat).
 */
public class TimeFormatEvent {

    /**
     * False until set.
     */
    private boolean switcher;

    public boolean isSwitcher() {
        return switcher;
    }

    public void setSwitcher(boolean switcher) {
        this.switcher = switcher;
    }
}
