package unnamed;

/**
 * Static entry point that forwards every call to one lazily created shared TaskPool.
 */
public class TaskScheduler {

    private static TaskPool instance;

    // 스레드풀 가져오기
    private static TaskPool getPool() {
        // Double-checked lazy creation, so the pool exists only once the first task is submitted.
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    // The same pool serves every caller for the life of the process; nothing here
                    // shuts it down.
                    instance = new TaskPool(8, 8, 6);
                }
            }
        }
        return instance;
    }

    // 예약된 작업 제거 요청
    public static boolean removeScheduledTask(Runnable task) {
        return getPool().removeScheduledTask(task);
    }

    // UI 스레드에서 작업 실행
    public static void runOnUiThread(Runnable task) {
        getPool().runTaskOnUiThread(task);
    }

    // 딜레이 후 작업 실행
    public static void schedule(long delayMillis, Runnable task) {
        getPool().scheduleTask(delayMillis, task);
    }

    // 큐 기반 작업 예약
    public static void scheduleInQueue(Runnable task) {
        getPool().scheduleOnQueue(task);
    }

    // 일정 주기로 작업 반복 실행 (작업 실행 시간 포함)
    public static void scheduleTaskAtFixedRateIncludingTaskRunningTime(long delayMillis, long periodMillis, Runnable task) {
        getPool().scheduleTaskAtFixedRateIncludingTaskRunningTime(delayMillis, periodMillis, task);
    }

    // UI 스레드에서 딜레이 후 작업 실행
    public static void scheduleTaskOnUiThread(long delayMillis, Runnable task) {
        getPool().scheduleTaskOnUiThread(delayMillis, task);
    }
}
