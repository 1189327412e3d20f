package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows all come from one layout: the subclass binds an item to its row.
 */
abstract class RowAdapter<T> extends BaseAdapter {
    final Context context;
    List<T> items;
    private final int layout;

    RowAdapter(Context context, List<T> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when items changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old contents, so bind must set every view it uses or stale
        // values show through.
        if (convertView == null) {
            // Inflated against parent but not attached, so the root's layout params apply; the
            // list attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        bind(convertView, items.get(position));
        return convertView;
    }

    abstract void bind(View row, T item);
}
