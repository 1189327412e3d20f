package unnamed;

/** Card type 1: running apps that drain power. */
public class ProblemModuleInfo extends ModuleCard {
    /**
     * How many draining running apps the card reports.
     */
    public int appCount;
}
