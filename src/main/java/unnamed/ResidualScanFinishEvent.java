package unnamed;

/**
 * Junk scan: the residual part is done.
 */
public class ResidualScanFinishEvent {
}
