package unnamed;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports notification shows ("1") and clicks ("2") to the stats host, and posts the service's
 * other statistics records there.
 */
public class NotificationReporter {
    private static final String STATS_URL = "http://stats.example/api.php";
    private final Context context;

    public NotificationReporter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns at once: the record is posted on its own thread, and whether the post succeeded is
     * never seen by the caller.
     */
    public void sendNotificationInfoToServer(String name, String action) {
        try {
            final JSONObject data = new JSONObject();
            data.put("type", "notification");
            data.put("name", name);
            data.put("action", action);
            new Thread(new Runnable() {
                public void run() {
                    post(context, data);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one record, with the device id, version and channel added, as form field "data";
     * true when the host answers {"code":0}. Blocking: call it off the main thread.
     */
    public static boolean post(Context context, JSONObject data) {
        try {
            // These four fields go into the caller's own object and overwrite any values the
            // caller put under the same keys.
            data.put("aid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            data.put("client", 4);
            data.put("ver", AndroidUtil.getApkVersion(context));
            data.put("ch", AppUtils.getChannelRemote(context));
            HttpURLConnection conn = (HttpURLConnection) new URL(STATS_URL).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            // The whole JSON text becomes the single form field "data", URL-encoded as UTF-8, and
            // the body is sent as UTF-8 bytes.
            out.write(("data=" + URLEncoder.encode(data.toString(), "UTF-8")).getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            StringBuilder sb = new StringBuilder();
            byte[] buf = new byte[4096];
            // Collects the whole reply as text before parsing it.
            for (int n; (n = in.read(buf)) > 0; ) sb.append(new String(buf, 0, n, "UTF-8"));
            in.close();
            // A reply without "code" counts as failure (-1), and a reply that is not JSON fails
            // through the exception path.
            return new JSONObject(sb.toString()).optInt("code", -1) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
