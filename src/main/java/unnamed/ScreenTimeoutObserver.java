/*
 * Forwards the screen-off timeout from BatteryUtils.getScreenOffTimeout to a Handler as message
 * code 4 with an Integer payload. Because the handler is given to super, onChange runs on the
 * handler's thread.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

public final class ScreenTimeoutObserver extends ContentObserver {

    private Context context = null;

    private Handler handler = null;

    private static  int MSG_SCREEN_TIMEOUT = 0x04;


    public ScreenTimeoutObserver(Context context, Handler handler) {

        super(handler);

        this.context = context;

        this.handler = handler;
    }

    @Override
    public final void onChange(boolean selfChange) {

        try {

            int screenTimeout = BatteryUtils.getScreenOffTimeout(this.context);

            Message message = this.handler.obtainMessage(MSG_SCREEN_TIMEOUT, Integer.valueOf(screenTimeout));

            message.sendToTarget();

        } catch (Exception e) {
            // A failed read or post is printed and ignored, and the observer stays in place to
            // report the next change.
            e.printStackTrace();
        }
    }
}
