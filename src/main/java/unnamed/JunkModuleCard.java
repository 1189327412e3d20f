package unnamed;

/** Card type 4: junk size text such as "50MB". */
public class JunkModuleCard extends ModuleCard {
    /**
     * Display text with number and unit together, not a byte count.
     */
    public String junkSize;
}
