/*
 * Submits every enqueued event to EventBus.executor as its own task: each enqueue adds one pending
 * post and schedules one run, and each run delivers one post.
 */
package unnamed;

final class BackgroundPoster implements Runnable {

	private final PostQueue queue;
	private final EventBus eventBus;

	BackgroundPoster(EventBus eventBus) {
		this.eventBus = eventBus;
		queue = new PostQueue();
	}

	public void enqueue(Subscription subscription, Object event) {
		PendingPost pendingPost = PendingPost.obtain(subscription, event);
		queue.add(pendingPost);
		EventBus.executor.execute(this);
	}

	@Override
	public void run() {
		PendingPost pendingPost = queue.poll();
		if (pendingPost == null) {
			throw new IllegalStateException("No pending post available");
		}
		eventBus.invokeSubscriber(pendingPost);
	}

}
