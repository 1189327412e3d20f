package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The threads behind TaskScheduler: a pool for immediate tasks, a scheduled pool for delayed
 * and periodic ones, one serial queue thread, and the UI thread.
 */
public class TaskPool {

    private final ExecutorService executor;
    private final ScheduledExecutorService scheduler;
    private final TaskQueueThread queueThread = new TaskQueueThread("task-queue");
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Map<Runnable, Future<?>> scheduled = new ConcurrentHashMap<Runnable, Future<?>>();

    public TaskPool(int poolSize, int scheduledPoolSize, int priority) {
        PriorityThreadFactory factory = new PriorityThreadFactory(priority);
        // Core size equals max size, so no more than poolSize threads run and extra tasks wait in
        // the unbounded queue. allowCoreThreadTimeOut lets idle threads end after 60 seconds.
        executor = new ThreadPoolExecutor(poolSize, poolSize, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
        scheduler = new ScheduledThreadPoolExecutor(scheduledPoolSize, factory);
        queueThread.start();
    }

    public void scheduleTask(long delayMillis, final Runnable task) {
        // A zero or negative delay runs at once and is not tracked, so removeScheduledTask cannot
        // cancel it.
        if (delayMillis <= 0) {
            executor.execute(task);
            return;
        }
        // Keyed by the Runnable itself. Scheduling the same one twice keeps only the latest
        // Future, so the earlier run can no longer be cancelled.
        scheduled.put(task, scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // Removed before running, so a task already under way is no longer reported as
                // pending.
                scheduled.remove(task);
                task.run();
            }
        }, delayMillis, TimeUnit.MILLISECONDS));
    }

    public void scheduleOnQueue(Runnable task) {
        queueThread.scheduleTask(task);
    }

    /** Runs every periodMillis from start to start, so the period includes the task's own time. */
    public void scheduleTaskAtFixedRateIncludingTaskRunningTime(long delayMillis, long periodMillis, Runnable task) {
        // Stays tracked until removed. If a run overruns the period, the next starts late but
        // never overlaps it.
        scheduled.put(task, scheduler.scheduleAtFixedRate(task, delayMillis, periodMillis, TimeUnit.MILLISECONDS));
    }

    public void runTaskOnUiThread(Runnable task) {
        uiHandler.post(task);
    }

    public void scheduleTaskOnUiThread(long delayMillis, Runnable task) {
        // Not tracked in scheduled, yet removeScheduledTask still drops it through
        // removeCallbacks.
        uiHandler.postDelayed(task, delayMillis);
    }

    /** Cancels a delayed or periodic task; true when one was pending. */
    public boolean removeScheduledTask(Runnable task) {
        uiHandler.removeCallbacks(task);
        Future<?> future = scheduled.remove(task);
        // cancel(false) lets a run already under way finish.
        return future != null && future.cancel(false);
    }
}
