/*
 * Runs queued event deliveries on EventBus.executor with at most one worker per poster: enqueue
 * submits this runnable only when none is running, and the worker invokes subscribers in queue
 * order until the queue is empty under the lock enqueue also holds.
 */
package unnamed;

import android.util.Log;

final class AsyncPoster implements Runnable {

	private final PostQueue queue;
	private final EventBus eventBus;
	private volatile boolean running;

	AsyncPoster(EventBus eventBus) {
		this.eventBus = eventBus;
		queue = new PostQueue();
	}

	public void enqueue(Subscription subscription, Object event) {
		PendingPost pendingPost = PendingPost.obtain(subscription, event);
		synchronized (this) {
			queue.add(pendingPost);
			if (!running) {
				running = true;
				EventBus.executor.execute(this);
			}
		}

	}

	@Override
	public void run() {
		try {
			try {
				while (true) {
					PendingPost pendingPost = queue.take();
					if (pendingPost == null) {

						// Re-check under the lock so a concurrent enqueue is not lost
						synchronized (this) {

							pendingPost = queue.poll();
							if (pendingPost == null) {
								running = false;
								return;
							}

						}
					}
					eventBus.invokeSubscriber(pendingPost);
				}
			} catch (InterruptedException e) {
				Log.w("Event",
						Thread.currentThread().getName()
								+ " was interruppted", e);
			}
		} finally {
			// Cleared on interruption or a subscriber exception too, so a later enqueue starts a
			// new worker.
			running = false;
		}
	}

}
