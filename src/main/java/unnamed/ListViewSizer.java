package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Sets a ListView's height to the height of its rows, for lists inside scrolling parents. */
public class ListViewSizer {

    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // A missing adapter passes 0 rows, and the method below then returns without touching the
        // height.
        setListViewHeightBasedOnChildrenNumber(listView, adapter == null ? 0 : adapter.getCount());
    }

    /** Tall enough for at most maxRows rows. */
    public void setListViewHeightBasedOnChildrenNumber(ListView listView, int maxRows) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // maxRows above the adapter count is capped to the count; zero or negative rows gives a
        // height of 0.
        int rows = Math.min(maxRows, adapter.getCount());
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < rows; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 40 px with 2 px dividers give 3 * 40 + 2 * 2 =
        // 124.
        params.height = height + listView.getDividerHeight() * Math.max(0, rows - 1);
        listView.setLayoutParams(params);
    }
}
