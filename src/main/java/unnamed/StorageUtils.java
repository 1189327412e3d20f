package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.util.HashMap;
import java.util.Map;

/** Total and used bytes of the internal storage. */
public class StorageUtils {

    public static Map<String, Long> getTotalAndUsedSize(Context context) {
        // Measures the partition that holds the data directory, which is internal app storage.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        Map<String, Long> map = new HashMap<String, Long>();
        map.put("total_size", total);
        // Bytes held back from apps count as used. For example, 64 GB total with 20 GB available
        // gives 44 GB used.
        map.put("used_size", total - stat.getAvailableBytes());
        return map;
    }
}
