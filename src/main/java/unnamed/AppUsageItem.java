package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One row of the power ranking: an app and its share of the power used.
 */
public class AppUsageItem {
    /**
     * Identifies the row; name and icon are what the ranking shows for it.
     */
    public String packageName;
    public String name;
    public double usageRatio;
    public Drawable icon;
}
