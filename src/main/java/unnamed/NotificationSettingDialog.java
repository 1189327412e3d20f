/*
 * Lets the user pick apps from a grid whose selected package names are stored as a notification
 * filter. The dialog works directly on the two lists the caller passes in. Tapping a cell flips
 * that item's selected flag and adds it to or removes it from the selected list in place. OK saves
 * the selection to local settings under "notification_filter_app", dismisses the dialog and then
 * calls the sort listener. Cancel only dismisses, so toggles already made to the caller's lists
 * stay.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;

import java.util.List;

public final class NotificationSettingDialog extends Dialog {

    private Context context;

    private PBApplication app;

    private GridView appGrid;

    /**
     * Grid positions index straight into this list, so its order must match the adapter's.
     */
    private List<AppItem> apps;

    /**
     * Changed in place by the item click handler, so the caller's list reflects every toggle even
     * if the user cancels.
     */
    private List<AppItem> selectedApps;

    private SortListener sortListener;

    public NotificationSettingDialog(Context paramContext, List<AppItem> paramList1, List<AppItem> paramList2, SortListener paramSortListener) {
        super(paramContext, R.style.notification_setting_style);
        this.context = paramContext;
        app = (PBApplication) paramContext.getApplicationContext();
        this.apps = paramList1;
        this.selectedApps = paramList2;
        this.sortListener = paramSortListener;

    }

    @Override
    protected final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.dialog_notification_setting);
        this.appGrid = (GridView) findViewById(R.id.apps);
        AppGridAdapter localAppGridAdapter = new AppGridAdapter(this.context, this.apps);
        this.appGrid.setAdapter(localAppGridAdapter);
        this.appGrid.setOnItemClickListener(new AppItemClickListener());

        ((TextView) findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                NotificationSettingDialog.this.dismiss();
            }
        });
        ((TextView) findViewById(R.id.ok_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                // stores the selected package names as a comma separated list
                StringBuilder localStringBuilder = new StringBuilder("");
                // Every name gets a trailing comma, so selecting "a" and "b" stores "a,b,", and an
                // empty selection stores an empty string.
                for (int i = 0; i < NotificationSettingDialog.this.selectedApps.size(); i++) {
                    AppItem localAppItem = (AppItem) NotificationSettingDialog.this.selectedApps.get(i);
                    localStringBuilder.append(localAppItem.packageName).append(",");
                }
                // commit writes synchronously, so the new value is already saved when sortApp runs
                // below.
                SharedPrefsUtils.getLocalSettingShared(NotificationSettingDialog.this.context).edit().putString("notification_filter_app", localStringBuilder.toString()).commit();
                NotificationSettingDialog.this.dismiss();
                NotificationSettingDialog.this.sortListener.sortApp();
            }
        });

    }

    public interface SortListener {
        void sortApp();
    }

    public final class AppItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
            // The item's own selected flag decides the branch, and remove relies on the list
            // finding the same item by equals.
            if (((AppItem) NotificationSettingDialog.this.apps.get(paramInt)).selected) {
                ((AppItem) NotificationSettingDialog.this.apps.get(paramInt)).selected = false;
                NotificationSettingDialog.this.selectedApps.remove(NotificationSettingDialog.this.apps.get(paramInt));
                // The clicked cell's check box icon is redrawn directly instead of refreshing the
                // adapter.
                AppUtils2.setbgSvg(paramView.findViewById(R.id.check_box), NotificationSettingDialog.this.context, R.xml.unselected_icon, 24.0F, NotificationSettingDialog.this.context.getResources().getColor(R.color.gray));
            } else {
                ((AppItem) NotificationSettingDialog.this.apps.get(paramInt)).selected = true;
                NotificationSettingDialog.this.selectedApps.add(NotificationSettingDialog.this.apps.get(paramInt));
                AppUtils2.setbgSvg(paramView.findViewById(R.id.check_box), NotificationSettingDialog.this.context, R.xml.selected1_icon, 24.0F, NotificationSettingDialog.this.context.getResources().getColor(R.color.battery_green));
            }
            paramView.findViewById(R.id.check_box);
        }
    }
}
