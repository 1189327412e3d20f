/*
 * Turns a screen-on event followed by a screen-idle event into a ReminderEvent on the EventBus.
 * Screen-on records a time. On idle, the reminder is posted only if that time is set, the keyguard
 * is unlocked and the screen is on. The time is then cleared, so one screen-on yields at most one
 * reminder.
 */
package unnamed;

import android.content.Context;

public class ScreenEventHandler {

    private Context context;
    private ReminderScheduler reminderScheduler;
    private static ScreenEventHandler instance;
    /**
     * 0 means no pending screen-on; any other value is the time of the last one.
     */
    private long lastEventTime = 0L;

    private ScreenEventHandler(Context context) {
        this.context = context;
        reminderScheduler = ReminderScheduler.getInstance();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static ScreenEventHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenEventHandler.class) {
                instance = new ScreenEventHandler(context);
            }
        }
        return instance;
    }

    public void onEventMainThread(ScreenOnEvent event) {
        this.lastEventTime = System.currentTimeMillis();
    }

    public void onEventMainThread(ScreenIdleEvent event) {
        if (this.lastEventTime != 0L) {
            if (!DeviceStateUtils.isKeyguardLocked(this.context)) {
                if (DeviceStateUtils.isScreenOn(this.context)) {
                    EventBus.getDefault().post(new ReminderEvent());
                    this.lastEventTime = 0L;
                }
            }
        }

    }
}
