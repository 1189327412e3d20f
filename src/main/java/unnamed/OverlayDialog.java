package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

/**
 * A floating hint the service shows over another app; a tap closes it.
 */
public class OverlayDialog extends Dialog {

    public OverlayDialog(Context context) {
        this(context, R.string.overlay_hint);
    }

    /**
     * Subclasses pass their own message. The text view is the whole content, so a tap on it or
     * outside closes the dialog.
     */
    protected OverlayDialog(Context context, int messageId) {
        super(context);
        TextView text = new TextView(context);
        // 16 dp in pixels: on a screen of density 2.0 this is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(messageId);
        text.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
        setContentView(text);
        setCanceledOnTouchOutside(true);
    }
}
