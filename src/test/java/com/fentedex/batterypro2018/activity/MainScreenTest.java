package com.fentedex.batterypro2018.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;
import com.fentedex.batterypro2018.view.GuideMask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import unnamed.ApkInstallDialog;
import unnamed.AppUtils2;
import unnamed.BatteryService;
import unnamed.ChargeRecordDao;
import unnamed.DatabaseManager;
import unnamed.IabHelper;
import unnamed.OrderDialog;
import unnamed.RateDialog;
import unnamed.RatePreferences;
import unnamed.SharedPrefsUtils;
import unnamed.VipInfoDialog;
import unnamed.VipOrderManager;

/** The main screen's tabs, guides, quit flow, update, rating and VIP, About, privacy and keep-alive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PBApplication.class)
public class MainScreenTest {
    private Application app;

    @Before
    public void bindRemoteServiceAndSendBattery() {
        app = RuntimeEnvironment.getApplication();
        PowerBatteryRemoteService service = Robolectric.buildService(PowerBatteryRemoteService.class).create().get();
        Intent intent = new Intent(app, PowerBatteryRemoteService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, PowerBatteryRemoteService.class), service.onBind(intent));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    private Main2Activity main() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        idle(100);
        while (next() != null) {
        }
        return main;
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main looper run in 100 ms steps while background workers post to it. */
    private void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            idle(100);
            Thread.sleep(20);
        }
    }

    /** The next activity started; one named by its class must be declared in the manifest. */
    private Intent next() {
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            assertNotNull(started.getComponent() + " declared", app.getPackageManager().resolveActivity(started, 0));
        }
        return started;
    }

    private String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void saverTabShowsTheBatteryAndItsOptimiseCount() throws Exception {
        SharedPrefsUtils.getLocalSettingShared(app).edit().putString("theme", "3").commit();
        Main2Activity main = main();
        settle(30);
        // The screen takes the chosen skin's main colour (skin 3, red).
        View screen = ((android.view.ViewGroup) main.findViewById(R.id.drawer_layout)).getChildAt(0);
        assertEquals(0xFFC62828, ((android.graphics.drawable.ColorDrawable) screen.getBackground()).getColor());
        assertEquals("57", text(main, R.id.electricity));
        assertEquals("30°C", text(main, R.id.temperature_value));
        assertEquals("4.2V", text(main, R.id.voltage_value));
        assertTrue(Integer.parseInt(text(main, R.id.app_number)) > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_optimize).getVisibility());
    }

    @Test
    public void saverTabShowsTheChosenModeAndProtectionOnceTheServiceConnects() throws Exception {
        BatteryService remote = main().powerService;
        remote.setProtectStatus(true);
        SaverModeBean mode = remote.findAllSaverMode().get(0);
        mode.selected = true;
        remote.updateSaverMode(mode);
        // A new main screen, as after Settings -> Back: its tabs resume before the service connects.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PowerBatteryRemoteService.class), null, null);
        Main2Activity main = main();
        main.serviceConnection.onServiceConnected(new ComponentName(app, PowerBatteryRemoteService.class), remote.asBinder());
        assertEquals(main.getString(R.string.btn_change), text(main, R.id.saver_mode_btn_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.save_mode_status_text).getVisibility());
        assertEquals(main.getString(R.string.protecting), text(main, R.id.protect_status_text));
    }

    @Test
    public void chargeTabShowsTemperatureCountsAndThisMonthsCalendarAndItsCountsOpenTheCounters() {
        long now = System.currentTimeMillis();
        ChargeRecordDao records = (ChargeRecordDao) DatabaseManager.getInstance().createItemDao(20);
        records.saveNewRecord(AppUtils2.getDateStringFromLong2(now), 70, now);
        ActivityController<Main2Activity> opened = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity main = opened.get();
        idle(100);
        main.findViewById(R.id.rl_title_charge).performClick();
        idle(500);
        assertEquals("30°C", text(main, R.id.battery_temperature));
        assertEquals(main.getString(R.string.charge_total_count, 1), text(main, R.id.charge_total_count));
        GridView calendar = main.findViewById(R.id.charge_calendar);
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), calendar.getAdapter().getCount());
        // today is marked as a charge day, and yesterday (or the 2nd) is not
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals(main.getColor(R.color.battery_green), ((ColorDrawable) calendar.getAdapter().getView(today - 1, null, calendar).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) calendar.getAdapter().getView(today == 1 ? 1 : today - 2, null, calendar).getBackground()).getColor());

        // two more charges while the main screen lay under the charging screen show on its return
        records.saveNewRecord(AppUtils2.getDateStringFromLong2(now), 80, now);
        records.saveNewRecord(AppUtils2.getDateStringFromLong2(now), 90, now);
        opened.pause().resume();
        assertEquals(main.getString(R.string.charge_total_count, 3), text(main, R.id.charge_total_count));
        main.findViewById(R.id.charge_health_count).performClick();
        Intent counters = next();
        assertEquals(ChargeIntroduceActivity.class.getName(), counters.getComponent().getClassName());
        assertEquals(3, counters.getIntExtra("total", -1));
        assertEquals(main.getString(R.string.charge_health_count, counters.getIntExtra("health", -1)), text(main, R.id.charge_health_count));
        assertEquals(main.getString(R.string.charge_quick_count, counters.getIntExtra("boost", -1)), text(main, R.id.charge_quick_count));
    }

    @Test
    public void cleanTabShowsJunkMemoryAndStorageAndOpensMemoryBoost() throws Exception {
        java.nio.file.Files.write(new java.io.File(app.getCacheDir(), "junk").toPath(), new byte[3 << 20]);
        Main2Activity main = main();
        // The host creates the LocalService the main screen starts; it runs the junk engine.
        Robolectric.buildService(com.fentedex.batterypro2018.service.LocalService.class).create();
        main.findViewById(R.id.rl_title_clean).performClick();
        settle(120);
        assertTrue(text(main, R.id.memory_used_size).contains("%"));
        assertEquals("3.0MB", text(main, R.id.tv_junk_size));
        assertTrue(text(main, R.id.junk_size_text).contains("/"));
        main.findViewById(R.id.memory_layout).performClick();
        assertEquals(MemoryBoostActivityForAndroidO.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void guideMasksShowByLaunchAndPageAndPassTheirHoleClickOn() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Main2Activity main = main();
        GuideMask mask = (GuideMask) main.findViewById(R.id.guide_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(GuideMask.GuideType.BatterySave, main.getGuideType());
        main.onBackPressed();
        assertEquals(View.GONE, mask.getVisibility());
        assertFalse(main.isFinishing());
        // Back on page 0 moves on to the junk-clean guide, shown on the clean tab over its button.
        main.findViewById(R.id.rl_title_clean).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, mask.getVisibility());
        View clean = main.findViewById(R.id.ll_clean);
        int[] at = new int[2];
        int[] hole = new int[2];
        mask.getLocationInWindow(at);
        clean.getLocationInWindow(hole);
        long now = SystemClock.uptimeMillis();
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                hole[0] - at[0] + clean.getWidth() / 2f, hole[1] - at[1] + clean.getHeight() / 2f, 0));
        idle(1000);
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(JunkScanActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void backOnTheFirstPageAsksOnceThenHintsBeforeQuitting() {
        Main2Activity main = main();
        main.onBackPressed();
        ShadowActivity.IntentForResult prompt = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(99, prompt.requestCode);
        assertEquals(R.layout.dialog_quit_auto_save_prompt, prompt.intent.getIntExtra("layout_id", 0));
        assertNotNull(app.getPackageManager().resolveActivity(prompt.intent, 0));
        QuitGuideActivity quit = Robolectric.buildActivity(QuitGuideActivity.class, prompt.intent).setup().get();
        quit.findViewById(R.id.btn_ok).performClick();
        assertTrue(AppUtils2.isOpenAutoSaverLocal(app));
        assertEquals(2, shadowOf(quit).getResultCode());
        assertTrue(quit.isFinishing());
        // One prompt a session: the next Back only warns.
        main.onBackPressed();
        assertEquals(main.getString(R.string.quithint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void downloadedUpdateIsOfferedAndCounted() throws Exception {
        SharedPrefsUtils.getRemoteStatShared(app).edit().putString("apk_update_info", "{\"apk_version\":999,\"apk_url\":\"\","
                + "\"title\":\"New\",\"description\":\"Faster\",\"show_times\":0,\"show_date\":\"\"}").commit();
        Main2Activity main = main();
        main.showInstallDialog();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ApkInstallDialog);
        assertEquals("Faster", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_content));
        assertTrue(SharedPrefsUtils.getRemoteStatShared(app).getString("apk_update_info", "").contains("\"show_times\":1"));
    }

    @Test
    public void ratingOpensTheStoreAfterFiveStars() {
        RatePreferences.setCleanTimes(app, 3);
        main();
        RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate_5).performClick();
        rate.findViewById(R.id.ok_button).performClick();
        rate.findViewById(R.id.now_button).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), next().getDataString());
        assertFalse(RatePreferences.getIsAgreeShowDialog(app));
    }

    @Test
    public void vipRowShowsTheStatusAndAPurchaseAnswersUnpaid() {
        Main2Activity main = main();
        main.findViewById(R.id.menu_vip_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipInfoDialog);

        VipOrderManager.getInstance(app).showOrderDialog(main, main.orderListener);
        OrderDialog order = (OrderDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.plan_weekly), text(order.getWindow().getDecorView(), R.id.week_title));
        order.findViewById(R.id.order_btn).performClick();
        assertEquals("", SharedPrefsUtils.getLocalStatShared(app).getString("vip_info", ""));
        assertTrue(order.isShowing());
        IabHelper.setPaidForTest("powerbatterypro_noad_yearly", true);
        try {
            order.findViewById(R.id.order_btn).performClick();
        } finally {
            IabHelper.setPaidForTest("powerbatterypro_noad_yearly", false);
        }
        assertEquals("powerbatterypro_noad_yearly", SharedPrefsUtils.getLocalStatShared(app).getString("vip_info", ""));
        assertFalse(order.isShowing());
    }

    @Test
    public void aboutRowsMailShareRateAndOpenThePolicy() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("2.1.4", text(about, R.id.Version_number));
        about.findViewById(R.id.Email_us).performClick();
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        about.findViewById(R.id.facebook_layout).performClick();
        assertEquals("fb://page/000000000000000", next().getDataString());
        about.findViewById(R.id.about_bottom_share).performClick();
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(about.getString(R.string.share_facebook_string), share.getStringExtra(Intent.EXTRA_TEXT));
        about.findViewById(R.id.Relat_Google_Play).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        about.findViewById(R.id.privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void keepAliveScreenComesBackUntilTouched() {
        ActivityController<KeepLiveActivity> controller = Robolectric.buildActivity(KeepLiveActivity.class).setup();
        controller.pause();
        Intent again = next();
        assertEquals(KeepLiveActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        long now = SystemClock.uptimeMillis();
        controller.get().findViewById(R.id.mancontext).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(controller.get().isFinishing());
        assertTrue(PBApplication.isActive);
    }
}
