package unnamed;

import android.content.Context;

/** Details of one file or folder under an expandable residual row: the same dialog as CacheDetailDialog. */
public class ResidualDetailDialog extends CacheDetailDialog {

    /**
     * Adds nothing of its own: every argument goes unchanged to CacheDetailDialog.
     */
    public ResidualDetailDialog(Context context, JunkItem item, JunkChildItem child, int section, int position, int childPosition) {
        super(context, item, child, section, position, childPosition);
    }
}
