package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small view helper: id() picks a view under the root, then clicked() wires a public
 * handler method by name, text() and image() fill it, and ajax() posts a form.
 */
public class ViewQuery {

    /**
     * Four worker threads shared by every instance, for both image loads and ajax().
     */
    private static final ExecutorService NETWORK = Executors.newFixedThreadPool(4);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The cap is in bytes, since sizeOf counts bytes: a 256 MB heap gives a 16 MB cache.
     */
    private static final LruCache<String, Bitmap> BITMAPS = new LruCache<String, Bitmap>(
            (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Context context;
    private final Activity activity;
    private final View root;
    private View view;
    /**
     * Only clear() sets this, and nothing resets it, so an instance stays inert after clear().
     */
    private volatile boolean cleared;

    /**
     * Without a root, id() searches the activity, and view stays null until id() is called.
     */
    public ViewQuery(Activity activity) {
        this.context = activity;
        this.activity = activity;
        this.root = null;
    }

    /**
     * view starts at root, so text() and image() work on it before any id().
     */
    public ViewQuery(View root) {
        this.context = root.getContext();
        this.activity = null;
        this.root = root;
        this.view = root;
    }

    /**
     * With neither a root nor an activity, id() always gives null. Only ajax() then does anything.
     */
    public ViewQuery(Context context) {
        this.context = context;
        this.activity = null;
        this.root = null;
    }

    public ViewQuery id(int id) {
        // An id that is not found leaves view null, and the view calls that follow do nothing.
        view = root != null ? root.findViewById(id) : activity != null ? activity.findViewById(id) : null;
        return this;
    }

    /** A click on the view calls handler.methodName(View). */
    public ViewQuery clicked(final Object handler, String methodName) {
        // With no view, the handler is not checked for the method at all.
        if (view == null) {
            return this;
        }
        try {
            // getMethod finds only public methods, including inherited ones.
            final Method method = handler.getClass().getMethod(methodName, View.class);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        method.invoke(handler, v);
                    } catch (Exception e) {
                        // An exception thrown by the handler reaches the click as an unchecked
                        // exception.
                        throw new RuntimeException(e);
                    }
                }
            });
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("No public " + methodName + "(View) on " + handler.getClass(), e);
        }
        return this;
    }

    public ViewQuery text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public ViewQuery image(Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else if (view != null) {
            // A view that is not an ImageView gets the drawable as its background.
            view.setBackgroundDrawable(drawable);
        }
        return this;
    }

    /** Loads the image at url into the ImageView, through the memory and/or file cache. */
    public ViewQuery image(final String url, final boolean memCache, final boolean fileCache) {
        if (!(view instanceof ImageView) || url == null || url.isEmpty()) {
            return this;
        }
        final ImageView target = (ImageView) view;
        // The tag holds the latest url asked for this view. A slower earlier load whose url no
        // longer matches does not overwrite the image.
        target.setTag(url);
        Bitmap cached = memCache ? BITMAPS.get(url) : null;
        if (cached != null) {
            target.setImageBitmap(cached);
            return this;
        }
        // The file name comes from url.hashCode(), so two urls with equal hashes share one file.
        final File file = new File(context.getCacheDir(), "vq_" + Integer.toHexString(url.hashCode()));
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                try {
                    // An existing cache file is used without any network call, however old it is.
                    if (fileCache && file.exists()) {
                        data = readAll(new java.io.FileInputStream(file));
                    } else {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(15000);
                        data = readAll(conn.getInputStream());
                        conn.disconnect();
                        if (fileCache) {
                            OutputStream out = new FileOutputStream(file);
                            out.write(data);
                            out.close();
                        }
                    }
                } catch (Exception e) {
                    // Any failure leaves the view as it was.
                    return;
                }
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    return;
                }
                if (memCache) {
                    BITMAPS.put(url, bitmap);
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so the tag and cleared are read in the same
                        // place the view is updated.
                        if (!cleared && url.equals(target.getTag())) {
                            target.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        return this;
    }

    /** Posts params as a form on a worker thread; the callback runs on the main thread. */
    public <T> void ajax(final String url, final Map<String, Object> params, final Class<T> type,
                         final RequestCallback<T> callback) {
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when no response code was received.
                int code = -1;
                T result = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // An empty map sends an empty body. A null map fails here and calls back with
                    // -1.
                    for (Map.Entry<String, Object> e : params.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                    }
                    HttpURLConnection conn = postForm(url, form.toString());
                    code = conn.getResponseCode();
                    // From 400 up, the error body is read, so the callback still gets the body
                    // text.
                    String body = new String(readAll(code < 400 ? conn.getInputStream() : conn.getErrorStream()), "UTF-8");
                    conn.disconnect();
                    // Only JSONObject is parsed. Any type other than String or JSONObject fails
                    // the cast, which is caught, and the result stays null.
                    Object value = type == JSONObject.class ? new JSONObject(body) : body;
                    result = type.cast(value);
                } catch (Exception e) {
                    // The callback still runs after a failure, with a null result and a status of
                    // -1 or the code received.
                    e.printStackTrace();
                }
                final int status = code;
                final T obj = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cleared) {
                            callback.callback(url, obj, new RequestStatus(status));
                        }
                    }
                });
            }
        });
    }

    /** Drops the results of loads still running, so they no longer reach views or callbacks. */
    public void clear() {
        cleared = true;
    }

    /** Opens a POST of the url-encoded form to url; the caller reads the answer and disconnects. */
    static HttpURLConnection postForm(String url, String form) throws java.io.IOException {
        // Uses the same 15 s connect and read timeouts as the image loads.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        return conn;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Ends at the end of the stream. The stream is closed after the last read.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
