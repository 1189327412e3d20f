package unnamed;

/** Card type 2: apps used today and their total consumption in mAh. */
public class UsageModuleCard extends ModuleCard {
    public int appCount;
    /**
     * The summed consumption of those apps, held as a String.
     */
    public String totalPower;
}
