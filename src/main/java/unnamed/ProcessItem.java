package unnamed;

/**
 * One row of the memory boost list: a running package, or the clipboard entry. The id is the
 * package name, which is what the memory engine kills by.
 */
public class ProcessItem {

    public enum Category { NORMAL, PROTECTED }

    public boolean checked;
    public boolean clipboardEntry;
    public String clipboardText;
    /**
     * New rows are NORMAL until marked protected.
     */
    public Category category = Category.NORMAL;
    public String label;
    /** Empty for the clipboard row: the list compares every row's package name. */
    public String pkgName = "";
    public boolean autostart;
    public String detail;
    private int textColor;
    private float cpuUsage;
    private long mem;
    /**
     * Set apart from mem. setMem does not update it.
     */
    private String memString;

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setCpuUsage(float cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public void setMem(long mem) {
        this.mem = mem;
    }

    public long getMem() {
        return mem;
    }

    public void setMemString(String memString) {
        this.memString = memString;
    }

    public String getMemString() {
        return memString;
    }

    public String getName() {
        // Falls back to the package name when there is no label. For the clipboard row that name
        // is empty.
        return label != null ? label : pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Two rows of one package share an id, and the clipboard row's id is empty.
     */
    public String getId() {
        return pkgName;
    }
}
