package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.fentedex.batterypro2018.R;

/**
 * A long hint, shown over the app-details page, to press "Force stop" for the named app.
 */
public class StopToast {
    private final Toast toast;

    private StopToast(Toast toast) {
        this.toast = toast;
    }

    public static StopToast makeText(Context context, String appName, int durationMs) {
        return new StopToast(Toast.makeText(context, context.getString(R.string.stop_toast_text, appName),
                durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
    }

    public void show() {
        toast.show();
    }
}
