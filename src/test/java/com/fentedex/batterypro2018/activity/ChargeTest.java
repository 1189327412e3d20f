package com.fentedex.batterypro2018.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.ChargeLightning.ChargeLightningActivity;
import com.fentedex.batterypro2018.activity.chargeFingerGyroscope.ChargeFingerGyroscopeActivity;
import com.fentedex.batterypro2018.activity.chargeFullScGif.ChargeFullScGifActivity;
import com.fentedex.batterypro2018.activity.charging.ChargingFinishActivityNews;
import com.fentedex.batterypro2018.activity.charging.ChargingSlowlyActivity;
import com.fentedex.batterypro2018.bean.JunkSizeBean;
import com.fentedex.batterypro2018.service.LocalService;
import com.fentedex.batterypro2018.service.NotificationMonitorService;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;
import com.fentedex.batterypro2018.stubserver.StubServer;
import com.fentedex.batterypro2018.view.GifView;
import com.fentedex.batterypro2018.view.flashled.FlashLedView;
import com.fentedex.batterypro2018.view.readheart.InCallHeartAnimLayout;
import com.fentedex.batterypro2018.view.screenLock.ScreenLocChargeFinger;
import com.fentedex.batterypro2018.view.screenLock.ScreenLockChargeLight;
import com.fentedex.batterypro2018.view.screenLock.ScreenLockDefault;
import com.fentedex.batterypro2018.view.screenLock.ScreenLockFullScGif;
import com.fentedex.batterypro2018.view.screenLock.ScreenLockVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;

import unnamed.ChargeShowFileUtil;
import unnamed.ChargingSpeedData;
import unnamed.EventBus;
import unnamed.JunkSizeEvent;
import unnamed.LockScreenHelper;
import unnamed.SharedPrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    private Application app;
    private ServiceController<PowerBatteryRemoteService> controller;

    @Before
    public void bindRemoteService() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(PowerBatteryRemoteService.class).create();
        PowerBatteryRemoteService service = controller.get();
        Intent intent = new Intent(app, PowerBatteryRemoteService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, PowerBatteryRemoteService.class), service.onBind(intent));
    }

    @After
    public void destroyRemoteService() {
        controller.destroy();
    }

    private void battery(int level, int plugged, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        app.sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void chooseShow(String type) {
        SharedPrefsUtils.getLocalStatShared(app).edit().putString("charge_show_type_version_1", type).commit();
    }

    private QuickChargingNewActivity openNewRoute() {
        QuickChargingNewActivity activity = Robolectric.buildActivity(QuickChargingNewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void drainStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void plugInOpensTheChargingScreenBehindTheVipCheck() {
        SharedPrefsUtils.getRemoteSettingShared(app).edit().putBoolean("boost_charging", true).commit();
        battery(40, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        battery(41, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // without VIP the screen stays closed
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // the test's own call passes the check
        SharedPrefsUtils.getRemoteStatShared(app).edit().putString("vip_info", "test-order").commit();
        chooseShow("gyro");
        SharedPrefsUtils.getRemoteStatShared(app).edit().putString("charge_show_type_version_1", "gyro").commit();
        battery(41, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(42, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(app).getNextStartedActivity();
        String target = started.getComponent().getClassName();
        assertTrue(target, target.equals(QuickChargingNewActivity.class.getName())
                || target.equals(LockScreenHelper.getCurrentLockShowActivity(app, LockScreenHelper.LockShowType.REMOTE).getName()));
    }

    @Test
    public void newRouteShowsTheChosenShowWithLevelAndTimeToFull() {
        battery(45, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        chooseShow("default");
        QuickChargingNewActivity activity = openNewRoute();
        View view = activity.lockView;
        assertTrue(view instanceof ScreenLockDefault);
        assertTrue(text(view, R.id.battery_persentage).contains("45"));
        assertEquals(app.getString(R.string.full_charged_title1), text(view, R.id.full_charged_text));
        assertTrue(activity.isCharging);

        battery(46, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        assertTrue(text(view, R.id.battery_persentage).contains("46"));

        app.sendBroadcast(new Intent("com.fentedex.battery.action_finish_quick_charging"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachShowTypeOpensItsViewAndPlays() {
        battery(60, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING);
        String[] types = {"gif", "gif_bg_color", "gyro", "video"};
        Class<?>[] views = {ScreenLockChargeLight.class, ScreenLockFullScGif.class, ScreenLocChargeFinger.class, ScreenLockVideo.class};
        QuickChargingNewActivity[] screens = new QuickChargingNewActivity[types.length];
        for (int i = 0; i < types.length; i++) {
            chooseShow(types[i]);
            screens[i] = openNewRoute();
            assertSame(types[i], views[i], screens[i].lockView.getClass());
            assertTrue(types[i], text(screens[i].lockView, R.id.battery_persentage).contains("60"));
        }
        drainStarted();
        // the lightning GIF plays the show's file while charging; a tap opens the show picker
        GifView gif = screens[0].lockView.findViewById(R.id.gv_gif);
        assertEquals(ChargeShowFileUtil.getLocalFilePath(app, -100), gif.getGifPath());
        assertTrue(gif.isPlaying());
        gif.performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargeShowActivity2.class.getName(), picker.getComponent().getClassName());
        assertEquals("quick_charging_page", picker.getStringExtra("from"));
        // a quarter turn in 10 ms spins the spinner at 50 r/s
        View spinner = screens[2].lockView.findViewById(R.id.gv_gif);
        float cx = spinner.getWidth() / 2f, cy = spinner.getHeight() / 2f;
        spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_DOWN, cx + 50, cy, 0));
        spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 110, android.view.MotionEvent.ACTION_MOVE, cx, cy + 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.rotate_speed, "50"), text(screens[2].lockView, R.id.tv_rpm));
        // the video show's sound toggle
        screens[3].lockView.findViewById(R.id.volume_btn).performClick();
        assertTrue(SharedPrefsUtils.getLocalStatShared(app).getBoolean("video_voice_is_open", false));
        screens[3].lockView.findViewById(R.id.volume_btn).performClick();
        assertFalse(SharedPrefsUtils.getLocalStatShared(app).getBoolean("video_voice_is_open", true));
    }

    @Test
    public void defaultShowAnimatesAndItsCardAndShortcutsLeaveTheLockScreen() throws Exception {
        battery(30, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        chooseShow("default");
        SharedPrefsUtils.getLocalStatShared(app).edit().putInt("charge_show_id_version_1", 8).commit();
        QuickChargingNewActivity activity = openNewRoute();
        View view = activity.lockView;
        assertTrue(((FlashLedView) view.findViewById(R.id.flv_charge_bg)).getAnimState());

        // more than 20 MB of junk brings the junk card; a tap opens its module through the splash
        JunkSizeBean junk = new JunkSizeBean();
        junk.totalSize = 30L << 20;
        EventBus.getDefault().post(new JunkSizeEvent(junk));
        ViewGroup cards = view.findViewById(R.id.module_container);
        for (int i = 0; i < 100 && cards.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, cards.getChildCount());
        drainStarted();
        cards.getChildAt(0).performClick();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(4, splash.getIntExtra("to_module", 0));

        // over a locked keyguard an outside screen waits for the unlock behind BlankActivity
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/")));
        assertEquals(BlankActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, ((PBApplication) app).lastIntent.getAction());
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);

        // the settings shortcut opens the charging-screen settings and closes the lock screen
        view.findViewById(R.id.title_layout).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.setting_layout).getVisibility());
        view.findViewById(R.id.setting_text).performClick();
        assertEquals(SmartLockSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // another built-in show: the rising hearts, which run without end, so frames wait for the clock
        ShadowChoreographer.setPaused(true);
        SharedPrefsUtils.getLocalStatShared(app).edit().putInt("charge_show_id_version_1", 21).commit();
        battery(31, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        InCallHeartAnimLayout hearts = view.findViewById(R.id.ichal_heart_bg);
        assertEquals(View.VISIBLE, hearts.getVisibility());
        assertTrue(hearts.isAnimating());
    }

    @Test
    public void oldRouteScreensOpenForTheShowUpdateAfterScreenOnAndUnlockOnPageZero() {
        // as on a device at targetSdk 34: registering for the app's own broadcasts needs the export flag
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            // the sticky battery intent is there before they open, as after a plug-in
            battery(54, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
            String[] types = {"gif", "gif_bg_color", "gyro"};
            Class<?>[] screens = {ChargeLightningActivity.class, ChargeFullScGifActivity.class, ChargeFingerGyroscopeActivity.class};
            for (int i = 0; i < types.length; i++) {
                chooseShow(types[i]);
                Class<?> screen = LockScreenHelper.getCurrentLockShowActivity(app, LockScreenHelper.LockShowType.LOCAL);
                assertSame(types[i], screens[i], screen);
                View shown = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup().get().getWindow().getDecorView();
                assertTrue(types[i], text(shown, R.id.battery_persentage).contains("54"));
            }
            chooseShow("default");
            ActivityController<QuickChargingActivity> old = Robolectric.buildActivity(QuickChargingActivity.class).setup();
            View panel = old.get().getWindow().getDecorView();
            assertTrue(text(panel, R.id.battery_persentage).contains("54"));
            battery(55, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
            assertTrue(text(panel, R.id.battery_persentage).contains("55"));
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idle();
            battery(56, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
            assertTrue(text(panel, R.id.battery_persentage).contains("56"));

            android.support.v4.view.ViewPager pager = old.get().findViewById(R.id.viewpager);
            assertEquals(1, pager.getCurrentItem());
            pager.setCurrentItem(0, false);
            assertTrue(old.get().isFinishing());
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void notificationPageListsPostedNotifications() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationMonitorService.class).flattenToString());
        battery(70, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        chooseShow("default");
        QuickChargingNewActivity activity = openNewRoute();

        NotificationMonitorService listener = Robolectric.buildService(NotificationMonitorService.class).create().get();
        Notification n = new Notification.Builder(app, "c").setContentTitle("Hello").setContentText("from the run").build();
        listener.onNotificationPosted(new StatusBarNotification(app.getPackageName(), app.getPackageName(), 7, null,
                Process.myUid(), 0, 0, n, Process.myUserHandle(), System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(activity.lockView, R.id.message_num));

        activity.lockView.findViewById(R.id.messages).performClick();
        View page = activity.findViewById(R.id.fl_notification);
        assertEquals(View.VISIBLE, page.getVisibility());
        ListView list = page.findViewById(R.id.lv_notification);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hello\nfrom the run", list.getAdapter().getItem(0));
        NotificationMonitorService.notificationList.clear();
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void chargeShowGridChoosesAShowThatBecomesCurrent() throws Exception {
        String list = "{\"version\":2,\"data\":[{\"id\":31,\"type\":\"gif\",\"url\":\"http://lockshow.example/31.gif\"}]}";
        StubServer.start();
        StubServer.put(StubServer.LOCK_SHOW_LIST, list);
        StubServer.putFile("/31.gif", new byte[]{'G', 'I', 'F'});
        SharedPrefsUtils.getLocalSettingShared(app).edit().putBoolean("boost_charging", true).commit();

        ChargeShowActivity2 activity = Robolectric.buildActivity(ChargeShowActivity2.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < 250 && adapter.getItemCount() < 9; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(9, adapter.getItemCount());
        assertEquals(list, SharedPrefsUtils.getRemoteStatShared(app).getString("lock_show_list_cache_version_1", ""));

        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(8));
        adapter.bindViewHolder(holder, 8);
        assertEquals(app.getString(R.string.charge_show_locked), text(holder.itemView, R.id.tv_show_state));
        holder.itemView.performClick();   // unlocks
        adapter.bindViewHolder(holder, 8);
        holder.itemView.performClick();   // downloads the show's file from the server, then chooses it
        for (int i = 0; i < 250 && !ChargeShowFileUtil.isDownloaded(app, 31); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        StubServer.stop();
        assertEquals("GIF", new String(java.nio.file.Files.readAllBytes(new File(ChargeShowFileUtil.getLocalFilePath(app, 31)).toPath())));
        assertEquals(31, SharedPrefsUtils.getLocalStatShared(app).getInt("charge_show_id_version_1", -100));
        assertEquals("gif", SharedPrefsUtils.getLocalStatShared(app).getString("charge_show_type_version_1", ""));
        // the remote service's monitors open this show's screen
        assertSame(ChargeLightningActivity.class, LockScreenHelper.getCurrentLockShowActivity(app, LockScreenHelper.LockShowType.REMOTE));
        adapter.bindViewHolder(holder, 8);
        assertEquals(app.getString(R.string.charge_show_current), text(holder.itemView, R.id.tv_show_state));
    }

    @Test
    public void chargeRecordsAreGroupedByDate() {
        // the database stays open across the tests of this class
        unnamed.DatabaseManager.getInstance().getDBHelper().getWritableDatabase().delete("charge_record", null, null);
        ChargeRecordActivity empty = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_no_charge_record).getVisibility());

        battery(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        battery(52, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        battery(52, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ChargeRecordActivity activity = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView pinned = activity.findViewById(R.id.plv_charge_record);
        assertEquals(View.VISIBLE, pinned.getVisibility());
        assertEquals(2, pinned.getAdapter().getCount());
        assertEquals(unnamed.AppUtils2.getDateStringFromLong2(System.currentTimeMillis()),
                ((unnamed.DateGroup) pinned.getAdapter().getItem(0)).date);
        View row = pinned.getAdapter().getView(1, null, pinned);
        assertTrue(((TextView) row).getText().toString(), ((TextView) row).getText().toString().endsWith("50% -> 52%"));

        // opened with another "from" extra, the back icon still closes the screen
        ChargeRecordActivity other = Robolectric.buildActivity(ChargeRecordActivity.class,
                new Intent(app, ChargeRecordActivity.class).putExtra("from", "notification")).setup().get();
        other.findViewById(R.id.img_back_icon).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void chargeCompletePageLeadsToTodaysRecordsAndCountersShowTheirCounts() {
        ChargingFinishActivityNews finish = Robolectric.buildActivity(ChargingFinishActivityNews.class).setup().get();
        drainStarted();
        finish.findViewById(R.id.btn_charge_record).performClick();
        Intent records = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargeRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(unnamed.AppUtils2.getDateStringFromLong2(System.currentTimeMillis()), records.getStringExtra("ChargeRecordDate"));
        assertTrue(finish.isFinishing());

        Intent counts = new Intent(app, ChargeIntroduceActivity.class).putExtra("boost", 3).putExtra("health", 2).putExtra("total", 7);
        View page = Robolectric.buildActivity(ChargeIntroduceActivity.class, counts).setup().get().getWindow().getDecorView();
        assertEquals("3 2 7", text(page, R.id.tv_boost_times) + " " + text(page, R.id.tv_health_charge_times)
                + " " + text(page, R.id.tv_total_charge_times));
    }

    @Test
    public void slowChargingPageShowsTheSlowdownAndClosesOnRequest() {
        ChargingSpeedData data = new ChargingSpeedData();
        data.reducePercent = 35.5;
        Intent intent = new Intent(app, ChargingSlowlyActivity.class).putExtra("charging_speed_data", data);
        ChargingSlowlyActivity activity = Robolectric.buildActivity(ChargingSlowlyActivity.class, intent).setup().get();
        assertTrue(text(activity.getWindow().getDecorView(), R.id.tv_slowly_content).contains("35.5"));
        app.sendBroadcast(new Intent("close_charging_slowly").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingSwitchReachesTheMonitorSettings() throws Exception {
        ServiceController<LocalService> local = Robolectric.buildService(LocalService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        SmartLockSettingActivity activity = Robolectric.buildActivity(SmartLockSettingActivity.class).setup().get();
        CompoundButton slowly = activity.findViewById(R.id.sw_charge_slowly);
        assertFalse(slowly.isChecked());
        slowly.performClick();
        assertTrue(SharedPrefsUtils.getLocalSettingShared(app).getBoolean("charge_slowly_prompt", false));
        for (int i = 0; i < 50 && !SharedPrefsUtils.getRemoteSettingShared(app).getBoolean("charge_slowly_prompt", false); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(SharedPrefsUtils.getRemoteSettingShared(app).getBoolean("charge_slowly_prompt", false));
        local.destroy();
    }
}
