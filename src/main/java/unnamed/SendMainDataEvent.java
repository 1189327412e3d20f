package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: send the main statistics (sendMainData).
 */
public class SendMainDataEvent {
}
