/*
 * Tracks whether the device is charging by listening for battery-changed broadcasts on the context
 * from MagicManager. Each broadcast is handed to TaskScheduler's queue, where the plug type
 * decides the charging state. A FlagHolder event is posted on EventBus only when that state flips.
 * The same pass records the level and start time of the current session and the temperature, and
 * stores the charging flag in preferences under "TIM_QCLS". The getters read these fields, so
 * their values are only as fresh as the last broadcast processed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

@SuppressLint("NewApi")
public class ChargingMonitor {

    public static String chargingKey = "battery-charging";
    private static ChargingMonitor instance;
    private Context appContext;
    private BroadcastReceiver batteryReceiver;
    private boolean charging;
    /**
     * Holds an elapsedRealtime timestamp while charging; 0 means no session is running.
     */
    private long chargingStartTime;
    private int level;
    /**
     * Battery level captured at the broadcast where charging began; stays 0 until charging is
     * first seen.
     */
    private int startLevel;
    private int savedState;
    private float temperature;

    public ChargingMonitor() {
        batteryReceiver = new BroadcastReceiver() {

            @Override
            public final void onReceive(Context context, final Intent intent) {
                // Processing runs on TaskScheduler's queue rather than in onReceive, so the fields
                // change there and not on the receiver's thread.
                TaskScheduler.scheduleInQueue(new Runnable() {

                    @Override
                    public final void run() {
                        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                            savedState = PrefsUtils.getInt(appContext, "TIM_QCLS", 0);
                            // A "plugged" value of 0 (on battery), or any value other than AC, USB
                            // or wireless, takes the default branch and ends the session.
                            switch (intent.getIntExtra("plugged", 0)) {
                                default:
                                    // Only a charging-to-unplugged transition posts
                                    // FlagHolder(false); repeated unplugged broadcasts post
                                    // nothing.
                                    if (charging) {
                                        EventBus.getDefault().post(new FlagHolder(false));
                                    }
                                    charging = false;
                                    chargingStartTime = 0;
                                    break;
                                case BatteryManager.BATTERY_PLUGGED_AC:
                                case BatteryManager.BATTERY_PLUGGED_USB:
                                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                                    // Only the transition into charging posts FlagHolder(true) and
                                    // records startLevel, so later broadcasts in the same session
                                    // keep the first level.
                                    if (!charging) {
                                        EventBus.getDefault().post(new FlagHolder(true));
                                        startLevel = intent.getIntExtra("level", 0);
                                    }
                                    charging = true;
                                    // chargingStartTime is reset on unplug, so getChargingTime
                                    // counts from the start of the current charging session.
                                    if (chargingStartTime == 0) {
                                        chargingStartTime = SystemClock.elapsedRealtime();
                                    }
                                    break;
                            }
                            level = intent.getIntExtra("level", 0);
                            // The extra is in tenths of a degree and is divided as an int before
                            // the cast, so 325 becomes 32 and then 32.0, not 32.5.
                            temperature = (float) (intent.getIntExtra("temperature", 0) / 10);
                            PrefsUtils.setInt(appContext, "TIM_QCLS", charging ? 1 : 0);
                        }
                    }
                });
            }
        };
        charging = false;
        savedState = 0;
        appContext = MagicManager.getInstance().getContext();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentfilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once. Close-system-dialogs broadcasts also reach the receiver but fail
        // the action check in run and change nothing.
        appContext.registerReceiver(batteryReceiver, intentfilter);
    }

    /**
     * The context argument is not used; the constructor takes its context from MagicManager.
     */
    public static ChargingMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (ChargingMonitor.class) {
                instance = new ChargingMonitor();
            }
        }
        return instance;
    }

    /**
     * Level gained since charging began, e.g. startLevel 40 and level 65 give 25. Before any
     * charging, startLevel is 0, so this returns the current level.
     */
    public int getChargingIncrement() {
        return level - startLevel;
    }

    /**
     * Milliseconds since the current session began, or 0 when not charging.
     */
    public long getChargingTime() {
        if (chargingStartTime == 0) {
            return 0;
        }
        return SystemClock.elapsedRealtime() - chargingStartTime;
    }

    public float getCurrentTemperature() {
        return temperature;
    }

    public boolean isCharging() {
        return charging;
    }
}
