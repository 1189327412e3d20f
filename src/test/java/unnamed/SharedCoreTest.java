package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.AboutActivity;
import com.fentedex.batterypro2018.activity.ChangeSkinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.lang.reflect.Field;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SharedCoreTest {

    /** Records the thread each handler ran on. */
    public static class Subscriber {
        final Map<String, Thread> threads = new ConcurrentHashMap<>();
        final CountDownLatch offMain = new CountDownLatch(2);
        final List<AutoSaverEvent> saverEvents = new CopyOnWriteArrayList<>();

        public void onEvent(ScreenOnEvent e) {
            threads.put("posting", Thread.currentThread());
        }

        public void onEventMainThread(ScreenOnEvent e) {
            threads.put("main", Thread.currentThread());
        }

        public void onEventBackgroundThread(ScreenOnEvent e) {
            threads.put("background", Thread.currentThread());
            offMain.countDown();
        }

        public void onEventAsync(ScreenOnEvent e) {
            threads.put("async", Thread.currentThread());
            offMain.countDown();
        }

        public void onEvent(AutoSaverEvent e) {
            saverEvents.add(e);
        }
    }

    /** Each handler runs on its thread mode; after unregister nothing is delivered. */
    @Test
    public void deliversByThreadModeAndStopsAfterUnregister() throws Exception {
        EventBus bus = EventBus.getDefault();
        Subscriber s = new Subscriber();
        bus.register(s);
        assertTrue(bus.isRegistered(s));
        Thread main = Thread.currentThread();

        bus.post(new ScreenOnEvent());
        assertTrue(s.offMain.await(5, TimeUnit.SECONDS));
        assertSame(main, s.threads.get("posting"));
        assertSame(main, s.threads.get("main"));
        assertNotSame(main, s.threads.get("background"));
        assertNotSame(main, s.threads.get("async"));

        // Posted from a worker: the main-thread handler waits for the main looper.
        s.threads.clear();
        Thread worker = new Thread(() -> bus.post(new ScreenOnEvent()));
        worker.start();
        worker.join();
        assertSame(worker, s.threads.get("posting"));
        assertSame(worker, s.threads.get("background"));
        assertFalse(s.threads.containsKey("main"));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(main, s.threads.get("main"));

        bus.unregister(s);
        assertFalse(bus.isRegistered(s));
        s.threads.clear();
        bus.post(new ScreenOnEvent());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.threads.isEmpty());
    }

    /**
     * The auto-saver switch written by AppUtils2.openAutoSaver is the LocalSetting key that
     * BatterySaverActivity and LocalService read, and LocalService is told through the bus.
     */
    @Test
    public void autoSaverSwitchIsOneKeyOnBothPaths() {
        Context ctx = RuntimeEnvironment.getApplication();
        Subscriber s = new Subscriber();
        EventBus.getDefault().register(s);
        assertFalse(AppUtils2.isOpenAutoSaverLocal(ctx));

        AppUtils2.openAutoSaver(ctx);

        assertTrue(SharedPrefsUtils.getLocalSettingShared(ctx).getBoolean("auto_saver", false));
        assertTrue(AppUtils2.isOpenAutoSaverLocal(ctx));
        assertEquals(1, s.saverEvents.size());
        assertTrue(s.saverEvents.get(0).isSwitcher());
        EventBus.getDefault().unregister(s);
    }

    /** J-E-24: the auto-save offer needs 5 minutes off and is made at most three times a day. */
    @Test
    public void autoSaveOfferIsLimitedPerDay() {
        Context ctx = RuntimeEnvironment.getApplication();
        long longAgo = System.currentTimeMillis() - 10 * 60 * 1000L;
        assertFalse(AppUtils2.isAutoSaveBattery(ctx, System.currentTimeMillis() - 60 * 1000L));
        for (int i = 0; i < 3; i++) {
            assertTrue(AppUtils2.isAutoSaveBattery(ctx, longAgo));
            AppUtils2.updateAutoSaveBatteryTimes(ctx);
        }
        assertFalse(AppUtils2.isAutoSaveBattery(ctx, longAgo));
        SharedPrefsUtils.getRemoteStatShared(ctx).edit().putString("auto_save_battery_date", "2000-01-01").commit();
        assertTrue(AppUtils2.isAutoSaveBattery(ctx, longAgo));
    }

    /** Queued tasks run one at a time in order; removeScheduledTask stops a periodic task. */
    @Test
    public void queuedTasksRunInOrderAndRemovedPeriodicTaskStops() throws Exception {
        List<Integer> seen = new CopyOnWriteArrayList<>();
        CountDownLatch queued = new CountDownLatch(1);
        TaskScheduler.scheduleInQueue(() -> {
            throw new IllegalStateException("a failing task leaves the queue running");
        });
        for (int i = 0; i < 5; i++) {
            final int n = i;
            TaskScheduler.scheduleInQueue(() -> seen.add(n));
        }
        TaskScheduler.scheduleInQueue(queued::countDown);
        assertTrue(queued.await(5, TimeUnit.SECONDS));
        assertEquals(List.of(0, 1, 2, 3, 4), seen);

        AtomicInteger runs = new AtomicInteger();
        CountDownLatch twice = new CountDownLatch(2);
        Runnable task = () -> {
            runs.incrementAndGet();
            twice.countDown();
        };
        TaskScheduler.scheduleTaskAtFixedRateIncludingTaskRunningTime(0, 20, task);
        assertTrue(twice.await(5, TimeUnit.SECONDS));

        assertTrue(TaskScheduler.removeScheduledTask(task));
        Thread.sleep(50);
        int stopped = runs.get();
        Thread.sleep(200);
        assertEquals(stopped, runs.get());
        assertFalse(TaskScheduler.removeScheduledTask(task));
    }

    /** A screen's icon is its xml descriptor's glyph, drawn at the given dp size in the skin's icon_color. */
    @Test
    public void iconGlyphIsDrawnAtItsSizeInTheSkinColour() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.getLocalSettingShared(ctx).edit().putString("theme", "3").commit();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Drawable icon = ((ImageView) about.findViewById(R.id.share_img_about)).getDrawable();
        int px = Math.round(24 * ctx.getResources().getDisplayMetrics().density);
        assertEquals(px, icon.getIntrinsicWidth());
        Canvas canvas = new Canvas(Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888));
        icon.draw(canvas);
        ShadowCanvas.TextHistoryEvent glyph = shadowOf(canvas).getDrawnTextEvent(0);
        assertEquals("\u21EA", glyph.text);
        assertEquals(0xFFFFCDD2, glyph.paint.getColor());
        assertEquals(px, glyph.paint.getTextSize(), 0.5f);
    }

    /** Requests a screen queued under itself are dropped when it goes; others' requests still run. */
    @Test
    public void screenRequestsAreDroppedWhenItIsDestroyed() throws Exception {
        ActivityController<ChangeSkinActivity> controller = Robolectric.buildActivity(ChangeSkinActivity.class).setup();
        ChangeSkinActivity screen = controller.get();
        Field field = ChangeSkinActivity.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        RequestManager queue = (RequestManager) field.get(screen);
        CountDownLatch busy = new CountDownLatch(4);
        CountDownLatch interrupted = new CountDownLatch(4);
        CountDownLatch othersRan = new CountDownLatch(1);
        AtomicInteger dropped = new AtomicInteger();
        for (int i = 0; i < 4; i++) {
            queue.add(screen, () -> {
                busy.countDown();
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    interrupted.countDown();
                }
            });
        }
        queue.add(screen, dropped::incrementAndGet);
        queue.add(this, othersRan::countDown);
        assertTrue(busy.await(5, TimeUnit.SECONDS));

        controller.pause().stop().destroy();
        assertTrue(interrupted.await(5, TimeUnit.SECONDS));
        assertTrue(othersRan.await(5, TimeUnit.SECONDS));
        assertEquals(0, dropped.get());
    }
}
