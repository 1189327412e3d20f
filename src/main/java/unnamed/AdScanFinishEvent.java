package unnamed;

/**
 * Junk scan: the ad junk part is done.
 */
public class AdScanFinishEvent {
}
