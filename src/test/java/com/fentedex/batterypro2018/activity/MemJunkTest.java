package com.fentedex.batterypro2018.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.service.LocalService;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.BatteryUtils;
import unnamed.EventBus;
import unnamed.JunkEngine;
import unnamed.LockScreenHelper;
import unnamed.MemoryEngine;
import unnamed.OverheatIntroduceDialog;
import unnamed.SharedPrefsUtils;

/** Memory boost, the coolers and junk, each run from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PBApplication.class, shadows = MemJunkTest.RunningApps.class)
public class MemJunkTest {

    /** The device's process table as the run sets it: each pid's PSS, and the packages killed. */
    @Implements(ActivityManager.class)
    public static class RunningApps extends ShadowActivityManager {
        static final List<String> killed = new CopyOnWriteArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPss = pids[i] * 10; // KB
            }
            return infos;
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            super.killBackgroundProcesses(packageName);
        }
    }

    private Application app;

    @Before
    public void startTheApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The engines are singletons that outlive a test in this JVM: each test's LocalService makes its own.
        for (Class<?> engine : new Class<?>[]{MemoryEngine.class, JunkEngine.class}) {
            Object old = ReflectionHelpers.getStaticField(engine, "instance");
            if (old != null) {
                EventBus.getDefault().unregister(old);
                ReflectionHelpers.setStaticField(engine, "instance", null);
            }
        }
        RunningApps.killed.clear();
        PowerBatteryRemoteService service = Robolectric.buildService(PowerBatteryRemoteService.class).create().get();
        Intent bind = new Intent(app, PowerBatteryRemoteService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PowerBatteryRemoteService.class), service.onBind(bind));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 420));
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        String[][] apps = {{"com.example.game", "Game"}, {"com.example.chat", "Chat"}, {"com.example.mail", "Mail"}};
        int pid = 5120; // 50 MB, 20 MB and 10 MB
        for (String[] one : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = one[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = one[0];
            info.applicationInfo.nonLocalizedLabel = one[1];
            shadowOf(app.getPackageManager()).installPackage(info);
            running.add(new ActivityManager.RunningAppProcessInfo(one[0], pid, new String[]{one[0]}));
            pid = pid == 5120 ? 2048 : 1024;
        }
        running.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()}));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(running);
    }

    /** The main screen, and the LocalService it starts (the host creates it), which runs both engines. */
    private Main2Activity main() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !LocalService.class.getName().equals(started.getComponent().getClassName())) {
        }
        Robolectric.buildService(LocalService.class, started).create();
        idle(100);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.main_more).performClick();
        return main;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main looper and the bus's background workers run until done, 250 ms of looper time a step. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            idle(250);
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** The activity the app starts next (passing over service starts), created from its intent. */
    private <T extends Activity> T open(Class<T> type) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next[0] = started;
            }
            return next[0] != null;
        });
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void memoryBoostListsRunningAppsClearsTheClipboardAndKillsTheChosenApps() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "secret text"));
        Main2Activity main = main();
        // From API 26 the drawer row plays the animation only, and the result shows nothing freed.
        main.findViewById(R.id.menu_memory_boost).performClick();
        open(MemoryBoostActivityForAndroidO.class);
        MemoryBoostResultActivity shown = open(MemoryBoostResultActivity.class);
        assertEquals("0.0", text(shown.getWindow().getDecorView(), R.id.tv_junk_size));
        assertTrue(SharedPrefsUtils.getLocalStatShared(app).getLong("action_memory_boost_time", 0) > 0);
        // Below API 26 it opens the scanning screen.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            main.findViewById(R.id.menu_memory_boost).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        final MemoryBoostActivity boost = open(MemoryBoostActivity.class);
        waitFor(() -> boost.scanDone);

        // The clipboard row first, then the apps by memory; the app itself is hidden.
        ListView list = boost.findViewById(R.id.swipProcessList);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(boost.getString(R.string.clipboard), text(row(list, 0), R.id.tv_processname));
        assertEquals("Game", text(row(list, 1), R.id.tv_processname));
        assertEquals("50.0MB", text(row(list, 1), R.id.tv_mem));
        assertEquals("20.0MB", text(row(list, 2), R.id.tv_mem));

        // Mail is uninstalled while the screen is open; Chat is stopped from its dialog.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mail")));
        idle(100);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_process_dg_force_stop).performClick();
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_clipboard_clean).performClick();
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        waitFor(() -> RunningApps.killed.size() == 2);
        assertEquals(new TreeSet<>(Arrays.asList("com.example.chat", "com.example.mail")), new TreeSet<>(RunningApps.killed));
        assertEquals(1, list.getAdapter().getCount());

        // Unchecked, Game is not boosted; checked again, the boost kills it and the result shows its size.
        row(list, 0).findViewById(R.id.check_layout).performClick();
        boost.findViewById(R.id.bt_boost).performClick();
        assertEquals(boost.getString(R.string.select_one), ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.check_layout).performClick();
        boost.findViewById(R.id.bt_boost).performClick();
        MemoryBoostResultActivity result = open(MemoryBoostResultActivity.class);
        assertEquals("com.example.game", RunningApps.killed.get(2));
        assertEquals("50.0 MB", text(result.getWindow().getDecorView(), R.id.current_clean_size));
        idle(4000);
        assertTrue(result.findViewById(R.id.current_clean_size).isShown());
    }

    @Test
    public void restartBannerShowsTheCountFromTheNotificationExtras() {
        org.robolectric.android.controller.ActivityController<MemoryBoostActivity> controller = Robolectric.buildActivity(
                MemoryBoostActivity.class, new Intent(app, MemoryBoostActivity.class).putExtra("fromRestartServiceNotify", true)
                        .putExtra("auto_count", 7).putExtra("auto_pkg", "com.example.game")).setup();
        View root = controller.get().getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_restartPro).getVisibility());
        assertTrue(text(root, R.id.tv_restartpro).contains("7"));
        controller.destroy();
    }

    @Test
    public void coolersReadTheRunsTemperaturesStopAppsAndShowTheirResults() throws Exception {
        Main2Activity main = main();
        main.findViewById(R.id.menu_battery_cooler_layout).performClick();
        BatteryCoolingActivity battery = open(BatteryCoolingActivity.class);
        assertEquals("42°C", text(battery.getWindow().getDecorView(), R.id.tv_cooler_temp));
        battery.findViewById(R.id.iv_overheat_info).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof OverheatIntroduceDialog);
        BatteryCoolingResultActivity batteryResult = open(BatteryCoolingResultActivity.class);
        assertEquals(Arrays.asList("com.example.game", "com.example.chat", "com.example.mail"), RunningApps.killed);
        assertFalse(battery.getString(R.string.do_not_need_to_cooling_again)
                .equals(text(batteryResult.getWindow().getDecorView(), R.id.protected_apps_title)));
        assertTrue(SharedPrefsUtils.getLocalStatShared(app).getLong("battery_cooling_quit_result_time", 0) > 0);
        idle(4000);
        assertTrue(batteryResult.findViewById(R.id.protected_apps_title).isShown());

        // The CPU cooler from the toolbar's deep link; the drawer offers it only with a CPU sensor.
        SharedPrefsUtils.getLocalStatShared(app).edit().putBoolean("splash_smart_lock_display", true)
                .putBoolean("first_enter_guide", false).putInt("lanuch_times", 3).commit();
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)
                .putExtra("from", "toolbar").putExtra("toolbar_type", 17)).setup();
        CPUCoolerActivity cpu = open(CPUCoolerActivity.class);
        int temp = BatteryUtils.getCpuTemp(app, LockScreenHelper.LockShowType.LOCAL);
        assertEquals(temp + "°C", text(cpu.getWindow().getDecorView(), R.id.tv_cooler_temp));
        CPUCoolerResultActivity cpuResult = open(CPUCoolerResultActivity.class);
        String drop = text(cpuResult.getWindow().getDecorView(), R.id.current_clean_size);
        assertTrue(drop, drop.matches("[345]°C"));
        assertEquals(temp - (drop.charAt(0) - '0'), SharedPrefsUtils.getLocalStatShared(app).getInt("last_cpu_cooler_temp", -1));
    }

    @Test
    public void junkScanSizesTheRunsFilesByGroupAndCleansOneItemThenTheRest() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        File cache = file(app.getCacheDir(), "img.cache", 2048);
        File log = file(new File(sd, "logs"), "x.log", 512);
        File apk = file(new File(sd, "Download"), "old.apk", 512);
        File ad = file(new File(sd, "gdtdownload"), "banner.png", 2048);
        File residual = file(new File(sd, "Android/data/com.gone.app"), "save.dat", 1024);
        File empty = new File(sd, "emptydir");
        empty.mkdirs();
        File kept = file(new File(sd, "Music"), "song.mp3", 4096);

        Main2Activity main = main();
        main.findViewById(R.id.menu_junk_clean_layout).performClick();
        final JunkScanActivity scan = open(JunkScanActivity.class);
        final View cleanButton = scan.findViewById(R.id.rl_clean);
        waitFor(cleanButton::isEnabled);
        ListView list = scan.findViewById(R.id.sh_list);
        assertEquals("6.0", text(list, R.id.tv_junk_size));
        assertEquals("KB", text(list, R.id.tv_junk_unit));
        // The group headers: cache junk (app cache, APK, log, empty folder), ad cache, residual files.
        List<String> sizes = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            TextView size = row(list, i).findViewById(R.id.tv_group_size);
            if (size != null) {
                sizes.add(size.getText().toString());
            }
        }
        assertEquals(Arrays.asList("3.0KB", "2.0KB", "1.0KB"), sizes);

        // The cache group opens by itself: the APK row is unchecked, the log row is cleaned alone through its dialog.
        row(list, rowNamed(list, scan.getString(R.string.junk_apk_files))).findViewById(R.id.iv_junk_check).performClick();
        assertEquals("5.5", text(list, R.id.tv_junk_size));
        int logRow = rowNamed(list, scan.getString(R.string.junk_log_files));
        list.performItemClick(null, logRow, logRow);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_junk_clean).performClick();
        assertFalse(log.exists());
        assertTrue(cache.exists() && apk.exists() && ad.exists() && residual.exists() && empty.exists());
        assertEquals("5.0", text(list, R.id.tv_junk_size));

        cleanButton.performClick();
        CleanResultActivity result = open(CleanResultActivity.class);
        assertFalse(cache.exists() || ad.exists() || residual.getParentFile().exists() || empty.exists());
        assertTrue(apk.exists() && kept.exists() && cache.getParentFile().exists());
        assertTrue(SharedPrefsUtils.getRemoteStatShared(app).getLong("latest_junk_clean_click_time", 0) > 0);
        assertEquals("5.0 KB", text(result.getWindow().getDecorView(), R.id.current_clean_size));
        idle(4000);
        assertTrue(result.findViewById(R.id.current_clean_size).isShown());

        // back (taken once the animations end) on the main screen, the clean tab shows its cleaned state instead of scanning again
        waitFor(() -> {
            result.onBackPressed();
            return result.isFinishing();
        });
        Main2Activity back = open(Main2Activity.class);
        back.findViewById(R.id.rl_title_clean).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, back.findViewById(R.id.clean_complete).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.btn_clean).getVisibility());
    }

    @Test
    public void junkCleanSizesAppDataAndHandsOffToTheCleanerApp() throws Exception {
        JunkCleanActivity junk = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        // the folders are sized on the task pool; the count then rises for 5 s
        waitFor(() -> "100".equals(text(junk.getWindow().getDecorView(), R.id.junks_MB)));
        junk.findViewById(R.id.bt_Clean_Up_Now).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fentedex.powerclean&referrer=channel%3Dpower_battery%26sub_ch%3Djunk_clean",
                store.getDataString());
    }

    private static int rowNamed(ListView list, String name) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            TextView text = row(list, i).findViewById(R.id.tv_junk_name);
            if (text != null && name.equals(text.getText().toString())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static File file(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }
}
