/*
 * Forwards the rotation setting from BatteryUtils.getRotationStatus to a Handler as message code 5
 * with a Boolean payload. Because the handler is given to super, onChange runs on the handler's
 * thread.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

public final class RotationObserver extends ContentObserver {

    private Context context = null;

    private Handler handler = null;

    private static int MSG_ROTATION = 0x05;


    public RotationObserver(Context context, Handler handler) {

        super(handler);

        this.context = context;

        this.handler = handler;
    }

    @Override
    public final void onChange(boolean selfChange) {

        try {

            boolean rotation = BatteryUtils.getRotationStatus(this.context);

            Message message = this.handler.obtainMessage(MSG_ROTATION, Boolean.valueOf(rotation));

            message.sendToTarget();

        } catch (Exception e) {
            // A failed read or post is printed and ignored, and the observer stays in place.
            e.printStackTrace();
        }
    }
}
