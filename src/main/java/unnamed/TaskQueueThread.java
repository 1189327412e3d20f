package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Single worker thread that runs queued Runnables one at a time, in the order they were added.
 */
public final class TaskQueueThread extends Thread {

    private BlockingQueue<Object> queue; // 작업을 저장할 큐

    // 기본 생성자: 큐 초기화
    public TaskQueueThread() {
        queue = new LinkedBlockingQueue<Object>();
    }

    // 스레드 이름을 지정하는 생성자
    public TaskQueueThread(String name) {
        this();
        setName(name); // 이름 설정
    }

    // 스레드 실행 메소드
    @Override
    public final void run() {
        while (true) {
            try {
                // 큐에서 작업 가져오기 (비어있으면 기다림)
                Object job = queue.take();

                // 작업이 Runnable이 아닌 경우 종료
                if (!(job instanceof Runnable)) {
                    break;
                }

                ((Runnable) job).run(); // 작업 실행
            } catch (InterruptedException e) {
                // 인터럽트 발생 시 무시하고 계속 대기
            } catch (RuntimeException e) {
                // 작업에서 예외 발생 시 다음 작업을 계속 처리
            }
        }
    }

    // 새로운 작업을 큐에 추가
    public final void scheduleTask(Runnable task) {
        // The queue is unbounded, so add never blocks or fails for lack of capacity.
        queue.add(task);
    }
}
