package unnamed;

/**
 * Junk clean: the clean list is written; start cleaning.
 */
public class CleanJunkBeginEvent {
}
