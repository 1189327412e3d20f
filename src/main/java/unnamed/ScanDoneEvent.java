package unnamed;

/**
 * Memory scan protocol: the boost screen asks the scanner to start a scan.
 */
public class ScanDoneEvent {
}
