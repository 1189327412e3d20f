package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

/**
 * Explains the draw-over-apps permission; OK hands over to the listener, which opens the setting.
 */
public class SaveHost extends Dialog {
    private SaveListener listener;

    public SaveHost(Context context) {
        super(context);
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared two-button layout; its texts can only be set after setContentView, once the
        // views exist.
        setContentView(R.layout.dialog_simple);
        ((TextView) findViewById(R.id.dialog_title)).setText(R.string.overlay_permission_title);
        ((TextView) findViewById(R.id.dialog_content)).setText(R.string.overlay_permission_desc);
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so this dialog is already gone when the
                // setting opens.
                dismiss();
                // The listener is optional; without one, OK only closes the dialog.
                if (listener != null) {
                    listener.openPopupWindow();
                }
            }
        });
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface SaveListener {
        void openPopupWindow();
    }

    public interface PopupListener {
        void opensystemsting();
    }
}
