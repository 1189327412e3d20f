package unnamed;

/**
 * App event: the VIP state changed; the main screen refreshes its VIP views.
 */
public class VipStatusEvent {
}
