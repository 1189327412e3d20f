package unnamed;

/**
 * Answer of a network request: the result, or an error code and message.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    /**
     * Failure path: code and msg take the place of a result.
     */
    void onFailure(int code, String msg);
}
