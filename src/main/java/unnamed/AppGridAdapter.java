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

/**
 * Grid of apps with their icon, name and a check mark for the selected ones.
 */
public class AppGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppItem> apps;

    public AppGridAdapter(Context context, List<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_grid, parent, false);
        }
        AppItem app = apps.get(position);
        ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(AppUtils2.getPackageIcon(context, app.packageName));
        ((TextView) convertView.findViewById(R.id.app_name)).setText(app.name);
        AppUtils2.setbgSvg(convertView.findViewById(R.id.check_box), context, app.selected ? R.xml.selected1_icon : R.xml.unselected_icon, 24.0F,
                context.getResources().getColor(app.selected ? R.color.battery_green : R.color.gray));
        return convertView;
    }
}
