package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.fentedex.batterypro2018.activity.ChargeLightning.ChargeLightningActivity;
import com.fentedex.batterypro2018.activity.QuickChargingActivity;
import com.fentedex.batterypro2018.activity.chargeFingerGyroscope.ChargeFingerGyroscopeActivity;
import com.fentedex.batterypro2018.activity.chargeFullScGif.ChargeFullScGifActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The charge-show list from the server, and the charging screen of the current show.
 */
public class LockScreenHelper {

    /** Which process's copy of a value to read: the app's (LOCAL) or the remote service's. */
    public enum LockShowType {
        LOCAL, REMOTE
    }

    /** The charge-show list; in runs and tests the stand-in StubServer serves it (LOCK_SHOW_LIST). */
    public static final String LIST_URL = "http://lockshow.example/lock_show_list.json";

    private final Context context;

    public LockScreenHelper(Context context) {
        // Keeps the application context where there is one, so the background fetch does not hold
        // the caller's activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SharedPreferences getStatShared(Context context, LockShowType type) {
        return type == LockShowType.REMOTE ? SharedPrefsUtils.getRemoteStatShared(context)
                : SharedPrefsUtils.getLocalStatShared(context);
    }

    /** The old-route charging screen for the current show type. */
    public static Class<?> getCurrentLockShowActivity(Context context, LockShowType type) {
        // Any other type, or none stored, falls back to the quick-charging screen.
        String showType = getStatShared(context, type).getString("charge_show_type_version_1", "default");
        if ("gif".equals(showType)) {
            return ChargeLightningActivity.class;
        } else if ("gif_bg_color".equals(showType)) {
            return ChargeFullScGifActivity.class;
        } else if ("gyro".equals(showType)) {
            return ChargeFingerGyroscopeActivity.class;
        }
        return QuickChargingActivity.class;
    }

    /**
     * Registers a charging screen's receiver for system broadcasts and the app's own (from either
     * process): from targetSdk 34 a receiver of app broadcasts must say it is not exported, or
     * registration throws.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // The overload taking RECEIVER_NOT_EXPORTED exists from API 33; older releases use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    static String fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        // Any status but 200, redirects included, becomes an exception, which callers turn into a
        // failure or a log line.
        int code = conn.getResponseCode();
        if (code != 200) {
            throw new Exception("HTTP " + code);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at end of stream; a 0 also ends the loop here.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 whatever charset the server declares.
        return out.toString("UTF-8");
    }

    private void saveList(SharedPreferences prefs, String response) throws Exception {
        // A body without an integer version throws before anything is stored, so the cache never
        // holds a list without its version.
        int version = new JSONObject(response).getInt("version");
        prefs.edit().putString("lock_show_list_cache_version_1", response)
                .putInt("local_lock_show_market_version", version).commit();
    }

    /** Fetches the list off the main thread and answers on the main thread. */
    public void getAllLockShowList(final ResultCallback<String> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Network and disk work stay on this thread; only the callbacks are posted to
                    // the main looper.
                    final String response = fetch(LIST_URL);
                    saveList(SharedPrefsUtils.getLocalStatShared(context), response);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every failure reports code -1; a null message becomes the text
                            // "null".
                            callback.onFailure(-1, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    /** Blocking: refreshes the cached list when the server has the given version. */
    public void getLockShowList(int version, SharedPreferences prefs) {
        // A failed fetch or parse leaves the stored list as it was and is only logged.
        try {
            saveList(prefs, fetch(LIST_URL));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
