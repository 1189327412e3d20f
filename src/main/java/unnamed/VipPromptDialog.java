package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fentedex.batterypro2018.R;

/**
 * Tells a non-VIP user that quick saving is a VIP feature: order it now, or quit.
 */
public class VipPromptDialog extends AlertDialog {

    public interface Listener {
        void orderNow();

        void quit();
    }

    /**
     * Each button calls the listener, and the AlertDialog then closes. Back cancels without
     * calling either method.
     */
    public VipPromptDialog(Context context, final Listener listener) {
        super(context);
        setMessage(context.getString(R.string.vip_prompt_quick_saving));
        setButton(BUTTON_POSITIVE, context.getString(R.string.vip_prompt_order), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.orderNow();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.vip_prompt_quit), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.quit();
            }
        });
    }
}
