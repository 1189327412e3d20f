package unnamed;

/**
 * Memory scan protocol: the scanner is up.
 */
public class AsyncEvent {
}
