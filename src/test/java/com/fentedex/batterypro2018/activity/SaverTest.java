package com.fentedex.batterypro2018.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;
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
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import unnamed.BatteryService;
import unnamed.RunningAppInfo;

@RunWith(RobolectricTestRunner.class)
public class SaverTest {
    private static final String APP = "com.example.drain";

    private Application app;
    private BatteryService remote;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PowerBatteryRemoteService service = Robolectric.buildService(PowerBatteryRemoteService.class).create().get();
        Intent intent = new Intent(app, PowerBatteryRemoteService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PowerBatteryRemoteService.class),
                service.onBind(intent));
        remote = BatteryService.Stub.asInterface(service.onBind(intent));

        PackageInfo info = new PackageInfo();
        info.packageName = APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = APP;
        info.applicationInfo.uid = 10123;
        info.applicationInfo.nonLocalizedLabel = "Drain";
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(APP, 4321, new String[]{APP})));

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 50);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4000);
        app.sendStickyBroadcast(battery);
    }

    /** Runs the main looper and the worker threads for about the given time. */
    private void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            SystemClock.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private GridView scanToGrid() {
        BatterySaverActivity activity = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        run(8000);
        return (GridView) activity.findViewById(R.id.gv_apps);
    }

    @Test
    public void scanListsTheRunningAppAndStrongSaveStopsItAndOpensTheResult() {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, PowerBatteryAccessibilityService.class).flattenToString());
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
    public void anAppAddedToTheIgnoreListFromTheGridIsStoredAndLeavesTheList() throws Exception {
        GridView grid = scanToGrid();
        grid.getAdapter().getView(0, null, grid).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        run(300);
        assertTrue(remote.findAllWhiteListPkgName().contains(APP));
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void resultShowsTheSavedTimeWithoutSixtyMinutesAndAddsItToTheTotal() {
        Intent intent = new Intent(app, SaveResultActivity.class).putExtra("save_time", 3_599_000L);
        SaveResultActivity activity = Robolectric.buildActivity(SaveResultActivity.class, intent).setup().get();
        run(3000);
        assertEquals("01", ((TextView) activity.findViewById(R.id.text_hour)).getText().toString());
        assertEquals("00", ((TextView) activity.findViewById(R.id.text_minute)).getText().toString());
        assertEquals(3599L, app.getSharedPreferences("total_save_time_sf", Context.MODE_PRIVATE).getLong("total_save_time", 0));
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
