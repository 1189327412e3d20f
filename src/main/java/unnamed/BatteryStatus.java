package unnamed;

/**
 * Mutable battery snapshot; the setters return this so calls can be chained.
 */
public final class BatteryStatus {

    public int level;

    public boolean charging = false;

    /**
     * Holds -1 until a status is passed in.
     */
    public int status = -1;
    public int scale;
    public int temperature;
    public int voltage;

    public BatteryStatus(int level, boolean charging, int status) {
        this.level = level;
        this.charging = charging;
        this.status = status;
    }

    // 배터리 퍼센티지 (현재 레벨 값 반환)
    public final int batteryPercent() {
        return level;
    }

    // 배터리 스케일 설정
    public final BatteryStatus setScale(int scale) {
        this.scale = scale;
        return this;
    }

    // 온도 설정
    public final BatteryStatus setTemperature(int temp) {
        this.temperature = temp;
        return this;
    }

    // 전압 설정
    public final BatteryStatus setVoltage(int voltage) {
        this.voltage = voltage;
        return this;
    }
}
