package unnamed;

import android.content.Context;

/** Details of one junk row of its kind, with a clean button. */
public class ResidualDialog extends JunkDetailDialog {

    public interface OnCleanListener {
        void onCleanResidual(JunkItem item, int section, int position);
    }

    private final JunkItem item;
    private final int section;
    private final int position;
    private OnCleanListener listener;

    public ResidualDialog(Context context, JunkItem item, int section, int position) {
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
            listener.onCleanResidual(item, section, position);
        }
    }
}
