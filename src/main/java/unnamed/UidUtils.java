package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/** The Linux uid of an installed package. */
public class UidUtils {

    /** The package's uid, or -1 when it is not installed. */
    public static int getUidByPkg(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 is never a real app uid, so callers can test for it.
            return -1;
        }
    }
}
