package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the overheat action temperature (setOverHeatActionTemperature).
 */
public class OverHeatTemperatureEvent {

    /**
     * The temperature at which the overheat action runs. No unit or range is checked here.
     */
    private int actionTemperature;

    public int getActionTemperature() {
        return actionTemperature;
    }

    public void setActionTemperature(int actionTemperature) {
        this.actionTemperature = actionTemperature;
    }
}
