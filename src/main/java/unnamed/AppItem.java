package unnamed;

/**
 * An app in the notification filter grid.
 */
public class AppItem {
    public String packageName;
    /**
     * The app's label as loaded from the package manager.
     */
    public CharSequence name;
    /**
     * Decides the check mark icon and colour in AppGridAdapter.
     */
    public boolean selected;

    public AppItem(String packageName, CharSequence name, boolean selected) {
        this.packageName = packageName;
        this.name = name;
        this.selected = selected;
    }
}
