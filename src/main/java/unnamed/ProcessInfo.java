package unnamed;

/**
 * What the memory engine reports for one running package: its label, the memory its processes
 * hold (PSS, bytes), its CPU share and whether it is white-listed or a system app.
 */
public class ProcessInfo {
    public String pkgName;
    public String label;
    public boolean whiteListed;
    public boolean protectedApp;
    public double cpuPercent;
    /**
     * In bytes, so it must be formatted before it is shown.
     */
    public long memory;
    public String detail;
}
