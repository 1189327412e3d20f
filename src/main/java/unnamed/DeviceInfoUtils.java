package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/** Device facts shown on the about screen and sent with device-info requests. */
public class DeviceInfoUtils {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Total memory, e.g. "3.7GB". */
    public static String getTotalMemory(Context context) {
        // MemoryInfo gives the total, and valueToDiskSizeOneDot formats it with one decimal place.
        return AppUtils2.valueToDiskSizeOneDot(MemoryInfo.getTotalMemory(context));
    }

    /** Screen size in pixels, e.g. "1080x1920". */
    public static String getScreenSize(Context context) {
        // Width first, then height, as the resources' display metrics report them at call time.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
