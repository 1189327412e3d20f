package unnamed;

/**
 * Runs each posted event on EventBus2's executor; each enqueue schedules exactly one run.
 */
final class AsyncPoster2 implements Runnable {

    private final EventBus2 bus;
    private final PostQueue2 pendingQueue;

    // 이벤트와 타입 정보를 PostQueue에 추가하고 실행 예약
    public void enqueue(EventType eventType, Object msg) {
        // PendingPost를 생성하면서 eventType, msg 설정
        PendingPost2 pendingPost = PendingPost2.obtain(eventType, msg);
        // 큐에 추가
        pendingQueue.enqueue(pendingPost);
        // Executor 실행
        EventBus2.executor.execute(this);
    }

    @Override
    public void run() {
        // 큐에서 PendingPost 하나를 가져옴
        PendingPost2 pendingPost = pendingQueue.poll();

        if (pendingPost == null) {
            // An empty queue here means runs and posts went out of step.
            throw new IllegalStateException("No pending post available");
        }

        // 이벤트 처리 실행
        bus.invokeSubscriber(pendingPost);
    }

    // 생성자: 이벤트 버스 인스턴스와 큐 초기화
    AsyncPoster2(EventBus2 bus) {
        this.bus = bus;
        this.pendingQueue = new PostQueue2();
     }
}
