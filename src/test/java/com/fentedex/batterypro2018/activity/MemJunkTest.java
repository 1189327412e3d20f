package com.fentedex.batterypro2018.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;


import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.JunkSizeBean;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import unnamed.CleanJunkBeginEvent;
import unnamed.CleanJunkEvent;
import unnamed.EventBus;
import unnamed.JunkEngine;
import unnamed.JunkFileUtils;
import unnamed.JunkGroup;
import unnamed.JunkItem;
import unnamed.JunkSizeEvent;
import unnamed.MemoryEngine;
import unnamed.ProcessItem;
import unnamed.ScanStartEvent;

@RunWith(RobolectricTestRunner.class)
@Config(application = PBApplication.class)
public class MemJunkTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static File file(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    private static ActivityManager runGame(Application app) {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(game);
        final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 4242, new String[]{"com.example.game"}),
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()})));
        MemoryEngine.getInstance(app);
        return am;
    }

    @Test
    public void boostScanListsRunningAppsClearsClipboardAndForceStopKillsTheChosenOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final ActivityManager am = runGame(app);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "secret text"));

        final MemoryBoostActivity activity = Robolectric.buildActivity(MemoryBoostActivity.class).setup().get();
        waitFor(() -> activity.scanDone);
        ListView list = activity.findViewById(R.id.swipProcessList);
        assertEquals(2, list.getAdapter().getCount()); // the clipboard row and the game; the app itself is hidden
        assertTrue(((ProcessItem) list.getAdapter().getItem(0)).clipboardEntry);
        activity.showProcessDialog(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clipboard_clean).performClick();
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ProcessItem row = (ProcessItem) list.getAdapter().getItem(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Game", row.getName());
        assertTrue(row.checked);

        activity.showProcessDialog(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_process_dg_force_stop).performClick();
        waitFor(() -> "com.example.game".equals(shadowOf(am).getBackgroundPackage()));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void coolersMeasureStopAppsAndOpenTheirResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final ActivityManager am = runGame(app);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 420));

        BatteryCoolingActivity battery = Robolectric.buildActivity(BatteryCoolingActivity.class).setup().get();
        assertEquals("42°C", ((TextView) battery.findViewById(R.id.tv_cooler_temp)).getText().toString());
        Intent next = waitForStart(battery);
        assertEquals(BatteryCoolingResultActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("check", true));
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

        CPUCoolerActivity cpu = Robolectric.buildActivity(CPUCoolerActivity.class).setup().get();
        next = waitForStart(cpu);
        assertEquals(CPUCoolerResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));
        assertEquals(0, next.getIntExtra("startTemp", -1)); // no CPU sensor under the test runner
    }

    private static Intent waitForStart(android.app.Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (started[0] == null) {
                started[0] = shadowOf(activity).getNextStartedActivity();
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Sizes arrive as JunkSizeEvent, as the scan screen and the clean tab receive them. */
    public static class SizeCatcher {
        volatile JunkSizeBean result;

        public void onEvent(JunkSizeEvent event) {
            result = event.junkInfo;
        }
    }

    @Test
    public void junkScanFindsAndSizesFilesByGroupAndCleansWhatIsChosen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        File cache = file(app.getCacheDir(), "img.cache", 1000);
        File log = file(new File(sd, "logs"), "x.log", 200);
        File apk = file(new File(sd, "Download"), "old.apk", 300);
        File ad = file(new File(sd, "gdtdownload"), "banner.png", 400);
        File residual = file(new File(sd, "Android/data/com.gone.app"), "save.dat", 50);
        File empty = new File(sd, "emptydir");
        empty.mkdirs();

        JunkEngine.getInstance(app);
        final SizeCatcher catcher = new SizeCatcher();
        EventBus.getDefault().register(catcher);
        EventBus.getDefault().post(new ScanStartEvent());
        waitFor(() -> catcher.result != null);
        EventBus.getDefault().unregister(catcher);
        assertEquals(1000 + 200 + 300, catcher.result.cacheSize);
        assertEquals(400, catcher.result.adSize);
        assertEquals(50, catcher.result.residualSize);
        assertEquals(1950, catcher.result.totalSize);

        // The scan file as JunkScanActivity loads it; the log row is left unchecked.
        JSONArray scanned = new JSONArray(JunkFileUtils.readScanJunkFile(app));
        JSONArray request = new JSONArray();
        JunkItem residualItem = null;
        for (int i = 0; i < scanned.length(); i++) {
            JunkGroup group = new JunkGroup();
            JSONArray items = scanned.getJSONObject(i).getJSONArray("items");
            java.util.ArrayList<JunkItem> list = new java.util.ArrayList<>();
            for (int j = 0; j < items.length(); j++) {
                JunkItem item = new JunkItem(items.getString(j));
                if (item.getContent().junkType == 5) {
                    item.checkType = 0;
                }
                if (item.getContent().category == 3) {
                    residualItem = item;
                } else {
                    list.add(item);
                }
            }
            group.setItems(list);
            request.put(group.toJson());
        }
        JunkFileUtils.writeCleanJunkFile(app, request.toString());
        EventBus.getDefault().post(new CleanJunkBeginEvent());
        assertFalse(cache.exists());
        assertFalse(apk.exists());
        assertFalse(ad.exists());
        assertFalse(empty.exists());
        assertTrue(log.exists());
        assertTrue(residual.exists());

        // One item through its dialog's path: the single-item file and CleanJunkEvent.
        JunkFileUtils.writeSingleCleanJunkFile(app, residualItem.toJson());
        EventBus.getDefault().post(new CleanJunkEvent(2, 0, -1));
        assertFalse(residual.exists());
        assertTrue(log.exists());
    }
}
