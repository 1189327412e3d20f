package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the average charging speed (updateAvgChargingSpeed).
 */
public class AvgChargingSpeedEvent {

    /**
     * Text as the sender formats it; null after the empty constructor.
     */
    public String avgChargingSpeed;

    public AvgChargingSpeedEvent() {
    }

    public AvgChargingSpeedEvent(String avgChargingSpeed) {
        this.avgChargingSpeed = avgChargingSpeed;
    }
}
