package unnamed;

import java.util.ArrayList;
import java.util.List;

/** An event waiting in a PostQueue for its subscription; instances are pooled. */
final class PendingPost {

	private static final List<PendingPost> pool = new ArrayList<PendingPost>();

	Object event;
	Subscription subscription;
	PendingPost next;

	private PendingPost(Object event, Subscription subscription) {
		this.event = event;
		this.subscription = subscription;
	}

	/**
	 * Reuses the most recently released instance if there is one. A new one is built outside the
	 * pool lock.
	 */
	static PendingPost obtain(Subscription subscription, Object event) {
		synchronized (pool) {
			int size = pool.size();
			if (size > 0) {
				PendingPost pendingPost = pool.remove(size - 1);
				pendingPost.event = event;
				pendingPost.subscription = subscription;
				pendingPost.next = null;
				return pendingPost;
			}
		}
		return new PendingPost(event, subscription);
	}

	/**
	 * Clears all references first, so a pooled instance holds no event. The pool keeps at most
	 * 10000, and the rest are left to the garbage collector.
	 */
	static void release(PendingPost pendingPost) {
		pendingPost.event = null;
		pendingPost.subscription = null;
		pendingPost.next = null;
		synchronized (pool) {
			if (pool.size() < 10000) {
				pool.add(pendingPost);
			}
		}
	}
}
