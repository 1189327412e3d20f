/*
 * Shows details for one app (icon, name, version, install date and total consumption in mAh) and
 * offers force-stop and uninstall actions. Both actions log a Flurry event, open the system
 * app-details screen for the package, show a toast naming the app and then dismiss. They differ
 * only in the event name and the toast class, since the actual stop or uninstall happens on the
 * system screen.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;

public final class ProtectAppDialog extends Dialog implements View.OnClickListener {

    private Context context;

    /**
     * Must be non-null by onCreate, which reads its fields without checks.
     */
    private ProtectAppInfo appInfo = null;

    public ProtectAppDialog(Context paramContext, ProtectAppInfo paramProtectAppInfo) {
        super(paramContext, R.style.ProcessCleanDialog);
        this.context = paramContext;
        this.appInfo = paramProtectAppInfo;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public final void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.ok_button:
                dismiss();
                break;
            case R.id.stop_layout:
                FlurryAgent.logEvent("ProtectApp-stop");
                PBApplication.showInstalledAppDetails(context, appInfo.packageName, 0);
                // Toast errors are caught so the dialog is still dismissed after the details
                // screen opens.
                try {
                    StopToast.makeText(context, this.appInfo.appName, 3500).show();
                } catch (Exception localException2) {
                    localException2.printStackTrace();
                }
                dismiss();
                break;
            case R.id.uninstall_layout:
                FlurryAgent.logEvent("ProtectApp-uninstall");
                PBApplication.showInstalledAppDetails(context, appInfo.packageName, 0);
                try {
                    InfoToast.makeText(context, this.appInfo.appName, 3500).show();
                } catch (Exception localException1) {
                    localException1.printStackTrace();
                }

                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.dialog_protect_app);
        ((ImageView) findViewById(R.id.package_icon)).setImageDrawable(appInfo.icon);
        ((TextView) findViewById(R.id.header_text)).setText(appInfo.appName);
        ((TextView) findViewById(R.id.version_value)).setText(appInfo.version);
        ((TextView) findViewById(R.id.install_date_value)).setText(appInfo.installDate);
        ((TextView) findViewById(R.id.total_consume_value)).setText(AppUtils2.getMAHRound(appInfo.totalMah) + " mAh");
        // The dialog itself handles all three clicks and tells them apart by view id in onClick.
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.stop_layout).setOnClickListener(this);
        findViewById(R.id.uninstall_layout).setOnClickListener(this);

        // Both action icons are drawn from XML vector resources at size 16.
        AppUtils2.setSvg(findViewById(R.id.img_force_stop_app), context, R.xml.force_stop_icon, 16.0F);
        AppUtils2.setSvg(findViewById(R.id.img_uninstall_app), context, R.xml.uninstall_icon, 16.0F);
    }
}
