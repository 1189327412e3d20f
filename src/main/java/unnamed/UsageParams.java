package unnamed;

/**
 * One usage scenario for UsageEstimator: 1 standby, 2 browsing, 3 gps, 4 audio, 5 video,
 * 7 2g call, 8 3g call, 9 wifi. Then: screen off (1) or on (0), brightness, radio and bluetooth
 * flags, network type (0 2g, 2 3g) and the wifi state (3 = enabled).
 */
public class UsageParams {
    public final int scenario;
    /**
     * Only 0 counts the screen draw in UsageEstimator; any other value means the screen is off.
     */
    public final int screenOff;
    /**
     * UsageEstimator adds screen.full * brightness / 4, so 4 adds the full screen.full draw.
     */
    public final int brightness;
    public final int radio;
    public final int bluetooth;
    public final int networkType;
    /**
     * Only the value 3 adds wifi.on.
     */
    public final int wifiState;

    public UsageParams(int scenario, int screenOff, int brightness, int radio, int bluetooth, int networkType, int wifiState) {
        this.scenario = scenario;
        this.screenOff = screenOff;
        this.brightness = brightness;
        this.radio = radio;
        this.bluetooth = bluetooth;
        this.networkType = networkType;
        this.wifiState = wifiState;
    }
}
