package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

/**
 * Shows whether an app starts by itself, and sends the user to the app's system settings page,
 * where it can be stopped or allowed.
 */
public class AutostartDialog extends Dialog {

    public AutostartDialog(final Context context, final ProcessItem item) {
        super(context, R.style.ProcessCleanDialog);
        setContentView(R.layout.dialog_autostart);
        ((TextView) findViewById(R.id.tv_autostart_title)).setText(item.getName());
        ((TextView) findViewById(R.id.tv_autostart_state)).setText(item.autostart ? R.string.process_autostart : R.string.process_not_autostart);
        TextView action = (TextView) findViewById(R.id.btn_autostart_action);
        // The label follows the state, but either label opens the same settings page.
        action.setText(item.autostart ? R.string.stop_protect : R.string.enable);
        action.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + item.pkgName));
                // NEW_TASK lets the page start from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Closed at once. It does not show the new state when the user comes back.
                dismiss();
            }
        });
    }
}
