package unnamed;

import android.content.Context;

import com.fentedex.batterypro2018.R;

/**
 * A long hint, shown over the app-details page, to press "Force stop" for the named app.
 */
public class StopToast extends InfoToast {

    private StopToast(Context context, String appName, int durationMs) {
        super(context, R.string.stop_toast_text, appName, durationMs);
    }

    /**
     * The constructor is private, so this Toast-style factory is the only way to build one.
     */
    public static StopToast makeText(Context context, String appName, int durationMs) {
        return new StopToast(context, appName, durationMs);
    }
}
