/*
 * Registers observers on the service for the airplane mode, brightness, screen timeout, rotation
 * and vibrate-when-ringing settings, each built with widgetHandler, which turns message codes into
 * widget broadcasts sent from the service. The constructor also registers a receiver for
 * action_widget_internal and sets an alarm for that action. When the alarm fires, the receiver
 * asks for widget initialization and sets the alarm again if the send fails. initInstance keeps at
 * most one instance alive, and unregister detaches everything and clears it.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

public final class WidgetBroadcastManager {

    private static WidgetBroadcastManager instance;
    /**
     * Any action other than action_widget_internal is ignored.
     */
    private final BroadcastReceiver widgetReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_widget_internal")) {
                try {
                    Intent intentWidgetService = new Intent();
                    intentWidgetService.setFlags(32);
                    intentWidgetService.setAction("action_service_start_init_widget");
                    // A failed send sets the alarm again, so the request is retried every three
                    // seconds until a send goes through. A successful send schedules nothing more.
                    service.sendBroadcast(intentWidgetService);
                } catch (Exception e) {
                    // retry later if the broadcast could not be sent
                    scheduleInternalAlarm();
                }
            }
        }
    };
    private PowerBatteryRemoteService service;
    private LightnessObserver brightnessObserver;
    private ScreenTimeoutObserver timeoutObserver;
    private AirplaneModeObserver airplaneObserver;
    private VibrateObserver vibrateObserver;
    private RotationObserver rotationObserver;
    /**
     * The handler is created during construction with no Looper argument, so it runs on the Looper
     * of the thread that calls initInstance. Codes not listed, such as 2, send nothing.
     */
    private Handler widgetHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            Intent intent;
            switch (message.what) {
                case 1:
                    intent = new Intent();
                    intent.setAction("action_widget_airplan_change");
                    service.sendBroadcast(intent);
                    break;
                case 3:
                    intent = new Intent();
                    intent.setAction("action_widget_brightness_change");
                    service.sendBroadcast(intent);
                    break;
                case 4:
                    intent = new Intent();
                    intent.setAction("action_widget_timeout_change");
                    service.sendBroadcast(intent);
                    break;
                case 5:
                    intent = new Intent();
                    intent.setAction("action_widget_riation_change");
                    service.sendBroadcast(intent);
                    break;
                case 6:
                    intent = new Intent();
                    intent.setAction("action_widget_vibrate_change");
                    service.sendBroadcast(intent);
                    break;
            }
        }
    };

    private WidgetBroadcastManager(PowerBatteryRemoteService service) {
        this.service = service;

        airplaneObserver = new AirplaneModeObserver(service, widgetHandler);
        brightnessObserver = new LightnessObserver(service, widgetHandler);
        timeoutObserver = new ScreenTimeoutObserver(service, widgetHandler);
        rotationObserver = new RotationObserver(service, widgetHandler);
        vibrateObserver = new VibrateObserver(service, widgetHandler);

        service.getContentResolver().registerContentObserver(android.provider.Settings.System.getUriFor("airplane_mode_on"), false, airplaneObserver);
        service.getContentResolver().registerContentObserver(android.provider.Settings.System.getUriFor("screen_brightness"), false, brightnessObserver);
        // Brightness level and brightness mode share one observer, so a change to either reaches
        // the same object.
        service.getContentResolver().registerContentObserver(android.provider.Settings.System.getUriFor("screen_brightness_mode"), false, brightnessObserver);
        service.getContentResolver().registerContentObserver(android.provider.Settings.System.getUriFor("screen_off_timeout"), false, timeoutObserver);
        service.getContentResolver().registerContentObserver(android.provider.Settings.System.getUriFor("accelerometer_rotation"), false, rotationObserver);
        service.getContentResolver().registerContentObserver(android.provider.Settings.System.getUriFor("vibrate_when_ringing"), false, vibrateObserver);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_widget_internal");
        // Registration goes through LockScreenHelper, while unregister removes the receiver with
        // the service's own unregisterReceiver.
        LockScreenHelper.registerReceiver(service, widgetReceiver, intentFilter);

        // The alarm is set only after the receiver is registered, so a receiver is waiting when
        // the first trigger fires three seconds later.
        scheduleInternalAlarm();
    }

    private void scheduleInternalAlarm() {
        Intent intent = new Intent("action_widget_internal");
        AlarmManager alarmManager = (AlarmManager) this.service.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The fixed request code 111 and the same intent give the same PendingIntent each time.
        // With FLAG_UPDATE_CURRENT, a new call to set replaces any pending alarm instead of adding
        // a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.service, 111, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The trigger time is in wall-clock milliseconds, 3000 ms after now.
        alarmManager.set(1, System.currentTimeMillis() + 3000, pendingIntent);
    }

    public static WidgetBroadcastManager initInstance(PowerBatteryRemoteService service) {
        // A second call returns the existing manager and ignores the service passed in. A new
        // manager is built only after unregister has cleared the instance.
        if (instance != null) return instance;
        instance = new WidgetBroadcastManager(service);
        return instance;
    }

    public static boolean isLive() {
        return (instance != null);
    }

    /**
     * Each detach is wrapped so one failure, such as a receiver not registered, does not stop the
     * rest; the singleton reference is cleared, so a recreated service gets a fresh manager.
     */
    public final void unregister() {
        // The reference is cleared before anything is detached, so isLive reports false even if a
        // detach below throws.
        instance = null;
        try {
            this.service.unregisterReceiver(this.widgetReceiver);
        } catch (Exception e2) {
        }

        try {
            // All five observers share one try block, so a failure on one skips the ones after it.
            this.service.getContentResolver().unregisterContentObserver(this.airplaneObserver);
            this.service.getContentResolver().unregisterContentObserver(this.brightnessObserver);
            this.service.getContentResolver().unregisterContentObserver(this.timeoutObserver);
            this.service.getContentResolver().unregisterContentObserver(this.rotationObserver);
            this.service.getContentResolver().unregisterContentObserver(this.vibrateObserver);
        } catch (Exception var2) {
            ;
        }

    }
}
