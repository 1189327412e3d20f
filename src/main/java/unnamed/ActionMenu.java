package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/** The memory boost screen's overflow menu: a popup list of entries. */
public class ActionMenu extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public ActionMenu(Context context, List<MenuEntry> entries) {
        super(context);
        // Names keep the list order, so the position passed to the listener is the index into
        // entries.
        List<String> names = new ArrayList<>();
        for (MenuEntry entry : entries) {
            names.add(entry.getName());
        }
        ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the listener runs, so the listener may open another
                // window.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes the back key and closes on touches outside it.
        setFocusable(true);
        // A non-null background, even a transparent one, is what lets outside touches dismiss the
        // popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public boolean getShowing() {
        return isShowing();
    }
}
