package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

/** Shows the clipboard text of the memory boost list's clipboard row, with a clean button. */
public class ClipboardCleanPopup extends Dialog {

    /**
     * This popup only calls the ProcessItem overload.
     */
    public interface ClipboardCleanListener {
        void onClipboardClean(int position, ProcessItem item);

        void onClipboardClean(int position, ItemContainer<ClipboardItem> container);
    }

    private ClipboardCleanListener listener;

    /**
     * position is returned unchanged to the listener, so the caller can find its list row.
     */
    public ClipboardCleanPopup(Context context, final int position, final ProcessItem item) {
        super(context, R.style.ProcessCleanDialog);
        setContentView(R.layout.dialog_clipboard_clean);
        ((TextView) findViewById(R.id.tv_clipboard_text)).setText(item.clipboardText);
        findViewById(R.id.btn_clipboard_clean).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismisses before notifying the listener; with no listener set, the click only
                // closes the popup.
                dismiss();
                if (listener != null) {
                    listener.onClipboardClean(position, item);
                }
            }
        });
        findViewById(R.id.btn_clipboard_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(ClipboardCleanListener listener) {
        this.listener = listener;
    }
}
