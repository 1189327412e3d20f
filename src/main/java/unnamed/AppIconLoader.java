package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads app icons off the main thread into list rows, with a small in-memory cache. The target
 * shows the placeholder until its icon arrives; a recycled view only takes the icon it last asked
 * for.
 */
public class AppIconLoader {

    private static AppIconLoader instance;

    /**
     * Holds at most 64 icons, counted per entry, not by size.
     */
    private final LruCache<String, Drawable> cache = new LruCache<>(64);
    /**
     * Two worker threads. Further requests wait in the pool's unbounded queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AppIconLoader getInstance() {
        if (instance == null) {
            instance = new AppIconLoader();
        }
        return instance;
    }

    public void loadAppIcon(Context context, final String pkg, final int sizePx, int placeholderResId, final ImageView target) {
        // The tag is set first so that a load still pending for the view's earlier package sees a
        // different tag and leaves the view alone.
        target.setTag(pkg);
        Drawable cached = pkg == null ? null : cache.get(pkg);
        if (cached != null) {
            target.setImageDrawable(cached);
            return;
        }
        target.setImageResource(placeholderResId);
        // A null package keeps the placeholder and is never looked up or cached.
        if (pkg == null) {
            return;
        }
        // Uses the application context so a queued task does not hold the activity.
        final Context app = context.getApplicationContext();
        executor.execute(new Runnable() {
            public void run() {
                final Drawable icon = AppUtils2.getPackageIcon(app, pkg);
                // Failed lookups are not cached, so a later bind tries again while the placeholder
                // stays.
                if (icon == null) {
                    return;
                }
                // Bounds come from the request that loaded the icon. Later cache hits keep them,
                // whatever sizePx they pass.
                icon.setBounds(0, 0, sizePx, sizePx);
                cache.put(pkg, icon);
                handler.post(new Runnable() {
                    public void run() {
                        // Applied only if the view still wants this package after recycling.
                        if (pkg.equals(target.getTag())) {
                            target.setImageDrawable(icon);
                        }
                    }
                });
            }
        });
    }
}
