/*
 * Binds a list of AppInfo entries to rows that each show an icon, a name and a lock toggle, and
 * reports each toggle to an AppLockListener. getView recycles rows, sets the top and bottom spacer
 * visibility from the row's position, and attaches a new click handler on every bind. A click
 * flips the locked flag on the AppInfo object held in the list and tells the listener to add or
 * remove its package name, so the list and the listener's store change together.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

import java.util.List;

public final class LockAppAdapter extends BaseAdapter {

    private Context context;
    private AppLockListener listener;
    private List<AppInfo> apps;

    /**
     * The list is stored by reference, so lock flags changed by clicks are visible to the caller's
     * list, and later changes by the caller show on the next bind.
     */
    public LockAppAdapter(Context context, List<AppInfo> apps, AppLockListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    public int getCount() {
        // A null list counts as empty.
        if (apps == null) {
            return 0;
        }
        return apps.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LayoutInflater layoutInflater;
        if (convertView == null) {
            layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
            convertView = layoutInflater.inflate(R.layout.item_lock_app, null);
        }

        // Spacers mark the ends of the block. With three rows, row 0 shows only top_view, row 1
        // shows neither and row 2 shows only bottom_view. A single row shows both.
        if (getCount() != 1) {
            if (i == 0) {
                convertView.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.bottom_view).setVisibility(View.GONE);
            } else if (i == (getCount() - 1)) {
                convertView.findViewById(R.id.top_view).setVisibility(View.GONE);
                convertView.findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.top_view).setVisibility(View.GONE);
                convertView.findViewById(R.id.bottom_view).setVisibility(View.GONE);
            }
        } else {
            convertView.findViewById(R.id.top_view).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
        }

        AppInfo item = apps.get(i);
        ((ImageView) convertView.findViewById(R.id.appIcon)).setImageDrawable(AppUtils2.getPackageIcon(context, item.packageName));
        ((TextView) convertView.findViewById(R.id.appName)).setText(item.name);
        final ImageView selectButton = convertView.findViewById(R.id.select_btn);
        selectButton.setImageResource(item.locked ? R.drawable.app_locked : R.drawable.app_un_lock);

        // The tag carries the bound item, so the click handler acts on whatever item this recycled
        // row shows now, not the one it was first built for.
        convertView.setTag(item);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfo appInfo = (AppInfo) v.getTag();
                // The icon is changed directly instead of by refreshing the adapter. selectButton
                // is the view captured in this bind, which belongs to the clicked row.
                if (appInfo.locked) {
                    selectButton.setImageResource(R.drawable.app_un_lock);
                    appInfo.locked = false;
                    listener.removeApp(appInfo.packageName);
                } else {
                    selectButton.setImageResource(R.drawable.app_locked);
                    appInfo.locked = true;
                    listener.addApp(appInfo.packageName);
                }
            }
        });

        return convertView;
    }

    public interface AppLockListener {
        void addApp(String packageName);

        void removeApp(String packageName);
    }
}
