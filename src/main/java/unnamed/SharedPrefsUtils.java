package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's named preference files. "Local" files belong to the main process; "remote"
 * files to the :base process, opened multi-process so both sides see each other's writes.
 */
public class SharedPrefsUtils {

	/**
	 * Each getter names a fixed file. Renaming a key orphans data already saved under the old
	 * name.
	 */
	public static SharedPreferences getLocalStatShared(Context context) {
		return context.getSharedPreferences("local_stat", Context.MODE_PRIVATE);
	}

	public static SharedPreferences getLocalSettingShared(Context context) {
		return context.getSharedPreferences("local_setting", Context.MODE_PRIVATE);
	}

	/**
	 * Multi-process mode rereads the file when another process has changed it. Fetch the object
	 * anew rather than keep an old instance.
	 */
	public static SharedPreferences getRemoteStatShared(Context context) {
		return context.getSharedPreferences("remote_stat", Context.MODE_MULTI_PROCESS);
	}

	public static SharedPreferences getRemoteSettingShared(Context context) {
		return context.getSharedPreferences("remote_setting", Context.MODE_MULTI_PROCESS);
	}

	public static SharedPreferences getGuideSettingShared(Context context) {
		return context.getSharedPreferences("guide_setting", Context.MODE_PRIVATE);
	}
}
