package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

import java.util.List;

/**
 * The shared body of the junk item dialogs: the item's name and size, the paths it covers, and a
 * clean button that hands the item back to the dialog's listener.
 */
abstract class JunkDetailDialog<L> extends Dialog {

    final JunkItem item;
    final JunkChildItem child;
    final int section;
    final int position;
    final int childPosition;
    /**
     * May be set after construction; it is only read when the clean button is pressed.
     */
    private L listener;

    /**
     * Every constructor ends here; the title, size and paths come from the whole row or from one
     * child.
     */
    private JunkDetailDialog(Context context, String title, long size, List<String> paths, JunkItem item,
                             JunkChildItem child, int section, int position, int childPosition) {
        super(context, R.style.ProcessCleanDialog);
        this.item = item;
        this.child = child;
        this.section = section;
        this.position = position;
        this.childPosition = childPosition;
        setContentView(R.layout.dialog_junk_detail);
        ((TextView) findViewById(R.id.tv_junk_title)).setText(title);
        ((TextView) findViewById(R.id.tv_junk_size)).setText(AppUtils2.formatSize(size) + AppUtils2.getUnitString(size));
        ((TextView) findViewById(R.id.tv_junk_paths)).setText(TextUtils.join("\n", paths));
        findViewById(R.id.btn_junk_clean).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismisses before calling onClean; with no listener set, the click only closes
                // the dialog.
                dismiss();
                if (listener != null) {
                    onClean(listener);
                }
            }
        });
        findViewById(R.id.btn_junk_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Whole-row form: child is null, childPosition is 0, and every path of the row is listed.
     */
    JunkDetailDialog(Context context, JunkItem item, int section, int position) {
        this(context, item.getContent().name, item.getContent().size, item.getContent().filePaths, item, null,
                section, position, 0);
    }

    /**
     * Child form: shows only the child's size and single path, but keeps the row's name as the
     * title.
     */
    JunkDetailDialog(Context context, JunkItem item, JunkChildItem child, int section, int position, int childPosition) {
        this(context, item.getContent().name, child.size, java.util.Collections.singletonList(child.path), item, child,
                section, position, childPosition);
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    /**
     * Called only with a non-null listener, after the dialog has been dismissed.
     */
    abstract void onClean(L listener);
}
