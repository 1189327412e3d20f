/*
 * Reads device state from platform services: whether the NetworkInfo from NetworkUtils is
 * connected and of type 1, whether the keyguard is locked, and whether the screen is on or
 * interactive. The keyguard and screen methods choose an API by SDK level.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build.VERSION;
import android.os.PowerManager;

import java.lang.reflect.Method;

public final class DeviceStateUtils {
    public static boolean isConnectedWifi(Context context) {
        NetworkInfo networkinfo = NetworkUtils.getNetworkInfo(context);
        // A null NetworkInfo gives false rather than throwing.
        return networkinfo != null && networkinfo.isConnected() && networkinfo.getType() == 1;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // inKeyguardRestrictedInputMode is checked first on every SDK level. The version branches
        // run only when it reports false.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            return true;
        } else if (VERSION.SDK_INT >= 16) {
            if (keyguardManager.isKeyguardLocked()) {
                return true;
            }
        } else if (VERSION.SDK_INT >= 14) {
            try {
                // On SDK 14 and 15 the method is found by reflection. Any failure is printed, and
                // the method then falls through to false.
                Method method = KeyguardManager.class.getDeclaredMethod("isKeyguardLocked");
                return (Boolean) method.invoke(keyguardManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (VERSION.SDK_INT >= 20) {
            return powerManager.isInteractive();
        } else {
            return powerManager.isScreenOn();
        }
    }
}
