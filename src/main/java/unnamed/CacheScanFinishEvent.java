package unnamed;

/**
 * Junk scan: the cache part is done.
 */
public class CacheScanFinishEvent {
}
