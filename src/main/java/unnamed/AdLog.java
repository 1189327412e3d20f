/*
 * Gates logcat debug and info output behind a static flag that starts false.
 */
package unnamed;

import android.util.Log;

public final class AdLog {
	private static boolean debugEnabled;

	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (debugEnabled) {
			Log.i(tag, msg);
		}
	}
}
