/*
 * Builds a list of readable directory paths to scan, once per process. The candidates are mounted
 * external storage, the data directory and the download cache directory, in that order. A path is
 * kept only if it exists, is a directory and can be read.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageDirs {
    private static StorageDirs instance;
    /**
     * Filled once in the constructor; getScanDirs hands out this same list object rather than a
     * copy.
     */
    private List<String> scanDirs = new ArrayList<>();

    /*
     * 初始化扫描目录清单
     */
    private StorageDirs() {
        synchronized (scanDirs) {
            scanDirs.clear();
            try {
                // Unmounted or failing external storage gives null, which TextUtils.isEmpty treats
                // as empty, so the entry is skipped.
                String dir = validDirPath(getExternalStorageDirectory());
                if (!TextUtils.isEmpty(dir)) {
                    scanDirs.add(dir);
                }

                dir = validDirPath(Environment.getDataDirectory());
                if (!TextUtils.isEmpty(dir)) {
                    scanDirs.add(dir);
                }

                dir = validDirPath(Environment.getDownloadCacheDirectory());
                if (!TextUtils.isEmpty(dir)) {
                    scanDirs.add(dir);
                }
            } catch (Exception e) {

            }
        }
    }

    private static String validDirPath(File file) {
        if (null != file) {
            if (file.exists() && file.isDirectory() && file.canRead()) {
                return file.getAbsolutePath();
            }
        }
        // null signals a missing, non-directory or unreadable path.
        return null;
    }

    public static File getExternalStorageDirectory() {
        File sdcardPath = null;
        try {
            String state = Environment.getExternalStorageState();
            if (!TextUtils.isEmpty(state)) {
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    sdcardPath = Environment.getExternalStorageDirectory();
                }
            }
        } catch (Throwable e) {

        }
        return sdcardPath;
    }

    public static StorageDirs getInstance() {
        synchronized (StorageDirs.class) {
            if (instance == null) {
                instance = new StorageDirs();
            }
            return instance;
        }
    }

    public final List<String> getScanDirs() {
        synchronized (scanDirs) {
            return scanDirs;
        }
    }
}
