/*
 * Stand-in for outside code: the Facebook SDK's AppEventsLogger, which the app carries under this
 * name. It is an analytics service and is not rebuilt; nothing is logged or sent.
 */
package unnamed;

import android.content.Context;

public final class AnalyticsLogger {

    private AnalyticsLogger() {
    }

    public static AnalyticsLogger newLogger(Context context) {
        return new AnalyticsLogger();
    }

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }

    public void logEvent(String eventName) {
    }
}
