package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The file channel between the junk screen and the junk engine, in app-private storage: the scan
 * result (a JSON array of the three groups), the clean-all request (the same shape) and the
 * single-item clean request (one item).
 */
public class JunkFileUtils {

    static final String SCAN_FILE = "junk_scan.json";
    static final String CLEAN_FILE = "junk_clean.json";
    static final String SINGLE_CLEAN_FILE = "junk_clean_single.json";

    public static void writeSingleCleanJunkFile(Context context, JSONObject item) {
        write(context, SINGLE_CLEAN_FILE, item.toString());
    }

    public static void writeCleanJunkFile(Context context, String groups) {
        write(context, CLEAN_FILE, groups);
    }

    public static String readScanJunkFile(Context context) {
        return read(context, SCAN_FILE);
    }

    /**
     * Synchronized on the class, so reads and writes of these files do not interleave in this
     * process. The whole file is replaced, and an IOException is only logged.
     */
    static synchronized void write(Context context, String name, String text) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or unreadable file gives "", which JSON parsing then rejects. read() may return
     * fewer bytes than asked, hence the loop.
     */
    static synchronized String read(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } catch (IOException e) {
            return "";
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
