package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.BatterySaverActivity;
import com.fentedex.batterypro2018.model.database.WhiteListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The grid of running apps on the saver screens. A tap offers to skip the app this time or to add
 * it to the ignore list (stored by the remote service); the listener then updates the lists.
 */
public class WhiteListAdapter2 extends RowAdapter<RunningAppInfo> {
    private final BatteryService service;
    /**
     * Icons looked up for apps without their own, keyed by package name.
     */
    private final Map<String, Drawable> icons = new HashMap<>();
    private BatterySaverActivity.WhiteListListener listener;

    public WhiteListAdapter2(Context context, List<RunningAppInfo> apps, BatteryService service) {
        super(context, apps, R.layout.item_saver_app);
        this.service = service;
    }

    public void setWhiteListener(BatterySaverActivity.WhiteListListener listener) {
        this.listener = listener;
    }

    /** Drops the loaded icons. */
    public void recycle() {
        icons.clear();
    }

    @Override
    public int getCount() {
        // A null item list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    void bind(View convertView, final RunningAppInfo app) {
        // The app's own icon is preferred; the cache serves only apps without one.
        Drawable icon = app.icon != null ? app.icon : icons.get(app.packageName);
        if (icon == null) {
            icon = AppUtils2.getPackageIcon(context, app.packageName);
            // A null result is stored too, but the lookup runs again on the next bind.
            icons.put(app.packageName, icon);
        }
        ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(icon);
        ((TextView) convertView.findViewById(R.id.app_name)).setText(app.appName);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActions(app.packageName);
            }
        });
    }

    private void showActions(final String pkg) {
        String[] actions = {context.getString(R.string.saver_ignore_once), context.getString(R.string.saver_add_ignore_list)};
        new AlertDialog.Builder(context).setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is "ignore once", which only tells the listener; the service is not
                // touched.
                if (which == 0) {
                    if (listener != null) {
                        listener.ignoreOnce(pkg);
                    }
                    return;
                }
                try {
                    WhiteListBean bean = new WhiteListBean();
                    bean.setPackageinfo(pkg);
                    bean.setType(203);
                    bean.setDescription("扫描添加");
                    // Records when the entry was added.
                    bean.setTimestamp(System.currentTimeMillis());
                    service.addWhiteList(bean);
                } catch (RemoteException e) {
                    // A failed remote call is only logged; the listener is still told the app was
                    // added.
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onWhiteListAdd(pkg);
                }
            }
        }).show();
    }
}
