package unnamed;

import android.content.Context;

/** Details of one junk row of its kind, with a clean button. */
public class ThumbnailDialog extends JunkDetailDialog<ThumbnailDialog.OnCleanListener> {

    public interface OnCleanListener {
        void onCleanThumbnail(JunkItem item, int section, int position);
    }

    public ThumbnailDialog(Context context, JunkItem item, int section, int position) {
        super(context, item, section, position);
    }

    @Override
    void onClean(OnCleanListener listener) {
        // Hands back the item, section and position given to the constructor.
        listener.onCleanThumbnail(item, section, position);
    }
}
