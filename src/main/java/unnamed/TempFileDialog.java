package unnamed;

import android.content.Context;

/** Details of one junk row of its kind, with a clean button. */
public class TempFileDialog extends JunkDetailDialog<TempFileDialog.OnCleanListener> {

    public interface OnCleanListener {
        void onCleanTempFile(JunkItem item, int section, int position);
    }

    public TempFileDialog(Context context, JunkItem item, int section, int position) {
        super(context, item, section, position);
    }

    @Override
    void onClean(OnCleanListener listener) {
        // Hands back the item, section and position given to the constructor.
        listener.onCleanTempFile(item, section, position);
    }
}
