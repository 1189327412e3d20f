package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: send the base statistics (sendBaseData).
 */
public class SendBaseDataEvent {
}
