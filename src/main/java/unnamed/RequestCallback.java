package unnamed;

/** Receives the result of a ViewQuery.ajax request on the main thread. */
public interface RequestCallback<T> {

    /** obj is null when the request failed; status holds the HTTP code (-1: no answer). */
    void callback(String url, T obj, RequestStatus status);
}
