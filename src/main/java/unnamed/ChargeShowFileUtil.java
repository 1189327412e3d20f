package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentedex.batterypro2018.bean.LockShowBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The charge-show list and files. The server list is
 * {"version": n, "data": [{"id", "type", "cover", "url", "background_color"}]}; a chosen show's
 * file is kept at filesDir/chargeshow/&lt;id&gt; and its cover at filesDir/chargeshow/cover_&lt;id&gt;.
 */
public class ChargeShowFileUtil {

    public static File getShowDir(Context context) {
        File dir = new File(context.getFilesDir(), "chargeshow");
        // The result of mkdirs is not checked; it is also false when the directory already exists.
        dir.mkdirs();
        return dir;
    }

    /** The downloaded file of a show; it may not exist yet. */
    public static String getLocalFilePath(Context context, int showId) {
        return new File(getShowDir(context), String.valueOf(showId)).getAbsolutePath();
    }

    public static String getCoverPath(Context context, int showId) {
        return new File(getShowDir(context), "cover_" + showId).getAbsolutePath();
    }

    public static boolean isDownloaded(Context context, int showId) {
        // length() is 0 for a missing file, so missing and empty both count as not downloaded.
        return new File(getLocalFilePath(context, showId)).length() > 0;
    }

    public static ArrayList<LockShowBean> resolveList(String json) {
        ArrayList<LockShowBean> list = new ArrayList<LockShowBean>();
        try {
            // The first bad entry stops the parse, but the entries read before it are still
            // returned.
            JSONArray data = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                LockShowBean bean = new LockShowBean();
                bean.id = item.getInt("id");
                // type defaults to gif, and the URLs and colour stay null when absent; id alone is
                // required.
                bean.type = item.optString("type", "gif");
                bean.coverUrl = item.optString("cover", null);
                bean.fileUrl = item.optString("url", null);
                bean.backgroundColor = item.optString("background_color", null);
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The show with this id in the cached list of the LOCAL or REMOTE process, or null. */
    public static LockShowBean getLockShowBeanFromID(LockScreenHelper.LockShowType type, Context context, int id) {
        SharedPreferences prefs = LockScreenHelper.getStatShared(context, type);
        // An absent or unparsable cache gives an empty list and so null.
        for (LockShowBean bean : resolveList(prefs.getString("lock_show_list_cache_version_1", ""))) {
            if (bean.id == id) {
                return bean;
            }
        }
        return null;
    }

    /** Blocking download of url to path, through a temporary file. */
    public static boolean download(String url, String path) {
        // Blocking network call; on the main thread Android throws NetworkOnMainThreadException.
        File target = new File(path);
        File tmp = new File(path + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // Any other final status returns false and leaves an existing file untouched.
            if (conn.getResponseCode() != 200) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            // Data goes to .tmp first, so the target only ever holds a complete file, which
            // isDownloaded relies on.
            return tmp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            // Drops a partial temp file so the next attempt starts fresh.
            tmp.delete();
            return false;
        }
    }
}
