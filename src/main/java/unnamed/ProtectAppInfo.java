package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An app shown in the protect dialog.
 */
public class ProtectAppInfo {
    public String packageName;
    public String appName;
    public Drawable icon;
    public String version;
    public String installDate;
    /**
     * Total charge use in mAh, kept as a double so fractions survive.
     */
    public double totalMah;
}
