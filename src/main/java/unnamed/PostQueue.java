package unnamed;

/** FIFO of pending posts; take() waits up to a second, then returns null. */
final class PostQueue {

	private PendingPost head;
	private PendingPost tail;

	synchronized void add(PendingPost pendingPost) {
		if (tail != null) {
			tail.next = pendingPost;
			tail = pendingPost;
		} else {
			head = tail = pendingPost;
		}
		// Wakes a take() that is waiting on an empty queue.
		notifyAll();
	}

	synchronized PendingPost poll() {
		PendingPost pendingPost = head;
		if (head != null) {
			head = head.next;
			if (head == null) {
				tail = null;
			}
		}
		return pendingPost;
	}

	/**
	 * Waits once only, for at most a second. A wake without a post, or a second with none, gives
	 * null, so callers must handle null.
	 */
	synchronized PendingPost take() throws InterruptedException {
		if (head == null) {
			wait(1000);
		}
		return poll();
	}
}
