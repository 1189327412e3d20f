package unnamed;

import android.content.Context;

/** Reads the device's power profile (com.android.internal.os.PowerProfile) by reflection. */
public class PowerUsageHelper {

    /**
     * Builds a new profile on each call. Reflection failures are thrown to the caller.
     */
    private static Object profile(Context context) throws Exception {
        return Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(context);
    }

    /**
     * Throws on failure, unlike the lookups below. Where the single-cluster method is absent, it
     * uses the steps of CPU cluster 0.
     */
    public static int getNumSpeedSteps(Context context) throws Exception {
        Object p = profile(context);
        try {
            return (Integer) p.getClass().getMethod("getNumSpeedSteps").invoke(p);
        } catch (NoSuchMethodException e) {
            return (Integer) p.getClass().getMethod("getNumSpeedStepsInCpuCluster", int.class).invoke(p, 0);
        }
    }

    /** The average mA of a component at a level (such as a CPU speed step), or 0. */
    public static Double getTypeBatteryUsageValue(Context context, String key, int index) {
        try {
            Object p = profile(context);
            return (Double) p.getClass().getMethod("getAveragePower", String.class, int.class).invoke(p, key, index);
        } catch (Exception e) {
            // Any failure, including a missing class or method, gives 0 instead of an exception.
            return 0d;
        }
    }

    /**
     * The average mA of a component with no levels, or 0 on any failure.
     */
    public static Double getTypeBatteryUsageValue(Context context, String key) {
        try {
            Object p = profile(context);
            return (Double) p.getClass().getMethod("getAveragePower", String.class).invoke(p, key);
        } catch (Exception e) {
            return 0d;
        }
    }
}
