package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the skin list from the stats server (type "skin_list", answer data.skins), downloads
 * each skin's files (the *_url fields into the skin folder, list_icon_url into the files folder)
 * and caches the list in LSet "skin".
 */
public class SkinRequest {
    /**
     * Each entry is a JSON key holding a file name. The same key plus "_url" holds its download
     * address.
     */
    private static final String[] FILES = {"charging_skin", "charging_bg", "main_skin", "main_bg", "main_bottom"};
    private final Context context;

    public SkinRequest(Context context) {
        this.context = context;
    }

    public void getSkinFromServer(final ResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("data", "{\"type\":\"skin_list\"}");
        new ViewQuery(context).ajax(FileUtils.serverUrl, params, JSONObject.class, new RequestCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject answer, RequestStatus status) {
                // Anything other than code 0 with a data object counts as failure, as does a
                // non-200 status.
                final JSONArray skins = answer == null || answer.optInt("code", -1) != 0 || answer.optJSONObject("data") == null
                        ? null : answer.optJSONObject("data").optJSONArray("skins");
                if (status.getCode() != 200 || skins == null) {
                    callback.onFailure(status.getCode(), "no skin list");
                    return;
                }
                // Downloads block, so they run off the main thread. The callback is posted back to
                // the main looper.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download(skins);
                        // The list is cached only after every download has been tried. A failed
                        // file is simply absent.
                        SharedPrefsUtils.getLocalSettingShared(context).edit().putString("skin", skins.toString()).commit();
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(skins.toString());
                            }
                        });
                    }
                }).start();
            }
        });
    }

    private void download(JSONArray skins) {
        String skinDir = context.getFilesDir().getAbsolutePath() + "skin/";
        new File(skinDir).mkdirs();
        for (int i = 0; i < skins.length(); i++) {
            JSONObject skin = skins.optJSONObject(i);
            for (String name : FILES) {
                fetch(skin.optString(name + "_url"), new File(skinDir, skin.optString(name)));
            }
            // The list icon goes to the files folder itself, not the skin folder, because
            // SkinAdapter reads it there.
            fetch(skin.optString("list_icon_url"), new File(context.getFilesDir(), skin.optString("list_icon")));
        }
    }

    private static void fetch(String url, File to) {
        // Missing URLs or names are skipped. A file that already exists is never fetched again,
        // even if the server's copy changed.
        if (url.isEmpty() || to.getName().isEmpty() || to.exists()) {
            return;
        }
        try {
            InputStream in = new URL(url).openStream();
            OutputStream out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream. It cannot return 0 here, because the
            // buffer is not empty.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            // The partial file is deleted so the exists() check will not take it as complete next
            // time.
            to.delete();
        }
    }
}
