package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the temperature unit, "0" for Celsius (setTemperatureUnit).
 */
public class TemperatureUnitEvent {

    /**
     * Null until set. "0" stands for Celsius.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
