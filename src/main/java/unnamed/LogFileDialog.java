package unnamed;

import android.content.Context;

/** Details of one junk row of its kind, with a clean button. */
public class LogFileDialog extends JunkDetailDialog<LogFileDialog.OnCleanListener> {

    public interface OnCleanListener {
        void onCleanLogFile(JunkItem item, int section, int position);
    }

    public LogFileDialog(Context context, JunkItem item, int section, int position) {
        super(context, item, section, position);
    }

    /**
     * Hands the listener this row's item, section and position unchanged.
     */
    @Override
    void onClean(OnCleanListener listener) {
        listener.onCleanLogFile(item, section, position);
    }
}
