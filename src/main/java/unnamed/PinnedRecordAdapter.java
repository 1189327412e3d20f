package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentedex.batterypro2018.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/** Records grouped by day: a date header row, then that day's record rows. */
public class PinnedRecordAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

    private final Context context;
    /** a DateGroup for a header row, a ChargeRecordBean for a record row */
    private final List<Object> rows = new ArrayList<Object>();
    /**
     * For each row, the position of its day's header. A header maps to itself.
     */
    private final List<Integer> headerOf = new ArrayList<Integer>();

    /**
     * Rows are laid out once here, so later changes to groups are not seen. Groups of 2 and 1
     * records give rows H,r,r,H,r and headerOf 0,0,0,3,3.
     */
    public PinnedRecordAdapter(Context context, List<DateGroup> groups) {
        this.context = context;
        for (DateGroup group : groups) {
            int header = rows.size();
            rows.add(group);
            headerOf.add(header);
            for (Object record : group.records) {
                rows.add(record);
                headerOf.add(header);
            }
        }
    }

    @Override
    public int getHeaderPosition(int position) {
        return headerOf.get(position);
    }

    @Override
    public boolean isHeader(int position) {
        return rows.get(position) instanceof DateGroup;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Header is type 0 and record is type 1, so a recycled view only comes back for a row of
        // its own kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return !isHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        if (row instanceof DateGroup) {
            // Headers use 13 sp on dark grey, and record rows use 15 sp.
            TextView tv = RecordAdapter.row(context, convertView, 13);
            tv.setBackgroundColor(Color.DKGRAY);
            tv.setTextColor(Color.WHITE);
            tv.setText(((DateGroup) row).date);
            return tv;
        }
        TextView tv = RecordAdapter.row(context, convertView, 15);
        // Every non-header row must be a ChargeRecordBean, or this cast throws.
        tv.setText(RecordAdapter.describe((com.fentedex.batterypro2018.model.database.ChargeRecordBean) row));
        return tv;
    }
}
