package unnamed;

/**
 * A row of the app-lock lists: an app that can be locked, or the header of a category of them.
 */
public class AppInfo {
    /** An app of no special category. */
    public static final int TYPE_APP = 0;
    /** An app whose first lock needs the recovery e-mail (settings, app stores). */
    public static final int TYPE_SYSTEM_APP = 4;
    /** Category header of the important apps. */
    public static final int TYPE_CATEGORY_IMPORTANT = 1;
    /** Category header of the other apps. */
    public static final int TYPE_CATEGORY_OTHER = 2;
    /** Category header of the TYPE_SYSTEM_APP apps; shows the e-mail hint. */
    public static final int TYPE_CATEGORY_SYSTEM = 5;

    public String packageName;
    public String name;
    public boolean locked;
    /**
     * One of the TYPE_ constants. Rows of the category types have a null packageName and are never
     * locked.
     */
    public int type;

    public AppInfo(String packageName, String name, boolean locked, int type) {
        this.packageName = packageName;
        this.name = name;
        this.locked = locked;
        this.type = type;
    }

    /**
     * True for both kinds of app row. False for the three category header types.
     */
    public boolean isApp() {
        return type == TYPE_APP || type == TYPE_SYSTEM_APP;
    }
}
