package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the user started a junk clean (updateLatestJunkCleanClickTime).
 */
public class JunkCleanClickEvent {
}
