package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the battery capacity and device model (setBatteryCapacity).
 */
public class BatteryCapacityEvent {

    public String batteryCapacity;

    public String modelName;
}
