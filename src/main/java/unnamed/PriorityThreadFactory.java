package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds named non-daemon threads with a fixed priority for one pool.
 */
public final class PriorityThreadFactory implements ThreadFactory {

    /**
     * 스레드 풀의 고유 번호를 매기기 위한 정적 카운터
     */
    private static final AtomicInteger poolCount = new AtomicInteger(1);

    /**
     * 이 스레드 팩토리에서 생성된 스레드 번호를 기록하는 카운터
     */
    private final AtomicInteger threadCount = new AtomicInteger(1);

    /**
     * 모든 생성된 스레드가 소속될 스레드 그룹
     */
    private final ThreadGroup group;

    /**
     * 생성될 스레드 이름의 접두사
     */
    private final String namePrefix;

    /**
     * 생성할 스레드의 우선순위 (예: Thread.MIN_PRIORITY ~ Thread.MAX_PRIORITY)
     */
    private int priority = 5;

    /**
     * 생성자 - 지정된 우선순위로 스레드 팩토리 초기화
     *
     * @param priority 생성할 스레드의 우선순위 (스레드 생성 시 setPriority에 적용됨)
     */
    public PriorityThreadFactory(int priority) {
        this.priority = priority;

        // 보안 관리자로부터 스레드 그룹 결정
        SecurityManager secMgr = System.getSecurityManager();
        // Threads join the security manager's group when there is one, otherwise the creating
        // thread's group.
        group = (secMgr != null) ? secMgr.getThreadGroup() : Thread.currentThread().getThreadGroup();

        // 스레드 팩토리별 이름 접두사 구성
        namePrefix = "optimize-master-pool-" + poolCount.getAndIncrement() + "-thread-";
    }

    /**
     * 새 스레드를 생성하여 반환
     *
     * @param r 스레드에서 실행할 Runnable
     * @return 설정된 우선순위와 이름을 가진 새로운 스레드
     */
    @Override
    public final Thread newThread(Runnable r) {
        // 새 스레드 생성 (그룹, 실행 대상, 이름, 스택 크기 지정)
        Thread thread = new Thread(group, r, namePrefix + threadCount.getAndIncrement(), 0);

        // 데몬 스레드인 경우 사용자 스레드로 설정
        if (thread.isDaemon()) thread.setDaemon(false);

        // 우선순위 설정
        thread.setPriority(priority);

        return thread;
    }
}
