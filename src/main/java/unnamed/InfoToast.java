package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.fentedex.batterypro2018.R;

/**
 * A long hint, shown over the app-details page, to press "Uninstall" for the named app.
 */
public class InfoToast {
    private final Toast toast;

    /**
     * text is a format string that takes the app name.
     */
    InfoToast(Context context, int text, String appName, int durationMs) {
        // Toast has only two lengths: more than 2000 ms gives LENGTH_LONG, anything else
        // LENGTH_SHORT.
        toast = Toast.makeText(context, context.getString(text, appName),
                durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static InfoToast makeText(Context context, String appName, int durationMs) {
        return new InfoToast(context, R.string.info_toast_text, appName, durationMs);
    }

    public void show() {
        toast.show();
    }
}
