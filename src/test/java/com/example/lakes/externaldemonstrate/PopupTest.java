package com.example.lakes.externaldemonstrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import com.example.lakes.externaldemonstrate.exactivity.ACActivity;
import com.example.lakes.externaldemonstrate.exactivity.BSActivity;
import com.example.lakes.externaldemonstrate.exactivity.CSActivity;
import com.example.lakes.externaldemonstrate.exactivity.DWActivity;
import com.example.lakes.externaldemonstrate.exactivity.NMActivity;
import com.example.lakes.externaldemonstrate.exactivity.PopupActivity;
import com.example.lakes.externaldemonstrate.exactivity.WSActivity;
import com.example.lakes.externaldemonstrate.exview.BasePopupView;
import com.example.lakes.externaldemonstrate.exview.BoostView;
import com.example.lakes.externaldemonstrate.mutex.provider.ExternalProvider;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.AppLockPasswordActivity;
import com.fentedex.batterypro2018.activity.AppLockResultActivity;
import com.fentedex.batterypro2018.activity.AppLockerPreActivity;
import com.fentedex.batterypro2018.activity.Main2Activity;
import com.fentedex.batterypro2018.activity.AppLockerActivity;
import com.fentedex.batterypro2018.activity.ApplockerGuideStep1Activity;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.AppUtils2;
import unnamed.ApplockerManager;
import unnamed.AutoCleanLauncher;
import unnamed.ChargingMonitor;
import unnamed.EventBus;
import unnamed.MagicManager;
import unnamed.PrefsUtils;
import unnamed.ReceiverRegistry;
import unnamed.ReminderScheduler;
import unnamed.SaveHost;
import unnamed.ScenePopupManager;
import unnamed.ScreenEventHandler;
import unnamed.SharedPrefsUtils;
import unnamed.SwipeSettingWriter;

/**
 * The popup library from the app's start (scenes through real broadcasts) and app lock
 * (the drawer, the guide, the lists, the result page and the remote service's locker).
 */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    private Application app;

    private static void reset(Class<?> type, String... fields) throws Exception {
        for (String name : fields) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            Object old = field.get(null);
            if (old != null && EventBus.getDefault().isRegistered(old)) {
                EventBus.getDefault().unregister(old);
            }
            field.set(null, null);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the application's start has set the library up on this test's app
        assertTrue(MagicManager.getInstance().didInited());
        assertEquals(app, MagicManager.getInstance().getContext());
        // installed two days ago, so the 24-hour install age has passed
        PrefsUtils.setLong(app, "TOF_INST_ALL", System.currentTimeMillis() - 48 * 3600 * 1000L);
        ScenePopupManager.getInstance().resetNumberData();
    }

    /** The library keeps process-wide singletons; the next test's app starts it afresh. */
    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(null);
        if (remote != null) {
            remote.destroy();
        }
        reset(MagicManager.class, "instance");
        reset(ScenePopupManager.class, "instance");
        reset(ReminderScheduler.class, "instance");
        reset(ChargingMonitor.class, "instance");
        reset(ScreenEventHandler.class, "instance");
        reset(AutoCleanLauncher.class, "instance");
        reset(ReceiverRegistry.class, "instance", "batteryReceiver", "packageReceiver", "wifiReceiver", "phoneStateReceiver");
        PopupActivity.setIsVisible(false);
        BasePopupView.popupShowing.set(false);
    }

    private ServiceController<PowerBatteryRemoteService> remote;

    /** The remote service, created and bound as the app binds it. */
    private PowerBatteryRemoteService remoteService() {
        remote = Robolectric.buildService(PowerBatteryRemoteService.class).create();
        Intent intent = new Intent(app, PowerBatteryRemoteService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, PowerBatteryRemoteService.class), remote.get().onBind(intent));
        return remote.get();
    }

    /** Moves the default time zone so that the local time is at the given hour. */
    private static void setLocalHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", ((hour - utc) % 24 + 36) % 24 - 12)));
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void unlockShowsTheSaverSceneOnlyWhileItsRulesAllow() {
        // installed two hours ago: the install age of one day has not passed
        PrefsUtils.setLong(app, "TOF_INST_ALL", System.currentTimeMillis() - 2 * 3600 * 1000L);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(nextStarted());

        PrefsUtils.setLong(app, "TOF_INST_ALL", System.currentTimeMillis() - 48 * 3600 * 1000L);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Intent shown = nextStarted();
        assertNotNull(shown);
        assertEquals(BSActivity.class.getName(), shown.getComponent().getClassName());

        // shown too recently: the popup is still up and 30 s have not passed
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(nextStarted());

        // later, but every unlock scene has used up its daily count
        PopupActivity.setIsVisible(false);
        PrefsUtils.setLong(app, "TIM_LTSC", 0L);
        PrefsUtils.setInt(app, "BDP_NUMBER", 3);
        PrefsUtils.setInt(app, "DWP_NUMBER", 3);
        PrefsUtils.setInt(app, "NMP_NUMBER", 3);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(nextStarted());

        // a scene the user switched off stays away
        PrefsUtils.setInt(app, "BDP_NUMBER", 0);
        PrefsUtils.setBoolean(app, "BS_S", false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(nextStarted());
    }

    /** Receivers hand some broadcasts to a queue thread before they post on the bus. */
    private Intent awaitStarted() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Intent started = nextStarted();
            if (started != null) {
                return started;
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void wifiConnectBringsUpTheSecurityCheckAMinuteAfterStart() throws Exception {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi);
        app.sendBroadcast(connected);
        assertNull(awaitStarted());

        // a minute later (the wall clock is not Robolectric's)
        ReceiverRegistry.startTime -= 60 * 1000;
        app.sendBroadcast(connected);
        Intent shown = awaitStarted();
        assertEquals(WSActivity.class.getName(), shown.getComponent().getClassName());

        WSActivity scene = Robolectric.buildActivity(WSActivity.class, shown).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(app.getString(R.string.your_network_security), ((TextView) scene.findViewById(R.id.internet_speed)).getText().toString());
        assertEquals(1, PrefsUtils.getInt(app, "WSP_NUMBER", 0));
        scene.findViewById(R.id.layout_wifi_more).performClick();
        scene.findViewById(R.id.layout_menu_wifi_disable).performClick();
        assertFalse(PrefsUtils.getBoolean(app, "WS_S", true));
    }

    @Test
    public void chargingSceneShowsOnceChargingHasLastedHalfAMinute() throws Exception {
        Intent plugged = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        app.sendBroadcast(plugged);
        assertNull(awaitStarted());

        app.sendBroadcast(new Intent(plugged).putExtra(BatteryManager.EXTRA_LEVEL, 45));
        assertNull(awaitStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(CSActivity.class.getName(), shown.getComponent().getClassName());

        CSActivity scene = Robolectric.buildActivity(CSActivity.class, shown).setup().get();
        assertEquals("5%", ((TextView) scene.findViewById(R.id.tv_charging)).getText().toString());
        assertEquals("86 \u2109", ((TextView) scene.findViewById(R.id.tv_charging_temperature)).getText().toString());
        assertEquals("00:00:31", ((TextView) scene.findViewById(R.id.tv_charg_time)).getText().toString());
        scene.findViewById(R.id.layout_close).performClick();
        assertTrue(scene.isFinishing());
    }

    @Test
    public void drinkWaterSceneShowsAfterNineAndCanBeSwitchedOff() {
        setLocalHour(12);
        PrefsUtils.setBoolean(app, "BS_S", false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Intent shown = nextStarted();
        assertEquals(DWActivity.class.getName(), shown.getComponent().getClassName());

        // the overlay, tried first, counts its show before it finds no overlay permission
        int counted = PrefsUtils.getInt(app, "DWP_NUMBER", 0);
        DWActivity scene = Robolectric.buildActivity(DWActivity.class, shown).setup().get();
        assertEquals(counted + 1, PrefsUtils.getInt(app, "DWP_NUMBER", 0));
        scene.findViewById(R.id.layout_drink_more).performClick();
        scene.findViewById(R.id.layout_menu_drink_disable).performClick();
        assertFalse(PrefsUtils.getBoolean(app, "DW_S", true));
        scene.findViewById(R.id.iv_drink_close).performClick();
        assertTrue(scene.isFinishing());
    }

    @Test
    public void neckSceneBeforeNinePlaysEachSideFourTimesAndCountsAloud() {
        setLocalHour(3);
        PrefsUtils.setBoolean(app, "BS_S", false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Intent shown = nextStarted();
        assertEquals(NMActivity.class.getName(), shown.getComponent().getClassName());

        NMActivity scene = Robolectric.buildActivity(NMActivity.class, shown).setup().get();
        assertEquals(1, PrefsUtils.getInt(app, "NMP_NUMBER", 0));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        scene.findViewById(R.id.iv_neck_voice_switch).performClick();
        scene.findViewById(R.id.iv_neck_movement_control_back).performClick();
        assertEquals("1,2,3,4", shadowOf(tts).getLastSpokenText());
        VideoView video = (VideoView) scene.findViewById(R.id.vv_neck_movement);
        for (int i = 0; i < 4; i++) {
            shadowOf(video).getOnCompletionListener().onCompletion(null);
        }
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/raw/neck_movement"));
        assertEquals("2 / 3", ((TextView) scene.findViewById(R.id.tv_neck_all)).getText().toString());
        for (int i = 0; i < 8; i++) {
            shadowOf(video).getOnCompletionListener().onCompletion(null);
        }
        assertEquals(0, scene.findViewById(R.id.v_neck_movement_control_stop).getVisibility());
    }

    @Test
    public void boostSceneIsAnOverlayThatCountsItsShowAndClosesOnTheHomeKey() {
        ShadowSettings.setCanDrawOverlays(true);
        PrefsUtils.setBoolean(app, "BS_S", false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        BoostView boost = (BoostView) windows.getViews().get(0);
        assertTrue(((TextView) boost.findViewById(R.id.textView2)).getText().toString().startsWith("Phone boosted by"));
        assertEquals(1, PrefsUtils.getInt(app, "ABP_NUMBER", 0));
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(windows.getViews().isEmpty());
        assertFalse(BasePopupView.popupShowing.get());
    }

    @Test
    public void removedAppBringsUpTheCleanSceneForIt() {
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone"));
        app.sendBroadcast(removed);
        Intent shown = nextStarted();
        assertNotNull(shown);
        assertEquals(ACActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("com.example.gone", shown.getStringExtra(ACActivity.EXTRA_PKG_NAME));

        // an update (replace) is no removal
        PopupActivity.setIsVisible(false);
        PrefsUtils.setLong(app, "TIM_LTSC", 0L);
        PrefsUtils.setLong(app, "TIM_LTAC", 0L);
        app.sendBroadcast(new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
        assertNull(nextStarted());

        // the overlay tried first (no overlay permission) leaves no listener behind: a long home
        // press, which closes overlays only, then moves no show time
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, PrefsUtils.getLong(app, "TIM_LTSC", -1L));
    }

    @Test
    public void saverSceneCountsItselfOpensTheSaverAndCloses() {
        BSActivity scene = Robolectric.buildActivity(BSActivity.class).create().start().resume().get();
        assertEquals(1, PrefsUtils.getInt(app, "BDP_NUMBER", 0));

        scene.findViewById(R.id.layout_root_view).performClick();
        // no idling here: the scene's animations keep the looper busy
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.fentedex.batterypro2018.activity.BatterySaverActivity", opened.getComponent().getClassName());
        assertTrue(scene.isFinishing());

        BSActivity other = Robolectric.buildActivity(BSActivity.class).create().start().resume().get();
        other.findViewById(R.id.layout_save_close).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void providerStoresTheSwipeFlag() {
        SwipeSettingWriter.setSwipeServiceSate(app, true);
        SwipeSettingWriter.setSwipeServiceSate(app, false);
        Cursor cursor = app.getContentResolver().query(ExternalProvider.contentUri(), null,
                "COLUMN_STATE_SETTING = ?", new String[]{"SETTING_SWIPE_ENABLE"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(0, cursor.getInt(cursor.getColumnIndex("COLUMN_STATE_VALUE")));
        cursor.close();
    }

    private void installApp(String pkg, int category) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.category = category;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void drawerOpensAppLockOnlyWithTheOverlayPermissionAndOnceSetUpGoesToTheLists() {
        remoteService();
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.menu_applock_layout).performClick();
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay instanceof SaveHost);
        overlay.findViewById(R.id.ok_button).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        SharedPrefsUtils.getGuideSettingShared(app).edit().putBoolean("locker_enable", true).commit();
        SharedPrefsUtils.getLocalSettingShared(app).edit().putBoolean("locker_enable", true).commit();
        main.findViewById(R.id.menu_applock_layout).performClick();
        Intent pre = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockerPreActivity.class.getName(), pre.getComponent().getClassName());
        Robolectric.buildActivity(AppLockerPreActivity.class, pre).setup();
        Intent lists = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockerActivity.class.getName(), lists.getComponent().getClassName());
        assertEquals("main_menu", lists.getStringExtra("click_from"));
    }

    @Test
    public void guideStoresTheChosenAppsAndPassword() throws Exception {
        installApp("com.example.chat", ApplicationInfo.CATEGORY_SOCIAL);
        installApp("com.example.notes", ApplicationInfo.CATEGORY_PRODUCTIVITY);
        ApplockerGuideStep1Activity guide = Robolectric.buildActivity(ApplockerGuideStep1Activity.class).setup().get();

        ((EditText) guide.findViewById(R.id.et_password)).setText("12");
        guide.findViewById(R.id.btn_lock).performClick();
        assertFalse(SharedPrefsUtils.getGuideSettingShared(app).contains("locked_apps"));

        ((EditText) guide.findViewById(R.id.et_password)).setText("1234");
        guide.findViewById(R.id.btn_lock).performClick();
        assertEquals("[\"com.example.chat\"]", SharedPrefsUtils.getGuideSettingShared(app).getString("locked_apps", ""));
        assertEquals("1234", SharedPrefsUtils.getGuideSettingShared(app).getString("locker_password", ""));
        Intent result = nextStarted();
        assertEquals(AppLockResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("lock_guide", result.getStringExtra("from"));
    }

    @Test
    public void lockListUnlocksAndAsksForTheEmailBeforeLockingSystemApps() throws Exception {
        installApp("com.example.chat", ApplicationInfo.CATEGORY_SOCIAL);
        installApp("com.example.settings", ApplicationInfo.CATEGORY_UNDEFINED);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.example.settings";
        settings.activityInfo.name = "com.example.settings.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), settings);
        SharedPrefsUtils.getLocalSettingShared(app).edit().putString("locked_apps", "[\"com.example.chat\"]").commit();
        ApplockerManager service = remoteService().getApplockerManager();
        AppLockerActivity locker = Robolectric.buildActivity(AppLockerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) locker.findViewById(R.id.lv_lock_apps);
        // rows: important header, chat, system header, settings
        assertEquals(4, list.getAdapter().getCount());

        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(AppUtils2.getLockedApp(SharedPrefsUtils.getLocalSettingShared(app)).isEmpty());

        list.getAdapter().getView(3, null, list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppUtils2.getLockedApp(SharedPrefsUtils.getLocalSettingShared(app)).isEmpty());
        ((EditText) dialog.findViewById(R.id.et_email)).setText("me@example.com");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("me@example.com", SharedPrefsUtils.getLocalSettingShared(app).getString("locker_email", ""));
        assertEquals("[com.example.settings]", AppUtils2.getLockedApp(SharedPrefsUtils.getLocalSettingShared(app)).toString());
        assertEquals("[com.example.settings]", service.getLockedApps().toString());
        assertEquals("me@example.com", SharedPrefsUtils.getRemoteSettingShared(app).getString("locker_email", ""));
    }

    @Test
    public void resultPageHandsTheGuidesChoiceToTheRemoteServiceAndLeadsToTheLists() {
        PowerBatteryRemoteService service = remoteService();
        SharedPrefsUtils.getGuideSettingShared(app).edit().putString("locked_apps", "[\"com.example.chat\"]")
                .putInt("locker_setting_locker_mode", 0).putString("locker_password", "1234").commit();
        AppLockResultActivity result = Robolectric.buildActivity(AppLockResultActivity.class,
                new Intent(app, AppLockResultActivity.class).putExtra("from", "lock_guide")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPrefsUtils.getLocalSettingShared(app).getBoolean("locker_enable", false));
        assertTrue(service.getApplockerManager().needLock("com.example.chat"));
        assertTrue(service.getApplockerManager().unlock("com.example.chat", "1234"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The sliding description stays below the title that fades in.
        View title = result.findViewById(R.id.ll_app_lock_set_success);
        int[] titleAt = new int[2], descAt = new int[2];
        title.getLocationInWindow(titleAt);
        result.findViewById(R.id.ll_result_desc).getLocationInWindow(descAt);
        assertTrue(descAt[1] >= titleAt[1] + title.getHeight());
        result.onBackPressed();
        assertEquals(AppLockerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockerRelocksWhenTheScreenGoesOff() {
        ApplockerManager locker = remoteService().getApplockerManager();
        locker.enable(0, "1234");
        locker.updateList("[\"com.example.chat\"]");
        assertFalse(locker.unlock("com.example.chat", "0000"));
        assertTrue(locker.unlock("com.example.chat", "1234"));
        assertFalse(locker.needLock("com.example.chat"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(locker.isWatching());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(locker.isWatching());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locker.needLock("com.example.chat"));
    }

    /** Brings pkg to the front as a usage event; the password screen the service opens for it, or null. */
    private Intent bringToFront(String pkg) throws InterruptedException {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(2);
        return passwordScreen();
    }

    /** Lets the service's checks run for a second; the password screen they opened, or null. */
    private Intent passwordScreen() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (AppLockPasswordActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void lockedAppsAskForThePasswordUntilTheScreenGoesOff() throws Exception {
        installApp("com.example.chat", ApplicationInfo.CATEGORY_SOCIAL);
        installApp("com.example.photos", ApplicationInfo.CATEGORY_IMAGE);
        installApp("com.example.notes", ApplicationInfo.CATEGORY_PRODUCTIVITY);
        remoteService();
        ShadowSettings.setCanDrawOverlays(true);
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.menu_applock_layout).performClick();
        ApplockerGuideStep1Activity guide = Robolectric.buildActivity(ApplockerGuideStep1Activity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) guide.findViewById(R.id.et_password)).setText("1234");
        guide.findViewById(R.id.btn_lock).performClick();
        Robolectric.buildActivity(AppLockResultActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        assertNull(bringToFront("com.example.notes"));
        assertEquals("com.example.photos", bringToFront("com.example.photos").getStringExtra("pkg"));
        Intent asked = bringToFront("com.example.chat");
        AppLockPasswordActivity screen = Robolectric.buildActivity(AppLockPasswordActivity.class, asked).setup().get();
        EditText password = (EditText) screen.findViewById(R.id.et_password);
        password.setText("0000");
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.applock_password_wrong), String.valueOf(password.getError()));
        assertFalse(screen.isFinishing());
        password.setText("1234");
        screen.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
        assertNull(bringToFront("com.example.chat"));

        ShadowSettings.setCanDrawOverlays(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // chat comes to the front over the keyguard, and is asked for once the device is unlocked
        assertNull(bringToFront("com.example.chat"));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        asked = passwordScreen();
        assertEquals("com.example.chat", asked.getStringExtra("pkg"));
        AppLockPasswordActivity again = Robolectric.buildActivity(AppLockPasswordActivity.class, asked).setup().get();
        again.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
