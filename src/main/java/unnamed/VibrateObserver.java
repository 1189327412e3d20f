/*
 * Forwards the vibrate setting from BatteryUtils.getVibrate to a Handler as message code 6 with a
 * Boolean payload. Because the handler is given to super, onChange runs on the handler's thread.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

public final class VibrateObserver extends ContentObserver {

    private Context context = null;

    private Handler handler = null;

    private static  int MSG_VIBRATE = 6;


    public VibrateObserver(Context context, Handler handler) {

        super(handler);

        this.context = context;

        this.handler = handler;
    }

    @Override
    public final void onChange(boolean selfChange) {

        try {

            boolean vibrate = BatteryUtils.getVibrate(this.context);

            Message message = this.handler.obtainMessage(MSG_VIBRATE, Boolean.valueOf(vibrate));

            message.sendToTarget();

        } catch (Exception e) {
            // A failed read or post is printed and ignored, and the observer stays in place.
            e.printStackTrace();
        }
    }
}
