package unnamed;

/**
 * App event, forwarded by LocalService to the remote service: refresh the notification (notificationRefresh).
 */
public class NotificationRefreshEvent {
}
