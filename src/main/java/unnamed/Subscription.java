package unnamed;

import java.lang.reflect.Method;

/** One handler method of one registered subscriber. */
final class Subscription {

	final Object subscriber;
	final Method method;
	final int threadMode;
	final Class<?> eventType;
	/**
	 * Volatile, so a change made on one thread is seen by every other without locking.
	 */
	volatile boolean active = true;

	Subscription(Object subscriber, Method method, int threadMode, Class<?> eventType) {
		this.subscriber = subscriber;
		this.method = method;
		this.threadMode = threadMode;
		this.eventType = eventType;
	}
}
