package unnamed;

/**
 * A suggestion card on the charging screens: 1 problem apps, 2 today's usage, 3 protect, 4 junk.
 */
public class ModuleCard {
    /**
     * One of 1 to 4 as listed above; nothing here checks the range.
     */
    public int type;
}
