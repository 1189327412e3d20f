package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** A queue of network requests run on a few worker threads; requests carry a tag to cancel by. */
public class RequestManager {

    /**
     * Four workers: at most four requests run at once and the rest wait in the executor's queue.
     */
    private final ExecutorService workers = Executors.newFixedThreadPool(4);
    private final List<Object[]> pending = new ArrayList<Object[]>();

    /** Queues a request under tag. */
    public synchronized void add(Object tag, Runnable request) {
        // Finished futures are pruned on every add, so pending holds only live requests and does
        // not grow without bound.
        Iterator<Object[]> it = pending.iterator();
        while (it.hasNext()) {
            if (((Future<?>) it.next()[1]).isDone()) {
                it.remove();
            }
        }
        // Entries are {tag, future}: index 0 is compared in cancelAll and index 1 is cancelled
        // there.
        pending.add(new Object[]{tag, workers.submit(request)});
    }

    /** Drops every request queued under tag; one already running is interrupted. */
    public synchronized void cancelAll(Object tag) {
        // Newest first: a worker freed by an interrupted request must not start a queued one of the tag.
        for (int i = pending.size() - 1; i >= 0; i--) {
            // Tags compare by identity, so cancelAll needs the very object given to add, not an
            // equal one.
            if (pending.get(i)[0] == tag) {
                ((Future<?>) pending.remove(i)[1]).cancel(true);
            }
        }
    }
}
