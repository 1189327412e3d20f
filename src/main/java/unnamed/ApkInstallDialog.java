package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

/**
 * Offers a new version; the update button hands over to the listener.
 */
public class ApkInstallDialog extends Dialog {
    private Listener listener;

    public ApkInstallDialog(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog_simple layout must hold ok_button, cancel_button, dialog_title and
        // dialog_content. Otherwise findViewById returns null and the calls below throw.
        setContentView(R.layout.dialog_simple);
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before goDown runs, so it is gone even if the listener
                // opens another screen.
                dismiss();
                if (listener != null) {
                    listener.goDown();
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

    /**
     * Works only after onCreate has inflated the layout, that is after show(). Before that the
     * view is null.
     */
    public void setUpdateBtn(String text) {
        ((TextView) findViewById(R.id.ok_button)).setText(text);
    }

    public void setDescription(String title, String desc) {
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_content)).setText(desc);
    }

    /**
     * This sets the window title, separate from the dialog_title text in the layout.
     */
    public void setHeaderText(String header) {
        setTitle(header);
    }

    public interface Listener {
        void goDown();
    }
}
