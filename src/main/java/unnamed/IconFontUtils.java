package unnamed;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/** Holds the icon font that FontIconDrawable draws its glyphs with. */
public class IconFontUtils {

    private static Typeface typeface;

    public static void init(AssetManager assets, String path) {
        typeface = Typeface.createFromAsset(assets, path);
    }

    public static Typeface getTypeface() {
        // Before init, glyphs use the default typeface instead of null.
        return typeface != null ? typeface : Typeface.DEFAULT;
    }
}
