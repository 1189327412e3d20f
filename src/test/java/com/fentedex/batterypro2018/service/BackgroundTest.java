package com.fentedex.batterypro2018.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.activity.ChargeRecordActivity;
import com.fentedex.batterypro2018.activity.SwitchModeReminderActivity;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;
import com.fentedex.batterypro2018.model.database.ChargeRecordBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import unnamed.AppUtils2;
import unnamed.BoostChargingEvent;
import unnamed.BoostPermissionDialog;
import unnamed.BoostPermissionEvent;
import unnamed.BatteryService;
import unnamed.EventBus;
import unnamed.ServerConfigUtils;
import unnamed.ServerConfiguration;
import unnamed.SharedPrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private Application app;
    private BatteryService remote;
    private PowerBatteryRemoteService service;
    private ServiceController<PowerBatteryRemoteService> controller;

    /**
     * This builds the remote service and registers its binder for binds from the app. remote is
     * the AIDL interface over the same binder, so tests call the service directly in-process.
     */
    @Before
    public void bindRemoteService() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(PowerBatteryRemoteService.class).create();
        service = controller.get();
        Intent intent = new Intent(app, PowerBatteryRemoteService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, PowerBatteryRemoteService.class), service.onBind(intent));
        remote = BatteryService.Stub.asInterface(service.onBind(intent));
    }

    @After
    public void destroyRemoteService() {
        // This ends the service created in setup, so its lifecycle closes in every test.
        controller.destroy();
    }

    /**
     * Scale is fixed at 100, so level is a percentage. The broadcast is sticky, so later
     * registrations see it too. idle delivers it to receivers on the main looper.
     */
    private void battery(int level, int plugged, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        app.sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachProcessIsSetUpAtItsStart() {
        PBApplication pb = (PBApplication) app;
        // Before the explicit onCreate below, the new-user flag is set and the app-lock guide key
        // is absent.
        assertTrue(SharedPrefsUtils.getLocalStatShared(app).getBoolean("is_new_user", false));
        assertFalse(SharedPrefsUtils.getLocalStatShared(app).contains("guide_type_app_lock"));
        pb.onCreate();
        assertTrue(SharedPrefsUtils.getLocalStatShared(app).getBoolean("guide_type_app_lock", false));

        // This makes the current pid look like the ":base" process, so onCreate takes that branch.
        // It records first_launch_time in the remote stats and starts the remote service.
        ActivityManager.RunningAppProcessInfo base = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":base", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(base));
        pb.onCreate();
        assertTrue(SharedPrefsUtils.getRemoteStatShared(app).contains("first_launch_time"));
        assertEquals(PowerBatteryRemoteService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void localServiceMirrorsSettingsIntoTheRemoteService() throws Exception {
        // The local stat and setting values are expected to be copied into the remote preferences.
        SharedPrefsUtils.getLocalStatShared(app).edit().putString("vip_info", "test-order").commit();
        SharedPrefsUtils.getLocalSettingShared(app).edit().putBoolean("boost_charging", true)
                .putBoolean("charge_complete_prompt", true).commit();
        ServiceController<LocalService> local = Robolectric.buildService(LocalService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        local.destroy();

        assertEquals("test-order", SharedPrefsUtils.getRemoteStatShared(app).getString("vip_info", ""));
        assertTrue(SharedPrefsUtils.getRemoteSettingShared(app).getBoolean("boost_charging", false));
        assertTrue(SharedPrefsUtils.getRemoteSettingShared(app).getBoolean("charge_complete_prompt", false));
        // low_battery_prompt was never set locally, yet it reads false here despite the true
        // default, so the mirror writes it explicitly.
        assertFalse(SharedPrefsUtils.getRemoteSettingShared(app).getBoolean("low_battery_prompt", true));
    }

    @Test
    public void localServiceForwardsEventsAndShowsTheBoostHint() throws Exception {
        ServiceController<LocalService> local = Robolectric.buildService(LocalService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        BoostChargingEvent event = new BoostChargingEvent();
        event.setSwitcher(true);
        // The event is handled off the main thread, so this polls for up to 100 × 20 ms = 2 s.
        EventBus.getDefault().post(event);
        for (int i = 0; i < 100 && !SharedPrefsUtils.getRemoteSettingShared(app).getBoolean("boost_charging", false); i++) {
            Thread.sleep(20);
        }
        assertTrue(SharedPrefsUtils.getRemoteSettingShared(app).getBoolean("boost_charging", false));

        EventBus.getDefault().post(new BoostPermissionEvent());
        // The boost-permission dialog is shown from a main-thread post.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BoostPermissionDialog);
        local.destroy();
    }

    @Test
    public void localServiceKeepsWhatTheServiceBroadcasts() {
        ServiceController<LocalService> local = Robolectric.buildService(LocalService.class).create();
        SharedPreferences stat = SharedPrefsUtils.getLocalStatShared(app);
        stat.edit().putBoolean("base_has_send", false).commit();
        battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        // Two minutes at 100% while charging completes the trickle once, so trickle_TIME is 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(stat.getBoolean("trickle_is_finish", false));
        assertEquals(1, stat.getInt("trickle_TIME", 0));

        // The base_stat broadcast removes base_has_send rather than setting it.
        app.sendBroadcast(new Intent("com.fentedex.battery.base_stat"));
        ((PBApplication) app).lastIntent = new Intent(app, ChargeRecordActivity.class);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(stat.contains("base_has_send"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargeRecordActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(((PBApplication) app).lastIntent);
        local.destroy();
    }

    @Test
    public void settingChangesBecomeWidgetBroadcasts() {
        // The settings observer reacts through an alarm; only the alarms with action
        // action_widget_internal are fired.
        app.getContentResolver().notifyChange(Settings.System.getUriFor("airplane_mode_on"), null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("action_widget_internal".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        boolean sent = false, init = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Both the airplane-change and the widget-init broadcasts must appear.
            sent |= "action_widget_airplan_change".equals(intent.getAction());
            init |= "action_service_start_init_widget".equals(intent.getAction());
        }
        assertTrue(sent);
        assertTrue(init);
    }

    @Test
    public void notificationListenerKeepsTheNotificationsShown() {
        NotificationMonitorService listener = Robolectric.buildService(NotificationMonitorService.class).create().get();
        StatusBarNotification first = notification(1), second = notification(2);
        listener.onNotificationPosted(first);
        listener.onNotificationPosted(second);
        // Posting the same notification again does not add a second entry.
        listener.onNotificationPosted(first);
        assertEquals(2, NotificationMonitorService.notificationList.size());
        listener.onNotificationRemoved(second);
        assertEquals(1, NotificationMonitorService.notificationList.size());
        int told = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE".equals(intent.getAction())) told++;
        }
        // Every callback broadcasts, the duplicate included: 3 posts + 1 removal = 4.
        assertEquals(4, told);
    }

    @SuppressWarnings("deprecation")
    private static StatusBarNotification notification(int id) {
        // The notification comes from another package, with uid 10001 and an empty Notification.
        return new StatusBarNotification("com.other", "com.other", id, null, 10001, 0, 0,
                new Notification(), Process.myUserHandle(), 0L);
    }

    @Test
    public void aScheduleOffersItsModeAtItsStartTime() throws Exception {
        Calendar now = Calendar.getInstance();
        ScheduleTimeMode schedule = new ScheduleTimeMode();
        // The schedule starts at the current hour and minute and ends an hour later. % 24 turns
        // hour 23 into 0.
        schedule.setStarthour(now.get(Calendar.HOUR_OF_DAY));
        schedule.setStartmin(now.get(Calendar.MINUTE));
        schedule.setEndhour((now.get(Calendar.HOUR_OF_DAY) + 1) % 24);
        schedule.setWithin(1);
        // The weekday is stored as the Calendar day number, 1 (Sunday) to 7.
        schedule.setWeekdays(String.valueOf(now.get(Calendar.DAY_OF_WEEK)));
        remote.addScheduleTimeMode(schedule);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SwitchModeReminderActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The first schedule added gets id 1.
        assertEquals(1, started.getLongExtra("mode_id", 0));
        assertEquals(0, started.getIntExtra("type", -1));
    }

    @Test
    public void accessibilityServiceIsEnabledOnlyWhenListed() {
        assertFalse(PowerBatteryAccessibilityService.isEnabled(app));
        // The setting is a colon-separated list; isEnabled must find the entry even when it is not
        // first.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.Reader:" + new ComponentName(app, PowerBatteryAccessibilityService.class).flattenToString());
        assertTrue(PowerBatteryAccessibilityService.isEnabled(app));
    }

    @Test
    public void chargingRecordsLevelsAndAChargeRecord() throws Exception {
        // Below, characters 0-1 of this string are taken as the month and 6-9 as the year.
        String today = AppUtils2.getDateStringFromLong2(System.currentTimeMillis());
        // These baselines allow for rows already stored before the test.
        int powerRows = remote.getTodayPower().size();
        int records = remote.getChargeRecordListByDate(today).size();
        battery(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        battery(52, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        // Each battery broadcast adds a power row. Unplugging closes one record running from 50 to
        // 52.
        battery(52, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);

        assertEquals(powerRows + 3, remote.getTodayPower().size());
        List<ChargeRecordBean> list = remote.getChargeRecordListByDate(today);
        assertEquals(records + 1, list.size());
        ChargeRecordBean last = list.get(list.size() - 1);
        assertEquals(50, last.startLevel);
        assertEquals(52, last.endLevel);
        assertEquals(list.size(), remote.getThisMonthChargeRecordList(today.substring(0, 2), today.substring(6, 10)).size());
    }

    @Test
    public void fullBatteryRunsTheTrickleAndPostsChargeComplete() throws Exception {
        battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        // The trickle does not finish at the moment 100% is reached.
        assertFalse(remote.getTrickleIsFinish());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));

        assertTrue(remote.getTrickleIsFinish());
        assertTrue(SharedPrefsUtils.getRemoteStatShared(app).getBoolean("trickle_is_finish", false));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 669 is the charge-complete notification.
        assertNotNull(shadowOf(nm).getNotification(669));
    }

    @Test
    public void droppingTo99StopsTheTrickle() throws Exception {
        battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Falling to 99 one minute into the trickle stops it, so no charge-complete notification
        // follows.
        battery(99, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));

        assertFalse(remote.getTrickleIsFinish());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(669));
    }

    @Test
    public void screenOffAndOnReachTheScreenMonitor() throws Exception {
        battery(60, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(remote.isRemoteScreenOn());
        // Charging without the VIP charging screen: the smart-lock reminder is posted instead.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Charging with the screen off posts notification 670.
        assertNotNull(shadowOf(nm).getNotification(670));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(remote.isRemoteScreenOn());
    }

    @Test
    public void serverConfigurationPartsFollowTheirStatus() throws Exception {
        // charge_complete sets no show_when_locked, so it reads false. smart_lock is status 2 with
        // a 3-9 day window. alert is absent.
        remote.updateServerConfigurations("{\"charge_complete\":{\"show_page\":true,\"show_when_home\":true},"
                + "\"smart_lock\":{\"status\":2,\"conditions\":{\"from_days\":3,\"to_days\":9}}}");
        ServerConfiguration config = service.getServerConfigration();
        assertTrue(config.chargeCompleteConfig.isShowPage());
        assertFalse(config.chargeCompleteConfig.showWhenLocked);
        // Installed today: outside the 3-9 day window.
        assertFalse(config.smartLockConfig.isOpenSmartLock(app));
        assertNull(config.alertConfig);
        // Unparsable JSON yields a configuration with null parts rather than throwing.
        assertNull(ServerConfigUtils.getServerConfigration("not json").smartLockConfig);
    }
}
