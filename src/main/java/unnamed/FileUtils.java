package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Blocking exchanges with the stats server (run them off the main thread), and a file check.
 * Each request posts the form field "data" holding a JSON object with its "type"; the server
 * answers {"code":0,"data":...}.
 */
public class FileUtils {

    static String serverUrl = "http://stats.example/api.php";

    /** The answer's "data" object, or null when the request or the answer fails. */
    private static JSONObject request(Context context, String type, JSONObject json) {
        HttpURLConnection conn = null;
        try {
            // Adds the type and common device fields to the caller's object, which is changed in
            // place.
            json.put("type", type);
            json.put("aid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            json.put("client", 4);
            json.put("ver", AndroidUtil.getApkVersion(context));
            json.put("ch", AppUtils.getChannel(context));
            // The whole JSON, URL-encoded as UTF-8, goes in the one form field "data".
            conn = ViewQuery.postForm(serverUrl, "data=" + URLEncoder.encode(json.toString(), "UTF-8"));
            // Any status other than 200 counts as a failure, and the body is not read.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            JSONObject answer = new JSONObject(new String(ViewQuery.readAll(conn.getInputStream()), "UTF-8"));
            // A missing code reads as -1, so only an explicit 0 returns the data object.
            return answer.optInt("code", -1) == 0 ? answer.optJSONObject("data") : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Disconnects on every path, including a failure after the connection opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The server configuration JSON, or "" on failure. */
    public static String getServerConfigrations(Context context) {
        JSONObject data = request(context, "server_configurations", new JSONObject());
        // Failure gives an empty string, never null.
        return data == null ? "" : data.toString();
    }

    /** {"speed":"<mAh per minute>"} for this model, or "" on failure. */
    public static String getModelSpeed(Context context) {
        try {
            JSONObject data = request(context, "model_speed", new JSONObject().put("model", Build.MODEL));
            // Only the speed is wrapped again; a missing speed still yields an object with an
            // empty value.
            return data == null ? "" : new JSONObject().put("speed", data.optString("speed")).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The version of the charging-show list on the market, or 0 on failure. */
    public static int getLockShowMarketVersion(Context context) {
        JSONObject data = request(context, "lock_show_market_version", new JSONObject());
        // An absent version also gives 0, so callers cannot tell it apart from failure.
        return data == null ? 0 : data.optInt("version", 0);
    }

    /** Discount factors keyed by product id, or null. */
    public static JSONObject getDiscountInfo(Context context) {
        return request(context, "discount_info", new JSONObject());
    }

    public static void uploadScanStatus(Context context, int seconds, int appCount) {
        try {
            // The answer is ignored; a failure is only logged.
            request(context, "scan_status", new JSONObject().put("time", seconds).put("count", appCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadAvgChargingSpeed(Context context, double mahPerMinute) {
        try {
            request(context, "avg_charging_speed", new JSONObject().put("model", Build.MODEL).put("speed", mahPerMinute));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether the named file is in this app's files directory (or, given a path, exists there). */
    public static boolean isFileExist(Context context, String name) {
        // A null or empty name gives false without touching the file system.
        if (name == null || name.isEmpty()) {
            return false;
        }
        // A leading slash marks an absolute path; any other name is looked up under getFilesDir().
        File file = name.startsWith("/") ? new File(name) : new File(context.getFilesDir(), name);
        return file.exists();
    }
}
