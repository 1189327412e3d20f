package unnamed;

import android.util.Log;

/**
 * Drains its queue on one executor task at a time; running ensures at most one is active.
 */
final class BackgroundPoster2 implements Runnable {

    private final PostQueue2 pendingQueue;
    private final EventBus2 bus;

    private volatile boolean running;

    BackgroundPoster2(EventBus2 bus) {
        this.bus = bus;

        pendingQueue = new PostQueue2();
    }

    public void enqueue(EventType eventType, Object msg) {
        PendingPost2 pendingPost = PendingPost2.obtain(eventType, msg);

        // Enqueue and the running check share one lock with the final empty check in run, so no
        // post is left without a runner.
        synchronized (this) {
            pendingQueue.enqueue(pendingPost);
            if (!running) {
                running = true;
                EventBus2.executor.execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                while (true) {
                    // pollBlocking waits a while for a post, so a burst of posts is handled by the
                    // same task.
                    PendingPost2 pendingPost = pendingQueue.pollBlocking();
                    if (pendingPost == null) {
                        // Rechecked under the lock so a post enqueued just as the wait timed out
                        // is still handled.
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = pendingQueue.poll();
                            if (pendingPost == null) {
                                running = false;
                                return;
                            }
                        }
                    }
                    bus.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                Log.w("Event", Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            // Resets running even on an exception or interrupt, so the next enqueue starts a new
            // runner.
            running = false;
        }
    }
}
