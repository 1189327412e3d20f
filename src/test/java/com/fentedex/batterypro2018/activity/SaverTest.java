package com.fentedex.batterypro2018.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.app.usage.UsageStatsManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;
import com.fentedex.batterypro2018.model.database.WhiteListBean;
import com.fentedex.batterypro2018.service.PowerBatteryAccessibilityService;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;
import com.fentedex.batterypro2018.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.AppUtils;
import unnamed.BatteryService;
import unnamed.BroadcastActions;
import unnamed.IabHelper;
import unnamed.RunningAppInfo;
import unnamed.SharedPrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class SaverTest {
    private static final String APP = "com.example.drain";
    private static final String OTHER = "com.example.other";

    private Application app;
    private BatteryService remote;
    private final List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PowerBatteryRemoteService service = Robolectric.buildService(PowerBatteryRemoteService.class).create().get();
        Intent intent = new Intent(app, PowerBatteryRemoteService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PowerBatteryRemoteService.class),
                service.onBind(intent));
        remote = BatteryService.Stub.asInterface(service.onBind(intent));
        remote.deleteWhiteList(APP); // the database outlives each test of the class

        install(APP);

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 50);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4000);
        app.sendStickyBroadcast(battery);
    }

    /** Installs a user app and makes it, with those installed before, the running processes. */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = 10123 + running.size();
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        running.add(new ActivityManager.RunningAppProcessInfo(pkg, 4321 + running.size(), new String[]{pkg}));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(running);
    }

    /** Grants the overlay permission and turns the accessibility service on, as Strong save needs. */
    private void enableStrongSave() {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, PowerBatteryAccessibilityService.class).flattenToString());
    }

    /** The started activities, each under its class name, or its action when it has no class. */
    private Map<String, Intent> started() {
        Map<String, Intent> all = new HashMap<>();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            all.put(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction(), i);
        }
        return all;
    }

    /** Runs the main looper and the worker threads for about the given time. */
    private void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            SystemClock.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the looper while real time passes too, for the workers that sleep, until done holds. */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            run(100);
        }
    }

    private GridView scanToGrid() {
        BatterySaverActivity activity = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        run(8000);
        return (GridView) activity.findViewById(R.id.gv_apps);
    }

    @Test
    public void scanListsTheRunningAppAndStrongSaveStopsItAndOpensTheResult() {
        enableStrongSave();
        BatterySaverActivity activity = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        run(8000);
        GridView grid = (GridView) activity.findViewById(R.id.gv_apps);
        assertNotNull(grid.getAdapter());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(APP, ((RunningAppInfo) grid.getAdapter().getItem(0)).packageName);

        activity.findViewById(R.id.bt_Strong).performClick();
        run(3000);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(APP, shadowOf(am).getBackgroundPackage());
        Intent details = null;
        Intent result = null;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction())) {
                details = i;
            } else if (i.getComponent() != null && i.getComponent().getClassName().equals(SaveResultActivity.class.getName())) {
                result = i;
            }
        }
        assertNotNull(details);
        assertEquals(APP, details.getData().getSchemeSpecificPart());
        assertNotNull(result);
        assertTrue(result.getLongExtra("save_time", 0) > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void strongSaveAsksForTheOverlayAndAccessibilityFirstAndSavesOnceBothAreOn() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        BatterySaverActivity activity = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        run(8000);
        activity.findViewById(R.id.bt_Strong).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertNotNull(started().get(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));

        ShadowSettings.setCanDrawOverlays(true);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertNotNull(started().get(PowerBoostPermissionActivity.class.getName()));
        assertFalse(activity.isFinishing());

        enableStrongSave();
        await(activity::isFinishing);
        Map<String, Intent> opened = started();
        assertNotNull(opened.get(PowerBoostPermissionActivity.class.getName()));
        assertTrue(opened.get(SaveResultActivity.class.getName()).getLongExtra("save_time", 0) > 0);
    }

    @Test
    public void normalSaveStopsTheAppsInTheScreenAndEstimatesFromTheirRecordedUse() throws Exception {
        // The app was in the foreground while the unplugged battery fell 1 %, after a first reading
        // with usage access.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        for (int level = 49; level >= 48; level--) {
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(APP).setFirstTimeStamp(0)
                            .setLastTimeStamp(Long.MAX_VALUE).setTotalTimeInForeground(level == 49 ? 0 : 600000).build());
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                    .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000));
            run(100);
        }
        // four more apps without recorded use make five, a whole row of the clean animation
        for (int i = 1; i <= 4; i++) {
            install(OTHER + i);
        }
        BatterySaverActivity activity = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        run(8000);
        activity.findViewById(R.id.bt_Normal).performClick();
        await(activity::isFinishing);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(OTHER + 4, shadowOf(am).getBackgroundPackage()); // the last one stopped
        assertTrue(SharedPrefsUtils.getLocalStatShared(app).getLong("last_save_battery_time", 0) > 0);
        Intent result = started().get(SaveResultActivity.class.getName());
        // the app's share is capped at 100 s and each app without recorded use counts 20 s
        assertEquals(180_000, result.getLongExtra("save_time", 0));
    }

    @Test
    public void afterTheScanTheReminderTurnsTheAutoSaverOnOnceAndTheTitleExplainsTheSaver() {
        BatterySaverActivity activity = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        run(8000);
        PopupWindow remind = shadowOf(app).getLatestPopupWindow();
        remind.getContentView().findViewById(R.id.content_layout).performClick();
        assertTrue(SharedPrefsUtils.getLocalSettingShared(app).getBoolean("auto_saver", false));
        assertFalse(activity.isShowAutoSaveRemind());

        activity.findViewById(R.id.battery_saver_titleimg_introduce).performClick();
        assertEquals(app.getString(R.string.saver_introduce),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anAppAddedToTheIgnoreListFromTheGridIsStoredAndLeavesTheListUntilTakenOff() throws Exception {
        GridView grid = scanToGrid();
        grid.getAdapter().getView(0, null, grid).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        run(300);
        assertTrue(remote.findAllWhiteListPkgName().contains(APP));
        assertEquals(0, grid.getAdapter().getCount());

        // Taken off the list on the ignore-list screen, it shows again in the scan.
        ((android.app.Activity) grid.getContext()).findViewById(R.id.battery_saver_titleimg_add).performClick();
        AppIgnoreListActivity ignore = Robolectric.buildActivity(AppIgnoreListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView ignored = (ListView) ignore.findViewById(R.id.white_list);
        await(() -> ignored.getAdapter() != null && ignored.getAdapter().getCount() > 0);
        ignored.getAdapter().getView(0, null, ignored).findViewById(R.id.white_list_item_ok_layout).performClick();
        run(300);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(APP, ((RunningAppInfo) grid.getAdapter().getItem(0)).packageName);
    }

    @Test
    public void anAppAddedOnTheIgnoreListScreenIsLeftOutOfTheNextScan() throws Exception {
        install(OTHER);
        BatterySaverActivity first = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        run(8000);
        first.findViewById(R.id.battery_saver_titleimg_add).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AppIgnoreListActivity.class.getName(), open.getComponent().getClassName());
        AppIgnoreListActivity ignore = Robolectric.buildActivity(AppIgnoreListActivity.class, open).setup().get();
        ListView candidates = (ListView) ignore.findViewById(R.id.nowhite_list);
        await(() -> candidates.getAdapter() != null);
        ignore.findViewById(R.id.white_list_titleimg_add).performClick();
        int row = -1;
        for (int i = 0; i < candidates.getAdapter().getCount(); i++) {
            if (APP.equals(((WhiteListBean) candidates.getAdapter().getItem(i)).getPackageinfo())) {
                row = i;
            }
        }
        candidates.getAdapter().getView(row, null, candidates).findViewById(R.id.nowhite_list_item_ok_layout).performClick();
        run(300);
        assertTrue(remote.findAllWhiteListPkgName().contains(APP));
        assertEquals(1, ((GridView) first.findViewById(R.id.gv_apps)).getAdapter().getCount());

        // On a device the binding connects well inside the scan's 2-s wait; the paused clock makes
        // that wait take no time, so the connection is handed over at bind time here.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        GridView next = scanToGrid();
        assertEquals(1, next.getAdapter().getCount());
        assertEquals(OTHER, ((RunningAppInfo) next.getAdapter().getItem(0)).packageName);

        // Taken off the list again, the running app comes back into the open scan.
        ignore.findViewById(R.id.white_list_titleimg_add).performClick();
        ListView ignored = (ListView) ignore.findViewById(R.id.white_list);
        ignored.getAdapter().getView(0, null, ignored).findViewById(R.id.white_list_item_ok_layout).performClick();
        run(300);
        assertFalse(remote.findAllWhiteListPkgName().contains(APP));
        assertEquals(2, next.getAdapter().getCount());
    }

    @Test
    public void shortcutAsksNonVipUsersToOrderThenSavesAndItsRescanSavesThroughBoostTask() {
        PBApplication.getInstance().isVisible = false;
        enableStrongSave();
        ShortCutOfQuickSavingActivity shortcut = Robolectric.buildActivity(ShortCutOfQuickSavingActivity.class).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        Dialog order = ShadowDialog.getLatestDialog();
        order.findViewById(R.id.order_btn).performClick();
        run(3000);
        assertFalse(AppUtils.isVip(app));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertNull(shadowOf(am).getBackgroundPackage());

        IabHelper.setPaidForTest("powerbatterypro_noad_yearly", true);
        order.findViewById(R.id.order_btn).performClick();
        run(15000);
        assertTrue(AppUtils.isVip(app));
        assertEquals(APP, shadowOf(am).getBackgroundPackage());
        assertTrue(app.getSharedPreferences("total_save_time_sf", Context.MODE_PRIVATE).getLong("total_save_time", 0) > 0);

        shortcut.findViewById(R.id.ll_power_save).performClick();
        Intent rescan = started().get(PowerSavingActivity.class.getName());
        assertNotNull(rescan);
        PowerSavingActivity saving = Robolectric.buildActivity(PowerSavingActivity.class, rescan).setup().get();
        run(8000);
        GridView grid = (GridView) saving.findViewById(R.id.gv_apps);
        assertEquals(APP, ((RunningAppInfo) grid.getAdapter().getItem(0)).packageName);
        saving.findViewById(R.id.bt_Strong).performClick();
        run(3000);
        Map<String, Intent> opened = started();
        assertEquals(APP, opened.get(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).getData().getSchemeSpecificPart());
        assertTrue(opened.get(SaveResultActivity.class.getName()).getLongExtra("save_time", 0) > 0);
    }

    @Test
    public void resultShowsTheSavedTimeWithoutSixtyMinutesAndAddsItToTheTotal() {
        Intent intent = new Intent(app, SaveResultActivity.class).putExtra("save_time", 3_599_000L);
        ActivityController<SaveResultActivity> controller = Robolectric.buildActivity(SaveResultActivity.class, intent).setup();
        SaveResultActivity activity = controller.get();
        run(4000);
        assertTrue(activity.findViewById(R.id.text_hour).isShown());
        assertEquals("01", ((TextView) activity.findViewById(R.id.text_hour)).getText().toString());
        assertEquals("00", ((TextView) activity.findViewById(R.id.text_minute)).getText().toString());
        assertEquals(3599L, app.getSharedPreferences("total_save_time_sf", Context.MODE_PRIVATE).getLong("total_save_time", 0));

        // turning the phone recreates the screen with the same intent: the saving counts once
        controller.recreate();
        run(4000);
        assertEquals(3599L, app.getSharedPreferences("total_save_time_sf", Context.MODE_PRIVATE).getLong("total_save_time", 0));
    }

    @Test
    public void aScheduleStartingNowOffersItsModeWhichIsAppliedAfterTheCountdown() throws Exception {
        SaverModeBean target = null;
        for (SaverModeBean mode : remote.findAllSaverMode()) {
            if (!mode.selected) {
                target = mode;
            }
        }
        Calendar now = Calendar.getInstance();
        ScheduleTimeMode schedule = new ScheduleTimeMode();
        schedule.setStarthour(now.get(Calendar.HOUR_OF_DAY));
        schedule.setStartmin(now.get(Calendar.MINUTE));
        schedule.setEndhour((now.get(Calendar.HOUR_OF_DAY) + 2) % 24);
        schedule.setWeekdays(String.valueOf(now.get(Calendar.DAY_OF_WEEK)));
        schedule.setWithin(target.id);
        remote.addScheduleTimeMode(schedule);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        run(100);

        Intent offer = started().get(SwitchModeReminderActivity.class.getName());
        assertEquals(target.id, offer.getLongExtra("mode_id", 0));
        Robolectric.buildActivity(SwitchModeReminderActivity.class, offer).setup();
        run(12000);
        assertTrue(remote.findSaverModeById(target.id).selected);
        assertEquals(target.screenTimeout * 1000,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        boolean switched = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            switched |= BroadcastActions.SCHEDULE_MODE_SWITCHED.equals(sent.getAction());
        }
        assertTrue(switched);
    }

    @Test
    public void theEditorStoresAWeekdayChangeAndCoversAnActiveSchedule() throws Exception {
        ScheduleTimeMode schedule = new ScheduleTimeMode();
        schedule.setStarthour(23);
        schedule.setEndhour(7);
        schedule.setWeekdays("1,2,3,4,5,6,7");
        long id = remote.addScheduleTimeMode(schedule);
        Intent edit = new Intent(app, EditScheduleByTimeActivity.class).putExtra("mid", id);
        EditScheduleByTimeActivity editor = Robolectric.buildActivity(EditScheduleByTimeActivity.class, edit).setup().get();
        run(300);
        assertEquals(View.GONE, editor.findViewById(R.id.linear_edit_Cover).getVisibility());
        editor.findViewById(R.id.edit_ontime_relat_week).performClick();
        run(100);
        AlertDialog week = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        week.getListView().performItemClick(null, 0, 0);
        week.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        editor.findViewById(R.id.edit_Save).performClick();
        assertEquals("2,3,4,5,6,7", remote.findScheduleTimeMode(id).getWeekdays());

        schedule = remote.findScheduleTimeMode(id);
        schedule.setSelected(true);
        remote.updateScheduleTimeMode(schedule);
        editor = Robolectric.buildActivity(EditScheduleByTimeActivity.class, edit).setup().get();
        run(300);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.linear_edit_Cover).getVisibility());

        // back before the service has connected closes the editor
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, PowerBatteryRemoteService.class));
        editor = Robolectric.buildActivity(EditScheduleByTimeActivity.class, edit).setup().get();
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void scheduleIsAddedEditedAndDeletedThroughTheService() throws Exception {
        int before = remote.findAllScheduleTimeModes().size();
        AddScheduleByTimeActivity add = Robolectric.buildActivity(AddScheduleByTimeActivity.class).setup().get();
        run(300);
        add.findViewById(R.id.add_Save).performClick();
        List<ScheduleTimeMode> all = remote.findAllScheduleTimeModes();
        assertEquals(before + 1, all.size());
        ScheduleTimeMode added = all.get(all.size() - 1);
        assertEquals(23, added.getStarthour());
        assertEquals(7, added.getEndhour());

        Intent edit = new Intent(app, EditScheduleByTimeActivity.class).putExtra("mid", added.getId());
        ActivityController<EditScheduleByTimeActivity> controller =
                Robolectric.buildActivity(EditScheduleByTimeActivity.class, edit).setup();
        run(300);
        EditScheduleByTimeActivity editor = controller.get();
        WheelView startHour = (WheelView) editor.findViewById(R.id.start_hour);
        float step = Math.max(startHour.getHeight() / 3f, 40f) + 1;
        long now = SystemClock.uptimeMillis();
        startHour.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        startHour.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100 - step, 0));
        startHour.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100 - step, 0));
        editor.findViewById(R.id.edit_Save).performClick();
        assertEquals(0, remote.findScheduleTimeMode(added.getId()).getStarthour());

        EditScheduleByTimeActivity deleter = Robolectric.buildActivity(EditScheduleByTimeActivity.class, edit).setup().get();
        run(300);
        deleter.findViewById(R.id.delete_relat_off_on).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        assertEquals(before, remote.findAllScheduleTimeModes().size());
    }
}
