/*
 * Forwards the airplane-mode state to a Handler. Because the handler is passed to super, onChange
 * runs on that handler's thread. It reads the current state through BatteryUtils and posts it as
 * message code 1 with a Boolean payload.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

public final class AirplaneModeObserver extends ContentObserver {
    private Context context = null;

    private Handler handler = null;

    private static int MSG_AIRPLANE_MODE = 0x01;

    public AirplaneModeObserver(Context context, Handler handler) {

        super(handler);

        this.context = context;

        this.handler = handler;
    }

    @Override
    public final void onChange(boolean selfChange) {

        try {

            boolean airplaneMode = BatteryUtils.getAirplaneMode(this.context);

            Message message = this.handler.obtainMessage(MSG_AIRPLANE_MODE, Boolean.valueOf(airplaneMode));

            message.sendToTarget();

        } catch (Exception e) {
            // Any failure while reading or posting is printed and dropped, so one bad read does
            // not stop later changes from being forwarded.
            e.printStackTrace();
        }

    }
}
