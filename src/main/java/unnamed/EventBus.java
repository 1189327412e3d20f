package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's event bus. Handlers are public methods with one parameter, found by name:
 * onEvent (posting thread), onEventMainThread, onEventBackgroundThread (one serial
 * background thread) and onEventAsync (a pool task per event).
 */
public class EventBus {

	/**
	 * Thread modes returned by threadMode(); -1 marks a method that is not a handler.
	 */
	static final int POSTING = 0, MAIN = 1, BACKGROUND = 2, ASYNC = 3;

	/**
	 * Static, so every bus instance shares it; the pool creates threads as needed.
	 */
	public static ExecutorService executor = Executors.newCachedThreadPool();

	private static volatile EventBus defaultInstance;

	/**
	 * Copy-on-write, so post() can iterate without the lock while register and unregister change
	 * the list.
	 */
	private final List<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// AsyncPoster runs its queue on one task at a time: the background thread mode.
	private final AsyncPoster backgroundPoster = new AsyncPoster(this);
	// BackgroundPoster runs one pool task per event: the async thread mode.
	private final BackgroundPoster asyncPoster = new BackgroundPoster(this);

	/**
	 * Double-checked locking; the volatile field makes a fully built instance visible to other
	 * threads.
	 */
	public static EventBus getDefault() {
		if (defaultInstance == null) {
			synchronized (EventBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new EventBus();
				}
			}
		}
		return defaultInstance;
	}

	/**
	 * Registering the same object again does nothing; the check compares by identity.
	 */
	public synchronized void register(Object subscriber) {
		if (isRegistered(subscriber)) {
			return;
		}
		// Walks up from the subclass and stops at the first java. or android. class.
		for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("java.") || name.startsWith("android.")) {
				break;
			}
			for (Method method : c.getDeclaredMethods()) {
				int mode = threadMode(method.getName());
				Class<?>[] params = method.getParameterTypes();
				if (mode < 0 || params.length != 1 || !Modifier.isPublic(method.getModifiers())
						|| Modifier.isStatic(method.getModifiers()) || method.isBridge()
						|| overridden(subscriber, method)) {
					continue;
				}
				// Public methods of a non-public class still need this before Method.invoke.
				method.setAccessible(true);
				subscriptions.add(new Subscription(subscriber, method, mode, params[0]));
			}
		}
	}

	private boolean overridden(Object subscriber, Method method) {
		for (Subscription s : subscriptions) {
			if (s.subscriber == subscriber && s.method.getName().equals(method.getName())
					&& s.eventType == method.getParameterTypes()[0]) {
				return true;
			}
		}
		return false;
	}

	private static int threadMode(String name) {
		if ("onEvent".equals(name)) return POSTING;
		if ("onEventMainThread".equals(name)) return MAIN;
		if ("onEventBackgroundThread".equals(name)) return BACKGROUND;
		if ("onEventAsync".equals(name)) return ASYNC;
		return -1;
	}

	public synchronized boolean isRegistered(Object subscriber) {
		for (Subscription s : subscriptions) {
			if (s.subscriber == subscriber) {
				return true;
			}
		}
		return false;
	}

	public synchronized void unregister(Object subscriber) {
		List<Subscription> gone = new ArrayList<Subscription>();
		for (Subscription s : subscriptions) {
			if (s.subscriber == subscriber) {
				// Set inactive so events already queued for this subscriber are dropped when they
				// run.
				s.active = false;
				gone.add(s);
			}
		}
		subscriptions.removeAll(gone);
	}

	public void post(Object event) {
		boolean onMain = Looper.myLooper() == Looper.getMainLooper();
		for (final Subscription s : subscriptions) {
			// isInstance also matches subclasses of the handler's type; a null event matches no
			// handler.
			if (!s.eventType.isInstance(event)) {
				continue;
			}
			switch (s.threadMode) {
			case MAIN:
				// On the main thread the handler runs immediately; otherwise it is posted to run
				// later.
				if (onMain) {
					invokeSubscriber(s, event);
				} else {
					final Object e = event;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							invokeSubscriber(s, e);
						}
					});
				}
				break;
			case BACKGROUND:
				// Only posts made on the main thread are queued; on any other thread the handler
				// runs there.
				if (onMain) {
					backgroundPoster.enqueue(s, event);
				} else {
					invokeSubscriber(s, event);
				}
				break;
			case ASYNC:
				asyncPoster.enqueue(s, event);
				break;
			default:
				invokeSubscriber(s, event);
			}
		}
	}

	void invokeSubscriber(PendingPost pendingPost) {
		Subscription subscription = pendingPost.subscription;
		Object event = pendingPost.event;
		// The fields are read first because release hands the object back for reuse.
		PendingPost.release(pendingPost);
		invokeSubscriber(subscription, event);
	}

	void invokeSubscriber(Subscription subscription, Object event) {
		if (!subscription.active) {
			return;
		}
		try {
			subscription.method.invoke(subscription.subscriber, event);
		} catch (InvocationTargetException e) {
			Log.e("Event", "Could not dispatch event: " + event.getClass() + " to "
					+ subscription.subscriber.getClass(), e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
