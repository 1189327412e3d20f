package unnamed;

import android.content.Context;

/** Details of one junk row of its kind, with a clean button. */
public class TempFileDialog extends JunkDetailDialog {

    public interface OnCleanListener {
        void onCleanTempFile(JunkItem item, int section, int position);
    }

    private final JunkItem item;
    private final int section;
    private final int position;
    private OnCleanListener listener;

    public TempFileDialog(Context context, JunkItem item, int section, int position) {
        super(context, item);
        this.item = item;
        this.section = section;
        this.position = position;
    }

    public void setListener(OnCleanListener listener) {
        this.listener = listener;
    }

    @Override
    void onClean() {
        if (listener != null) {
            listener.onCleanTempFile(item, section, position);
        }
    }
}
