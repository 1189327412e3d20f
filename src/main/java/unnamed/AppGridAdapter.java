package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

import java.util.List;

/**
 * Grid of apps with their icon, name and a check mark for the selected ones.
 */
public class AppGridAdapter extends RowAdapter<AppItem> {

    public AppGridAdapter(Context context, List<AppItem> apps) {
        super(context, apps, R.layout.item_app_grid);
    }

    /**
     * The icon is looked up on every bind, on the calling thread and without a cache.
     */
    @Override
    void bind(View convertView, AppItem app) {
        ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(AppUtils2.getPackageIcon(context, app.packageName));
        ((TextView) convertView.findViewById(R.id.app_name)).setText(app.name);
        // Selected apps get the selected icon tinted battery_green; the others get the unselected
        // icon in gray.
        AppUtils2.setbgSvg(convertView.findViewById(R.id.check_box), context, app.selected ? R.xml.selected1_icon : R.xml.unselected_icon, 24.0F,
                context.getResources().getColor(app.selected ? R.color.battery_green : R.color.gray));
    }
}
