package unnamed;

import android.content.Context;

/** Details of one junk row of its kind, with a clean button. */
public class OtherFolderDialog extends JunkDetailDialog<OtherFolderDialog.OnCleanListener> {

    public interface OnCleanListener {
        void onCleanOtherFolder(JunkItem item, int section, int position);
    }

    public OtherFolderDialog(Context context, JunkItem item, int section, int position) {
        super(context, item, section, position);
    }

    /**
     * Hands this row, with its section and position, to the listener's method for other folders.
     */
    @Override
    void onClean(OnCleanListener listener) {
        listener.onCleanOtherFolder(item, section, position);
    }
}
