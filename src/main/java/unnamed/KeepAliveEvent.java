package unnamed;

/**
 * Memory scan protocol: the boost screen asks whether the scanner is up; answered by AsyncEvent.
 */
public class KeepAliveEvent {
}
