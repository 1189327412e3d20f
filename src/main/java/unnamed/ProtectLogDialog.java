/*
 * Shows one protection-log entry, with the app's details, its block count and the mAh saved, and
 * offers stop, uninstall and a white-list toggle. Stop and uninstall log a Flurry event, open the
 * system app-details screen for the package, show a toast naming the app and dismiss. The ignore
 * action adds the package to or removes it from the white list through the BatteryService, flips
 * the bean's whiteListed flag and tells the listener, so the caller can update its own list.
 * Whether stop can be tapped is decided once, in onCreate, by whether the app is running. Every
 * action except stop on a non-running app ends by dismissing.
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
import com.fentedex.batterypro2018.bean.ProtectLogBean;
import com.fentedex.batterypro2018.model.database.WhiteListBean;

public final class ProtectLogDialog extends Dialog implements View.OnClickListener {

    private Context context;

    /**
     * Read in onCreate for display; the ignore action also changes its whiteListed flag, so the
     * caller sees the new state.
     */
    private ProtectLogBean logBean = null;

    /**
     * Used only by the ignore action, to add or delete the white-list record.
     */
    private BatteryService protectDao = null;

    /**
     * May be null, and each call is guarded.
     */
    private WhiteListListener listener = null;

    private View forceStopIcon;
    private View uninstallIcon;

    public ProtectLogDialog(Context context,
                            ProtectLogBean protectLogBean,
                            BatteryService protectDao,
                            WhiteListListener listener) {
        super(context, R.style.ProcessCleanDialog);
        this.context = context;
        this.logBean = protectLogBean;
        this.protectDao = protectDao;
        this.listener = listener;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                dismiss();
                break;
            case R.id.stop_layout:
                // Stop and uninstall both lead to the same details screen and differ only in the
                // event name and toast class.
                FlurryAgent.logEvent("ProtectLogDialog-stop");
                PBApplication.showInstalledAppDetails(context, logBean.packageName, 0);
                try {
                    StopToast.makeText(this.context, this.logBean.appName, 3500).show();
                } catch (Exception localException2) {
                    localException2.printStackTrace();
                }

                dismiss();
                break;
            case R.id.uninstall_layout:
                FlurryAgent.logEvent("ProtectLogDialog-uninstall");
                PBApplication.showInstalledAppDetails(context, logBean.packageName, 0);
                try {
                    InfoToast.makeText(this.context, this.logBean.appName, 3500).show();
                } catch (Exception localException3) {
                    localException3.printStackTrace();
                }

                dismiss();
                break;
            case R.id.ignore_layout:
                // The current flag picks the branch: a white-listed entry is removed, and any
                // other entry is added.
                if (this.logBean.whiteListed) {
                    FlurryAgent.logEvent("ProtectLogDialog-removeWhiteList");
                    try {
                        // The flag and listener are updated only after the delete returns, so if
                        // it throws, both stay unchanged.
                        this.protectDao.deleteProtectWhiteList(this.logBean.packageName);
                        this.logBean.whiteListed = false;
                        if (this.listener != null) {
                            this.listener.removeWhiteList(this.logBean);
                        }
                    } catch (Exception localException4) {
                        // a failed white list update is ignored
                    }
                } else {
                    FlurryAgent.logEvent("ProtectLogDialog-addWhiteList");
                    try {
                        WhiteListBean localWhiteListBean = new WhiteListBean();
                        // The record gets a fixed description, the package name, the current time
                        // in milliseconds and type code 203.
                        localWhiteListBean.setDescription("扫描添加");
                        localWhiteListBean.setPackageinfo(this.logBean.packageName);
                        localWhiteListBean.setTimestamp(System.currentTimeMillis());
                        localWhiteListBean.setType(203);
                        this.protectDao.addProtectWhiteList(localWhiteListBean);
                        // The flag is set only after the add returns, and a failure leaves the
                        // entry as not white-listed.
                        this.logBean.whiteListed = true;
                        if (this.listener != null) {
                            this.listener.addWhiteList(this.logBean);
                        }
                    } catch (Exception localException5) {
                        // a failed white list update is ignored
                    }
                }

                // The dialog is dismissed whether or not the white-list update succeeded.
                dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    protected final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.dialog_protect_log);

        // The force-stop and uninstall icons are drawn from XML vector resources at size 16.
        forceStopIcon = findViewById(R.id.force_stop_img);
        AppUtils2.setSvg(forceStopIcon, context, R.xml.force_stop_icon, 16.0F);

        uninstallIcon = findViewById(R.id.uninstall_icon_img);
        AppUtils2.setSvg(uninstallIcon, context, R.xml.uninstall_icon, 16.0F);

        ((ImageView) findViewById(R.id.package_icon)).setImageDrawable(logBean.icon);
        ((TextView) findViewById(R.id.header_text)).setText(logBean.appName);
        ((TextView) findViewById(R.id.version_value)).setText(logBean.version);
        ((TextView) findViewById(R.id.install_date_value)).setText(logBean.installDate);
        ((TextView) findViewById(R.id.total_consume_value)).setText(AppUtils2.getMAHRound(logBean.totalMah) + " mAh");
        ((TextView) findViewById(R.id.protect_number_value)).setText(context.getString(R.string.dialog_protect_log_block_value, logBean.blockCount + ""));
        ((TextView) findViewById(R.id.protect_mah_value)).setText(AppUtils2.getMAHRound(logBean.savedMah) + " mAh");

        TextView ignoreTextView = (TextView) findViewById(R.id.ignore_text);

        // The icon and label match the current flag, so they name the action the ignore tap will
        // take.
        if (this.logBean.whiteListed) {
            AppUtils2.setSvg(findViewById(R.id.ignore_tag), context, R.xml.delete_icon, 16.0F);
            ignoreTextView.setText(R.string.protect_dialog_remove_white);
        } else {
            AppUtils2.setSvg(findViewById(R.id.ignore_tag), context, R.xml.add_icon, 16.0F);
            ignoreTextView.setText(R.string.protect_dialog_add_white);
        }

        findViewById(R.id.ok_button).setOnClickListener(this);

        // Whether the app is running is checked only here; if it is not, the stop listener is
        // cleared and the text greyed, so taps do nothing for as long as the dialog stays open.
        if (AppUtils2.isAppRunning(this.context, this.logBean.packageName)) {
            findViewById(R.id.stop_layout).setOnClickListener(this);
            ((TextView) findViewById(R.id.stop_text)).setTextColor(AppUtils2.getIntColor(context, R.attr.attention_text_color));
        } else {
            findViewById(R.id.stop_layout).setOnClickListener(null);
            ((TextView) findViewById(R.id.stop_text)).setTextColor(context.getResources().getColor(R.color.text_level50));
        }

        findViewById(R.id.ignore_layout).setOnClickListener(this);
        findViewById(R.id.uninstall_layout).setOnClickListener(this);

    }

    public interface WhiteListListener {
        void addWhiteList(ProtectLogBean paramProtectLogBean);

        void removeWhiteList(ProtectLogBean paramProtectLogBean);
    }
}
