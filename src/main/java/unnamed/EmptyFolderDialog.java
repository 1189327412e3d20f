package unnamed;

import android.content.Context;

/** Details of one junk row of its kind, with a clean button. */
public class EmptyFolderDialog extends JunkDetailDialog<EmptyFolderDialog.OnCleanListener> {

    public interface OnCleanListener {
        void onCleanEmptyFolder(JunkItem item, int section, int position);
    }

    /**
     * Whole-row dialog: it holds no child item, and the child position is 0.
     */
    public EmptyFolderDialog(Context context, JunkItem item, int section, int position) {
        super(context, item, section, position);
    }

    @Override
    void onClean(OnCleanListener listener) {
        listener.onCleanEmptyFolder(item, section, position);
    }
}
