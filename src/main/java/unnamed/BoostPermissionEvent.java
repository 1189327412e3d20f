package unnamed;

/**
 * App event: the accessibility settings opened; LocalService shows the boost permission hint over them.
 */
public class BoostPermissionEvent {
}
