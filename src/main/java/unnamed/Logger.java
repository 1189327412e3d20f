package unnamed;

import android.util.Log;

/**
 * Log output of the popup library.
 */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(Throwable t) {
        // All errors share the tag "magic", with the stack trace attached.
        Log.e("magic", "error", t);
    }
}
