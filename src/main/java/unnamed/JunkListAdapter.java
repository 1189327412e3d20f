package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.JunkScanActivity;
import com.fentedex.batterypro2018.view.SubPinnedHeaderListView;

import java.util.ArrayList;

/**
 * The junk list: group headers (title, size or a scanning mark, check box), their rows (icon, name,
 * size, check box) and, for an expanded row, its children. Checking a group checks all its rows;
 * checking a row updates its group's state (none, some, all).
 */
public class JunkListAdapter extends SubPinnedHeaderListView.SectionedAdapter {

    public enum JunkStatus { SCANNING, COMPLETE }

    public interface OnCheckChangedListener {
        void onCheckChanged(View view, JunkListAdapter adapter, int section, int position, boolean isChecked);

        void onCheckTitleChanged(View view, JunkListAdapter adapter, int section, int position);
    }

    private final Context context;
    private final ArrayList<JunkGroup> groups;
    /**
     * One state per group, all SCANNING at first. A group shows its size only once it is set to
     * COMPLETE.
     */
    private final JunkStatus[] status;
    /**
     * Group check boxes show only when this is 3. INVISIBLE keeps their space in the layout.
     */
    private int scanStatus;
    private SubPinnedHeaderListView.OnSubViewClickListener subViewClickListener;
    private OnCheckChangedListener checkChangedListener;

    /**
     * The status array is sized once, so the group list must not change length after construction.
     */
    public JunkListAdapter(Context context, ArrayList<JunkGroup> groups) {
        this.context = context;
        this.groups = groups;
        this.status = new JunkStatus[groups.size()];
        java.util.Arrays.fill(status, JunkStatus.SCANNING);
    }

    public void setOnSubViewClickListener(SubPinnedHeaderListView.OnSubViewClickListener listener) {
        this.subViewClickListener = listener;
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.checkChangedListener = listener;
    }

    public void setListView(SubPinnedHeaderListView listView) {
    }

    public void setScanStatus(int scanStatus) {
        this.scanStatus = scanStatus;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; the caller must notify.
     */
    public void setJunkStatus(int section, JunkStatus junkStatus) {
        status[section] = junkStatus;
    }

    /** Position -1 checks the whole group. */
    public void check(int section, int position) {
        setChecked(section, position, 2);
    }

    public void uncheck(int section, int position) {
        setChecked(section, position, 0);
    }

    /**
     * Position -1 sets every item, shown or not. Any other position indexes the display list, so
     * it is valid only while the group is open. The list is not refreshed here.
     */
    private void setChecked(int section, int position, int checkType) {
        JunkGroup group = groups.get(section);
        if (position == -1) {
            for (JunkItem item : group.getItems()) {
                item.checkType = checkType;
            }
        } else {
            group.getDisplayItems().get(position).checkType = checkType;
        }
        group.updateCheckType();
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public int getCountForSection(int section) {
        return groups.get(section).getDisplayItems().size();
    }

    @Override
    public int getChildCountForItem(int section, int position) {
        JunkItem item = groups.get(section).getDisplayItems().get(position);
        // Children show only for an expanded row; itemType is not consulted.
        return item.isExpandableStatus() ? item.getExpandableContent().size() : 0;
    }

    @Override
    public Object getItem(int section, int position, int childPosition) {
        JunkGroup group = groups.get(section);
        if (position == -1) {
            return group;
        }
        JunkItem item = group.getDisplayItems().get(position);
        return childPosition == -1 ? item : item.getExpandableContent().get(childPosition);
    }

    @Override
    public View getSectionHeaderView(final int section, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_junk_group, parent, false);
        }
        // The header needs the group's content. group() in the engine always sets one.
        JunkGroup group = groups.get(section);
        ((TextView) view.findViewById(R.id.tv_group_title)).setText(group.getContent().titleRes);
        long size = group.getContent().size;
        // While scanning, the size text is empty and the progress mark shows instead.
        boolean done = status[section] == JunkStatus.COMPLETE;
        ((TextView) view.findViewById(R.id.tv_group_size)).setText(done ? AppUtils2.formatSize(size) + AppUtils2.getUnitString(size) : "");
        view.findViewById(R.id.pb_group_scanning).setVisibility(done ? View.GONE : View.VISIBLE);
        ImageView check = (ImageView) view.findViewById(R.id.iv_group_check);
        check.setVisibility(scanStatus == 3 ? View.VISIBLE : View.INVISIBLE);
        check.setImageResource(group.checkType == 2 ? R.drawable.selected : (group.checkType == 1 ? R.drawable.half_selected : R.drawable.un_selected));
        // The header box changes nothing itself; it only hands the section to the sub-view
        // listener.
        check.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (subViewClickListener != null) {
                    subViewClickListener.onSubViewClicked(v, JunkListAdapter.this, section);
                }
            }
        });
        return view;
    }

    @Override
    public View getItemView(final int section, final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_junk, parent, false);
        }
        final JunkItem item = groups.get(section).getDisplayItems().get(position);
        JunkContent content = item.getContent();
        // The icon is fetched once and kept on the content. Rows without a package, or outside
        // JunkScanActivity, get the system default icon.
        if (content.icon == null && content.pkgName != null && context instanceof JunkScanActivity) {
            content.icon = ((JunkScanActivity) context).getAppDrawable(content.pkgName);
        }
        Drawable icon = content.icon != null ? content.icon : context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        ((ImageView) view.findViewById(R.id.iv_junk_icon)).setImageDrawable(icon);
        ((TextView) view.findViewById(R.id.tv_junk_name)).setText(content.name);
        ((TextView) view.findViewById(R.id.tv_junk_size)).setText(AppUtils2.formatSize(content.size) + AppUtils2.getUnitString(content.size));
        ImageView check = (ImageView) view.findViewById(R.id.iv_junk_check);
        check.setImageResource(item.checkType == 2 ? R.drawable.selected : R.drawable.un_selected);
        check.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkChangedListener != null) {
                    // Passes the wanted state, the opposite of the current one, and the listener
                    // applies it.
                    checkChangedListener.onCheckChanged(v, JunkListAdapter.this, section, position, item.checkType != 2);
                }
            }
        });
        return view;
    }

    @Override
    public View getChildView(int section, int position, int childPosition, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_junk_child, parent, false);
        }
        // Shows the file name only, not the full path.
        JunkChildItem child = groups.get(section).getDisplayItems().get(position).getExpandableContent().get(childPosition);
        ((TextView) view.findViewById(R.id.tv_child_name)).setText(new java.io.File(child.path).getName());
        ((TextView) view.findViewById(R.id.tv_child_size)).setText(AppUtils2.formatSize(child.size) + AppUtils2.getUnitString(child.size));
        return view;
    }
}
