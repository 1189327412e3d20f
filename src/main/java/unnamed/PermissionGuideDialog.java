/*
 * Guides the user to one of two system permission screens, chosen by the guide type string given
 * to the constructor. "phone_setting" shows the write-settings description and opens that settings
 * screen, while "no_disturbing" shows the notification-policy description and opens that screen.
 * OK opens the matching screen and then dismisses, and cancel only dismisses. Any other type keeps
 * the layout's default text, and OK then just closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

public final class PermissionGuideDialog extends Dialog implements View.OnClickListener {

    /**
     * Only "phone_setting" and "no_disturbing" are acted on.
     */
    private String guideType;

    private Context context;

    private ImageView icon;

    public PermissionGuideDialog(Context paramContext, String paramString) {
        super(paramContext, R.style.ProcessCleanDialog);
        this.context = paramContext;
        this.guideType = paramString;
    }

    @Override
    public final void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.cancel_button:
                this.dismiss();
                break;
            case R.id.ok_button:
                // Calling equals on the literal means a null guideType falls through both checks
                // without an exception.
                if ("phone_setting".equals(this.guideType)) {
                    AppUtils.jumpToWriteSettingsActivity(this.context);
                } else if ("no_disturbing".equals(this.guideType)) {
                    AppUtils.jumpToNotificationPloicy(this.context);
                }

                // The dialog is dismissed even when no screen was opened.
                this.dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    protected final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.dialog_permission_guild_popup);
        TextView contentTextView = (TextView) findViewById(R.id.content_text);
        if ("phone_setting".equals(this.guideType)) {
            contentTextView.setText(this.context.getString(R.string.save_mode_phone_setting_desc));
        } else if ("no_disturbing".equals(this.guideType)) {
            contentTextView.setText(this.context.getString(R.string.save_mode_no_disturbing_desc));
        }
        findViewById(R.id.cancel_button).setOnClickListener(this);
        ((TextView) findViewById(R.id.ok_button)).setOnClickListener(this);

        this.icon = ((ImageView) findViewById(R.id.package_icon));
        AppUtils2.setSvg(this.icon, this.context, R.xml.settings_icon, 24.0F);

    }

}
