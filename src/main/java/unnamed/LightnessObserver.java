/*
 * Forwards the lightness value from BatteryUtils.GetLightness to a Handler as message code 3 with
 * an Integer payload. Because the handler is given to super, onChange runs on the handler's
 * thread.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

public final class LightnessObserver extends ContentObserver {
    private Context context = null;

    private Handler handler = null;

    private static int MSG_LIGHTNESS = 0x03;

    public LightnessObserver(Context context, Handler handler) {

        super(handler);

        this.context = context;

        this.handler = handler;
    }

    @Override
    public final void onChange(boolean selfChange) {

        try {

            int lightness = BatteryUtils.GetLightness(this.context);

            Message message = this.handler.obtainMessage(MSG_LIGHTNESS, Integer.valueOf(lightness));

            message.sendToTarget();

        } catch (Exception e) {
            // A failed read or post is printed and ignored, and the observer stays in place.
            e.printStackTrace();
        }
    }
}
