/*
 * A pair of callbacks reporting whether loading a priority succeeded or failed, with an error code
 * on failure.
 */
package unnamed;

public interface PriorityListener {
    void onPriorityLoaded();

    /**
     * Failed loading priority.
     */
    void onPriorityError(int errorCode);

}
