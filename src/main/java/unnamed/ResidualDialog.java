package unnamed;

import android.content.Context;

/** Details of one junk row of its kind, with a clean button. */
public class ResidualDialog extends JunkDetailDialog<ResidualDialog.OnCleanListener> {

    public interface OnCleanListener {
        void onCleanResidual(JunkItem item, int section, int position);
    }

    public ResidualDialog(Context context, JunkItem item, int section, int position) {
        super(context, item, section, position);
    }

    /**
     * Clean button: hands the listener the item with the section and position the dialog was
     * opened with.
     */
    @Override
    void onClean(OnCleanListener listener) {
        listener.onCleanResidual(item, section, position);
    }
}
