package unnamed;

import java.io.Serializable;

/**
 * One slow-charging measurement, handed to the slow-charging page as an Intent extra.
 */
public class ChargingSpeedData implements Serializable {
    /**
     * Sent as an Intent extra, so every field must stay serializable.
     */
    public long startTime;
    public int startLevel;
    public long endTime;
    public int endLevel;
    public double reducePercent;
    public double normalSpeed;
    public double currentSpeed;
}
