package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the free-trial pref changed (updateFreeTrailStatus).
 */
public class FreeTrialEvent {
}
