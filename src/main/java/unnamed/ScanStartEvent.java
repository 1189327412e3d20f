package unnamed;

/**
 * Junk scan: start a scan.
 */
public class ScanStartEvent {
}
