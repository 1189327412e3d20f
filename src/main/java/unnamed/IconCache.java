package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

/** An LRU cache of icons sized in bytes, so maxSize is a memory budget. */
public class IconCache<K, V> extends LruCache<K, V> {

    public IconCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(K key, V value) {
        // Bitmaps are counted by their real byte size.
        if (value instanceof BitmapDrawable && ((BitmapDrawable) value).getBitmap() != null) {
            return ((BitmapDrawable) value).getBitmap().getByteCount();
        }
        if (value instanceof Bitmap) {
            return ((Bitmap) value).getByteCount();
        }
        if (value instanceof Drawable) {
            Drawable d = (Drawable) value;
            // Other drawables are estimated at 4 bytes per pixel, so 48x48 counts as 9216; a
            // negative or zero size counts as 1.
            return Math.max(1, d.getIntrinsicWidth() * d.getIntrinsicHeight() * 4);
        }
        // Any other value counts as 1 byte.
        return 1;
    }
}
