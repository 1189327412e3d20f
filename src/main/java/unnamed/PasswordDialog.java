package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fentedex.batterypro2018.R;

/**
 * Asks for the app-lock recovery e-mail before a system app is locked for the first time. A valid
 * address is stored under "locker_email", handed to the remote service, and the app is locked
 * through the callback.
 */
public class PasswordDialog extends Dialog implements View.OnClickListener {

    private final VerifyCallback callback;
    private final AppInfo appInfo;
    private final ImageView imageView;
    private final BatteryService remoteService;
    private final EditText emailText;

    public PasswordDialog(Context context, VerifyCallback callback, AppInfo appInfo, ImageView imageView, BatteryService remoteService) {
        super(context);
        this.callback = callback;
        this.appInfo = appInfo;
        this.imageView = imageView;
        this.remoteService = remoteService;
        setContentView(R.layout.dialog_password);
        emailText = (EditText) findViewById(R.id.et_email);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses before it tells the callback, the same order as OK.
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
            callback.cancel();
            return;
        }
        String email = emailText.getText().toString().trim();
        // The trimmed text must be a whole e-mail address. Otherwise the dialog stays open with an
        // error on the field.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailText.setError(getContext().getString(R.string.applock_email_invalid));
            return;
        }
        // commit() writes synchronously, so the address is stored before the remote service or the
        // callback hears of it.
        SharedPrefsUtils.getLocalSettingShared(getContext()).edit().putString("locker_email", email).commit();
        // The remote service may be absent. A failure there is only logged, and the app is still
        // locked.
        if (remoteService != null) {
            try {
                remoteService.updateApplockEmail(email);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dismiss();
        callback.ok(appInfo, imageView);
    }

    public interface VerifyCallback {
        void cancel();

        void ok(AppInfo appInfo, ImageView imageView);
    }
}
