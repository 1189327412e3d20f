package unnamed;

/**
 * Junk scan: power state notice (ignored by the junk screens).
 */
public class PowerEvent {
}
