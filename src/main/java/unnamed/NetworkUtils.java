package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The active network and its kind. */
public class NetworkUtils {

    public static NetworkInfo getNetworkInfo(Context context) {
        // Null when no network is active; getNetWorkType turns that into 0.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** 1 = Wi-Fi, 2 = mobile, 0 = none or other. */
    public static int getNetWorkType(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Ethernet, Bluetooth and other connected types also give 0.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
    }
}
