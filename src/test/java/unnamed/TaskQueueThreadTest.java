package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TaskQueueThreadTest {

    /** J7: queued tasks run one at a time in the order they were added. */
    @Test
    public void runsQueuedTasksInOrder() throws Exception {
        TaskQueueThread thread = new TaskQueueThread("queue");
        List<Integer> seen = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            final int n = i;
            thread.scheduleTask(() -> seen.add(n));
        }
        thread.scheduleTask(done::countDown);
        thread.start();
        done.await(5, TimeUnit.SECONDS);
        assertEquals(List.of(0, 1, 2, 3, 4), seen);
    }
}
