package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: upload the stored user page path (sendUserPathToServer).
 */
public class UserPathEvent {
}
