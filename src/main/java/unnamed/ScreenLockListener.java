package unnamed;

/**
 * Implemented by the host of a lock-screen charging view.
 */
public interface ScreenLockListener {
    void unLock();

    void gotoNotification();
}
