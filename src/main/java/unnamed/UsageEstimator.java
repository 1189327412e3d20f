package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Hours and minutes a full battery lasts in one scenario: the battery capacity over the sum of
 * the mA the scenario draws, from the power profile (typical values where the profile has none).
 */
public class UsageEstimator {

    private final Map<String, Double> profile;
    private final UsageParams params;

    public UsageEstimator(Context context, Map<String, Double> powerProfile, UsageParams params) {
        this.profile = powerProfile;
        this.params = params;
    }

    /**
     * The value for key, else for key followed by "0", else typical. A missing profile, or a value
     * of zero or below, also gives typical.
     */
    private double mA(String key, double typical) {
        Double v = profile == null ? null : profile.get(key);
        if (v == null && profile != null) {
            v = profile.get(key + "0");
        }
        return v == null || v <= 0 ? typical : v;
    }

    /** mA drawn; gsmSignal and bluetoothState may be -1 when unknown. */
    public double getDrawMilliAmps(int gsmSignal, int bluetoothState) {
        double cpu = mA("cpu.active", 100);
        // The typical radio draw is 6 mA for a signal of 0 to 4 and 2 mA otherwise, including -1
        // for unknown.
        double draw = mA("cpu.idle", 2) + mA("radio.on", gsmSignal >= 0 && gsmSignal < 5 ? 6 : 2);
        if (params.screenOff == 0) {
            // Brightness is counted in quarters of screen.full. With typical values, brightness 2
            // adds 100 + 200 * 2 / 4 = 200 mA.
            draw += mA("screen.on", 100) + mA("screen.full", 200) * params.brightness / 4.0;
        }
        switch (params.scenario) {
            case 2:
            case 9:
                draw += mA("wifi.active", 100) + cpu * 0.5;
                break;
            case 3:
                draw += mA("gps.on", 50) + cpu * 0.3;
                break;
            case 4:
                draw += mA("dsp.audio", 10) + cpu * 0.2;
                break;
            case 5:
                draw += mA("dsp.video", 50) + cpu * 0.5;
                break;
            case 7:
            case 8:
                draw += mA("radio.active", 200) * (params.networkType == 0 ? 1.0 : 1.2);
                break;
            default:
                break;
        }
        if (params.wifiState == 3) {
            draw += mA("wifi.on", 3);
        }
        if (bluetoothState == 12) {
            draw += mA("bluetooth.on", 1);
        }
        return draw;
    }

    public String[] getAvaiableTimeInHH(int gsmSignal, int bluetoothState) {
        // The draw is never zero, because every term is positive. Example: 3000 mAh / 200 mA * 60
        // = 900 minutes, returned as {"15", "0"}.
        long minutes = Math.round(mA("battery.capacity", 3000) / getDrawMilliAmps(gsmSignal, bluetoothState) * 60);
        return new String[]{String.valueOf(minutes / 60), String.valueOf(minutes % 60)};
    }
}
