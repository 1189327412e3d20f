package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: the charging skin pref changed (updateBatterySkin).
 */
public class BatterySkinEvent {
}
