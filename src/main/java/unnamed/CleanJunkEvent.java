package unnamed;

/**
 * Junk clean: clean the row at section/position (childPosition -1 = the whole row).
 */
public class CleanJunkEvent {

    public int section;

    public int position;

    /**
     * -1 cleans the whole row at section/position; any other value names one child in it.
     */
    public int childPosition;

    public CleanJunkEvent(int section, int position, int childPosition) {
        this.section = section;
        this.position = position;
        this.childPosition = childPosition;
    }
}
