package unnamed;

import android.content.Context;

/** Details of one file or folder under an expandable junk row, with a clean button. */
public class CacheDetailDialog extends JunkDetailDialog<CacheDetailDialog.OnCleanListener> {

    public interface OnCleanListener {
        void onCleanCacheDetail(JunkItem item, JunkChildItem child, int section, int position, int childPosition);
    }

    public CacheDetailDialog(Context context, JunkItem item, JunkChildItem child, int section, int position, int childPosition) {
        super(context, item, child, section, position, childPosition);
    }

    /**
     * The positions given to the constructor are passed back unchanged, so the listener can find
     * that child row.
     */
    @Override
    void onClean(OnCleanListener listener) {
        listener.onCleanCacheDetail(item, child, section, position, childPosition);
    }
}
