package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the install referrer prefs changed (setReferrerPramas).
 */
public class ReferrerEvent {
}
