package unnamed;

import android.content.Context;

/** Details of one file or folder under an expandable junk row, with a clean button. */
public class CacheDetailDialog extends JunkDetailDialog {

    public interface OnCleanListener {
        void onCleanCacheDetail(JunkItem item, JunkChildItem child, int section, int position, int childPosition);
    }

    private final JunkItem item;
    private final JunkChildItem child;
    private final int section;
    private final int position;
    private final int childPosition;
    private OnCleanListener listener;

    public CacheDetailDialog(Context context, JunkItem item, JunkChildItem child, int section, int position, int childPosition) {
        super(context, item, child);
        this.item = item;
        this.child = child;
        this.section = section;
        this.position = position;
        this.childPosition = childPosition;
    }

    public void setListener(OnCleanListener listener) {
        this.listener = listener;
    }

    @Override
    void onClean() {
        if (listener != null) {
            listener.onCleanCacheDetail(item, child, section, position, childPosition);
        }
    }
}
