package unnamed;

import android.os.Build;
import android.os.storage.StorageVolume;

import java.io.File;

/** The root path of a storage volume, or "" when it has none (e.g. not mounted). */
public class StorageVolumeUtils {

    public static String getStorageVolumePath(Object volume) {
        try {
            // From API 30, StorageVolume has getDirectory. Below that, its getPath method is
            // reached by reflection.
            if (Build.VERSION.SDK_INT >= 30) {
                File dir = ((StorageVolume) volume).getDirectory();
                return dir == null ? "" : dir.getPath();
            }
            return (String) volume.getClass().getMethod("getPath").invoke(volume);
        } catch (Exception e) {
            return "";
        }
    }
}
