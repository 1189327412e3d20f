/*
 * Registers a set of system broadcast receivers when the single ReceiverRegistry is first built
 * through getInstance. Registration uses the context from MagicManager and covers screen
 * on/off/unlock, home key, connectivity, package changes, battery and phone state. The four
 * receivers held in static fields are each created and registered only while their field is null.
 * The screen and home receivers are instance fields and are registered on every construction.
 * startTime records the wall-clock time at which registration finished.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.example.lakes.externaldemonstrate.receiver.BatteryChangedReceiver;
import com.example.lakes.externaldemonstrate.receiver.HomeKeyReceiver;
import com.example.lakes.externaldemonstrate.receiver.PackageChangeReceiver;
import com.example.lakes.externaldemonstrate.receiver.PhoneStateReceiver;
import com.example.lakes.externaldemonstrate.receiver.ScreenStateReceiver;
import com.example.lakes.externaldemonstrate.receiver.WifiConnectReceiver;

public class ReceiverRegistry {

    /**
     * Static receivers outlive any single instance, and their null checks keep each of them to one
     * registration per process.
     */
    private static BroadcastReceiver batteryReceiver;
    private static PackageChangeReceiver packageReceiver;
    /**
     * Wall-clock milliseconds taken after all receivers are registered; public so other code can
     * read it.
     */
    public static long startTime;
    private static WifiConnectReceiver wifiReceiver;
    private static ReceiverRegistry instance;
    private static PhoneStateReceiver phoneStateReceiver;
    private Context context;
    private ScreenStateReceiver screenReceiver;
    private HomeKeyReceiver homeWatcher;

    private ReceiverRegistry() {
        context = MagicManager.getInstance().getContext();
        screenReceiver = new ScreenStateReceiver();
        IntentFilter intentfilter2 = new IntentFilter();
        intentfilter2.addAction(Intent.ACTION_SCREEN_ON);
        intentfilter2.addAction(Intent.ACTION_SCREEN_OFF);
        intentfilter2.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, intentfilter2);
        homeWatcher = new HomeKeyReceiver();
        // The home-key filter is supplied by HomeKeyReceiver itself.
        context.registerReceiver(homeWatcher, HomeKeyReceiver.getHomeWatcherFilter());
        if (wifiReceiver == null) {
            wifiReceiver = new WifiConnectReceiver();
            IntentFilter intentfilter5 = new IntentFilter();
            intentfilter5.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(wifiReceiver, intentfilter5);
        }
        if (packageReceiver == null) {
            packageReceiver = new PackageChangeReceiver();
            IntentFilter intentfilter6 = new IntentFilter();
            intentfilter6.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentfilter6.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentfilter6.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: data URI, so without this scheme the filter
            // would match none of them.
            intentfilter6.addDataScheme("package");
            context.registerReceiver(packageReceiver, intentfilter6);
        }
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryChangedReceiver();
            // Battery-changed is sticky, so this registration delivers the last battery state to
            // BatteryChangedReceiver immediately.
            IntentFilter intentfilter7 = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            context.registerReceiver(batteryReceiver, intentfilter7);
        }
        if (phoneStateReceiver == null) {
            phoneStateReceiver = new PhoneStateReceiver();
            IntentFilter intentfilter8 = new IntentFilter();
            intentfilter8.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            intentfilter8.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            context.registerReceiver(phoneStateReceiver, intentfilter8);
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * The second null check inside the lock lets only one of several racing threads run the
     * constructor and its registrations.
     */
    public static ReceiverRegistry getInstance() {
        if (instance == null) {
            synchronized (ReceiverRegistry.class) {
                if (instance == null) {
                    instance = new ReceiverRegistry();
                }
            }
        }
        return instance;
    }
}
