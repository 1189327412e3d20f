package com.fentedex.batterypro2018.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.app.usage.UsageStatsManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.model.database.WhiteListBean;
import com.fentedex.batterypro2018.service.LocalService;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;
import com.fentedex.batterypro2018.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import unnamed.AdManager;
import unnamed.BaseDao;
import unnamed.BatteryService;
import unnamed.DatabaseManager;
import unnamed.MultiChoiceDialog;
import unnamed.PermissionGuideDialog;
import unnamed.PopupHost;
import unnamed.ProtectAppDialog;
import unnamed.ProtectIntroduceDialog;
import unnamed.ProtectLogDialog;
import unnamed.RankingAdapter;
import unnamed.SharedPrefsUtils;
import unnamed.TaskScheduler;

@RunWith(RobolectricTestRunner.class)
@Config(application = PBApplication.class)
public class SecondaryScreensTest {
    private Application app;
    private BatteryService remote;

    private ServiceController<PowerBatteryRemoteService> controller;

    // Singletons outlive a test in this JVM: each test gets its own database and ad cache.
    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void bindRemoteService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        reset(DatabaseManager.class, "sInstance", null);
        reset(AdManager.class, "instance", null);
        controller = Robolectric.buildService(PowerBatteryRemoteService.class).create();
        PowerBatteryRemoteService service = controller.get();
        // This runs after the service is created, so BaseDao's static helper is the new database's
        // helper and not one left by an earlier test.
        reset(BaseDao.class, "dbHelper", DatabaseManager.getInstance().getDBHelper());
        Intent intent = new Intent(app, PowerBatteryRemoteService.class);
        // A bindService call with this intent now connects to this service's binder, so activities
        // reach the same instance the test drives.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, PowerBatteryRemoteService.class), service.onBind(intent));
        // The test calls the service directly through the same binder.
        remote = BatteryService.Stub.asInterface(service.onBind(intent));
    }

    @After
    public void destroyRemoteService() {
        // Each test builds its own service, and this ends it.
        controller.destroy();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String started() {
        Intent intent = next();
        // Null when no activity was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, so broadcasts and posted UI work finish before
        // any assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(android.app.Activity activity) {
        // Idles first so that rows filled by posted work are present.
        idle();
        return (ListView) activity.findViewById(R.id.list);
    }

    private static String row(ListView list, int position) {
        // String.valueOf gives "null" for a null item instead of throwing.
        return String.valueOf(list.getAdapter().getItem(position));
    }

    /**
     * Three installed apps used 10, 30 and 20 minutes while an unplugged 3000 mAh battery fell from
     * 57 to 55 %, with usage access granted: 60 mAh shared as 10, 30 and 20 mAh. A fourth, Old, was
     * used for an hour before access was granted, and the first reading, at 57 %, is only each
     * app's starting point, so Old gets nothing; the three are first used after it. Each package
     * gets one usage entry, because the shadow's aggregation adds a package's later entries into its
     * first on every query.
     */
    private void useApps() {
        SharedPrefsUtils.getRemoteStatShared(app).edit().putString("battery_capacity", "3000").commit();
        // This level is sent before usage access is granted.
        battery(58);
        String[] names = {"Small", "Big", "Mid", "Old"};
        for (int i = 0; i < names.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + names[i].toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = names[i];
            shadowOf(app.getPackageManager()).installPackage(info);
            // Old is used before access is granted and before the reading at 57 %.
            if (i == 3) use(info.packageName, 60);
        }
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // This is the first reading once usage access is allowed. Each app's use so far is only
        // its starting point, which is why Old's 60 minutes count for nothing.
        battery(57);
        for (int i = 0; i < 3; i++) {
            use("com.example." + names[i].toLowerCase(), new long[]{10, 30, 20}[i]);
        }
        // The 57 to 55 % drop is 2 % of 3000 mAh, or 60 mAh. It is split by the minutes 10, 30 and
        // 20, giving 10, 30 and 20 mAh.
        battery(55);
    }

    /** Adds minutes of foreground time to the package's use today. */
    private void use(String pkg, long minutes) {
        // A first time of 0 and a last time of Long.MAX_VALUE put the entry inside any query
        // window. For example, 10 minutes is 600000 ms in the foreground.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(0)
                        .setLastTimeStamp(Long.MAX_VALUE).setTotalTimeInForeground(minutes * 60000).build());
    }

    private void battery(int level) {
        // A scale of 100 makes the level a percentage. The broadcast is sticky, so receivers
        // registered later still get the last level.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
    }

    private void awaitRemote(String key) throws InterruptedException {
        // This polls up to 100 times at 20 ms each, about 2 s. It returns without failing when the
        // key never appears, and the following asserts then fail.
        for (int i = 0; i < 100 && !SharedPrefsUtils.getRemoteSettingShared(app).contains(key); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void drawerAndSaverCardsOpenTheSecondaryScreens() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        idle();
        // Starts made during setup are drained, so started() sees only the activity a click opens.
        while (next() != null) {
            // services started by the main screen
        }
        // This array and targets are read at the same index, so their orders must match.
        int[] views = {R.id.menu_ranking_layout, R.id.menu_battery_center_layout, R.id.menu_protect_layout, R.id.menu_mode_layout, R.id.menu_skin_layout,
                R.id.btn_voltage, R.id.protect_layout, R.id.saver_mode_layout};
        Class<?>[] targets = {RankingActivity.class, DetailsActivity.class, PowerProtectActivity.class, SaverActivity.class, ChangeSkinActivity.class,
                DetailsActivity.class, PowerProtectActivity.class, SaverActivity.class};
        for (int i = 0; i < views.length; i++) {
            main.findViewById(views[i]).performClick();
            assertEquals(targets[i].getName(), started());
        }
    }

    @Test
    public void settingsWriteTheKeysTheirReadersReadAndReachTheRemoteService() throws Exception {
        Robolectric.buildService(LocalService.class).create();
        idle();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView rows = list(settings);
        rows.performItemClick(null, 7, 0); // auto saver
        assertTrue(SharedPrefsUtils.getLocalSettingShared(app).getBoolean("auto_saver", false));

        rows.performItemClick(null, 0, 0); // temperature unit: °F
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 1, 0);
        idle();
        assertFalse(((PBApplication) app).isCelsiusLocal());

        rows.performItemClick(null, 4, 0); // prompts: low battery
        MultiChoiceDialog prompts = (MultiChoiceDialog) ShadowDialog.getLatestDialog();
        ((ListView) prompts.findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
        prompts.dismiss();
        idle();
        assertTrue(SharedPrefsUtils.getLocalSettingShared(app).getBoolean("low_battery_prompt", false));

        rows.performItemClick(null, 3, 0); // notification filter: this app
        Dialog filter = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) filter.findViewById(R.id.apps);
        int mine = 0;
        // The loop has no bound, so this app's package must be in the grid.
        while (!app.getPackageName().equals(((unnamed.AppItem) grid.getAdapter().getItem(mine)).packageName)) {
            mine++;
        }
        // A real row view is passed so the click handler gets a view to work on.
        grid.performItemClick(grid.getAdapter().getView(mine, null, grid), mine, 0);
        filter.findViewById(R.id.ok_button).performClick();
        // Each chosen package is stored followed by a comma.
        assertEquals(app.getPackageName() + ",", SharedPrefsUtils.getLocalSettingShared(app).getString("notification_filter_app", ""));

        // Remote settings arrive asynchronously, so each key is polled before it is read.
        awaitRemote("low_battery_prompt");
        awaitRemote("temperature_type");
        awaitRemote("auto_saver");
        assertTrue(SharedPrefsUtils.getRemoteSettingShared(app).getBoolean("auto_saver", false));
        // Choosing the second unit entry, °F, is stored remotely as "1".
        assertEquals("1", SharedPrefsUtils.getRemoteSettingShared(app).getString("temperature_type", ""));
        assertTrue(SharedPrefsUtils.getRemoteSettingShared(app).getBoolean("low_battery_prompt", false));
    }

    @Test
    public void detailsShowTheBatteryIntentAndTheTimeLeftPerUse() {
        PopupHost.setUp(app); // the popup library's start, whose context PhoneUsageMonitor uses
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123);
        app.sendStickyBroadcast(battery);
        ListView rows = list(Robolectric.buildActivity(DetailsActivity.class).setup().get());
        assertTrue(row(rows, 0).contains("57%"));
        assertTrue(row(rows, 5).contains("4123 mV"));
        assertTrue(row(rows, 7).startsWith(app.getString(unnamed.AppResources.StringIds.page_charge_left_time_standby)));
        assertTrue(row(rows, 7).contains(" h "));
    }

    @Test
    public void rankingListsTheAppsByTheirShareOfTheUse() {
        useApps();
        ListView rows = list(Robolectric.buildActivity(RankingActivity.class).setup().get());
        RankingAdapter adapter = (RankingAdapter) rows.getAdapter();
        assertEquals(3, adapter.getCount()); // not Old, used only before the first reading
        assertEquals("com.example.big", adapter.getItem(0).packageName);
        assertEquals("com.example.small", adapter.getItem(2).packageName);
        View first = adapter.getView(0, null, rows);
        // Big used 30 of the 60 mAh, which is 50.00 %.
        assertTrue(((TextView) first.findViewById(R.id.percentage_text)).getText().toString().contains("50.00"));

        // restarted at 55 %, the service's first reading is the starting point of the next drop
        controller.destroy();
        // The service is rebuilt after the battery is at 55 %, so its first reading starts a new
        // drop. Reassigning the controller lets the @After method destroy this new instance.
        controller = Robolectric.buildService(PowerBatteryRemoteService.class).create();
        // Small's new entry is added into its first one, so only Small's use grows between 55 and
        // 54 %. That 1 % of 3000 mAh is 30 mAh, all for Small, giving 10 + 30 = 40 mAh, ahead of
        // Big's 30.
        use("com.example.small", 10);
        battery(54);
        rows = list(Robolectric.buildActivity(RankingActivity.class).setup().get());
        assertEquals("com.example.small", ((RankingAdapter) rows.getAdapter()).getItem(0).packageName); // 10 + 30 mAh
    }

    @Test
    public void saverModesAreAddedDeletedAndLeadToTheSchedules() throws Exception {
        SaverActivity saver = Robolectric.buildActivity(SaverActivity.class).setup().get();
        ListView rows = list(saver);
        assertEquals(6, rows.getCount()); // four built-in modes, the seeded schedule, the add row
        ((EditText) saver.findViewById(R.id.list_input)).setText("Trip");
        saver.findViewById(R.id.list_add).performClick();
        // The new mode follows the four built-in ones, at index 4.
        assertEquals("Trip", remote.findAllSaverMode().get(4).name);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 4, 0);
        // A long press on row 4 deletes Trip, leaving the four built-in modes.
        assertEquals(4, remote.findAllSaverMode().size());

        rows.performItemClick(null, 0, 0); // no write-settings permission yet
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionGuideDialog);

        // With Trip gone, row 5 is the add row.
        rows.performItemClick(null, 5, 0);
        assertEquals(AddScheduleByTimeActivity.class.getName(), started());
        assertEquals("23:00 - 07:00", row(rows, 4));
        rows.performItemClick(null, 4, 0);
        Intent edit = next();
        assertEquals(EditScheduleByTimeActivity.class.getName(), edit.getComponent().getClassName());
        long id = remote.findAllScheduleTimeModes().get(0).getId();
        // The "mid" extra carries the schedule's id. The default of -1 makes a missing extra fail.
        assertEquals(id, edit.getLongExtra("mid", -1));
    }

    @Test
    public void powerProtectStopsTheAppsThatUsedPowerAtScreenOffAndLogsThemSparingTheWhiteList() throws Exception {
        useApps();
        PowerProtectActivity protect = Robolectric.buildActivity(PowerProtectActivity.class).setup().get();
        ListView rows = list(protect);
        assertEquals(6, rows.getCount());
        rows.performItemClick(null, 0, 0);
        assertTrue(remote.getProtectStatus());
        rows.performItemClick(null, 1, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProtectIntroduceDialog);
        rows.performItemClick(null, 3, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProtectAppDialog);
        WhiteListBean spared = new WhiteListBean();
        spared.setPackageinfo("com.example.small");
        // Small is spared, so only Big and Mid are stopped at screen off, and Old has no use to
        // stop.
        remote.addProtectWhiteList(spared);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // The shadow keeps only the last package whose background processes were killed. Big and
        // Mid are both stopped in either order, so either name is accepted.
        String stopped = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
        assertTrue(stopped.equals("com.example.big") || stopped.equals("com.example.mid"));
        rows.performItemClick(null, 2, 0);
        Intent log = next();
        assertEquals(PowerProtectLogActivity.class.getName(), log.getComponent().getClassName());
        ListView logs = list(Robolectric.buildActivity(PowerProtectLogActivity.class, log).setup().get());
        // One log each for Big and Mid. Small was spared and Old had no use.
        assertEquals(2, logs.getCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(row(logs, i).matches("(Big|Mid)  1 times"));
        }
        logs.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtectLogDialog);
        String used = ((TextView) dialog.findViewById(R.id.total_consume_value)).getText().toString();
        assertEquals(used, ((TextView) dialog.findViewById(R.id.protect_mah_value)).getText().toString());
        // The first log row is either Big or Mid, so its use is 30 or 20 mAh.
        assertTrue(used.equals("30 mAh") || used.equals("20 mAh"));
        dialog.findViewById(R.id.ignore_layout).performClick();
        idle();
        // Ignoring adds the logged app to the white list next to Small, making two entries.
        assertEquals(2, remote.findAllProtectWhiteListPkgName().size());
        logs.getOnItemLongClickListener().onItemLongClick(logs, null, 0, 0);
        // A long press deletes one of the two logs.
        assertEquals(1, remote.getProtectLogList().size());
    }

    @Test
    public void toolbarRouterOpensTodaysConsumptionLargestFirst() {
        useApps();
        Robolectric.buildActivity(MainJumpActivity.class, new Intent().putExtra("toolbar_type", 3)).setup();
        assertEquals(PowerProtectLogActivity.class.getName(), started());
        Robolectric.buildActivity(MainJumpActivity.class, new Intent().putExtra("toolbar_type", 1)).setup();
        Intent consumption = next();
        assertEquals(ConsumptionHomeActivity.class.getName(), consumption.getComponent().getClassName());
        ListView rows = list(Robolectric.buildActivity(ConsumptionHomeActivity.class, consumption).setup().get());
        assertEquals(3, rows.getCount());
        assertEquals("Big  30 mAh", row(rows, 0));
        assertEquals("Mid  20 mAh", row(rows, 1));
        assertEquals("Small  10 mAh", row(rows, 2));
    }

    @Test
    public void chargingScreensLoadTheProblemCardOrElseTodaysUsageAtScreenOnAndOpenTheModule() throws Exception {
        useApps();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // One running app that used power makes the problem card show.
        shadowOf(am).setProcesses(java.util.Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.big", 4321, new String[]{"com.example.big"})));
        // Plugged into AC and charging, so the charging screens apply.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 55)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        View lock = Robolectric.buildActivity(QuickChargingNewActivity.class).setup().get().lockView;
        idle();
        View card = screenOnCard(lock);
        assertEquals("Problem found", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("1 apps are draining your battery", ((TextView) card.findViewById(R.id.content1_desc)).getText().toString());
        card.performClick();
        Intent splash = next();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(1, splash.getIntExtra("to_module", 0));

        // with no app left running, today's usage stays: the three apps and their 60 mAh
        shadowOf(am).setProcesses(new java.util.ArrayList<ActivityManager.RunningAppProcessInfo>());
        card = screenOnCard(lock);
        // 60.00 mAh is 10 + 30 + 20.
        assertEquals("3 apps used power today\nTotal: 60.00mAh", ((TextView) card.findViewById(R.id.content1_desc)).getText().toString());
        card.performClick();
        assertEquals(2, next().getIntExtra("to_module", 0));
        // every other show loads it the same way, on the new route's views and the old route's screens
        String[] shows = {"gif", "gif_bg_color", "gyro", "video"};
        Class<?>[] oldRoute = {com.fentedex.batterypro2018.activity.ChargeLightning.ChargeLightningActivity.class,
                com.fentedex.batterypro2018.activity.chargeFullScGif.ChargeFullScGifActivity.class,
                com.fentedex.batterypro2018.activity.chargeFingerGyroscope.ChargeFingerGyroscopeActivity.class, QuickChargingActivity.class};
        for (int i = 0; i < shows.length; i++) {
            SharedPrefsUtils.getLocalStatShared(app).edit().putString("charge_show_type_version_1", shows[i]).commit();
            for (View screen : new View[]{Robolectric.buildActivity(QuickChargingNewActivity.class).setup().get().lockView,
                    Robolectric.buildActivity(oldRoute[i].asSubclass(android.app.Activity.class)).setup().get().getWindow().getDecorView()}) {
                card = screenOnCard(screen);
                // The show name labels a failing assertion.
                assertEquals(shows[i], "Today's usage", ((TextView) card.findViewById(R.id.title)).getText().toString());
                // A tap goes through the window, so the card must be the view on top at its
                // centre.
                tap(card);
                assertEquals(shows[i], 2, next().getIntExtra("to_module", 0));
            }
        }
    }

    /** A finger tap at the view's centre, given to its window, so that a view drawn over it would take it. */
    private static void tap(View view) {
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The point is in window coordinates because the root view receives the events.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Dispatching from the root view lets hit testing choose the view that gets the tap.
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
        }
        idle();
    }

    /** Turns the screen on, waits until the loaders queued for it have run, and returns the card left shown. */
    private View screenOnCard(View screen) throws InterruptedException {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
        // The latch task is queued behind the loaders that the broadcast queued. Counting down
        // marks that they have run, and the wait is capped at 10 s.
        TaskScheduler.scheduleInQueue(loaded::countDown);
        assertTrue(loaded.await(10, java.util.concurrent.TimeUnit.SECONDS));
        // Results the loaders post back to the main thread are applied only when the looper idles.
        idle();
        android.view.ViewGroup cards = screen.findViewById(R.id.module_container);
        // Exactly one card must be left in the container.
        assertEquals(1, cards.getChildCount());
        return cards.getChildAt(0);
    }

    @Test
    public void promotionCardLeadsToTheFamilyListWithTheTappedAppFirst() {
        app.getSharedPreferences("ADMANAGER", 0).edit().putLong("_Time", System.currentTimeMillis())
                .putString("LION_FAMILY", "[{\"packageName\":\"com.example.one\",\"title\":\"One\",\"showingCount\":5},"
                        + "{\"packageName\":\"com.example.two\",\"title\":\"Two\",\"showingCount\":5}]").commit();
        SaveResultActivity result = Robolectric.buildActivity(SaveResultActivity.class).setup().get();
        idle();
        // Drained so the next intent is the one the tap starts.
        while (next() != null) {
            // services the result screen starts
        }
        result.findViewById(R.id.app_2).performClick();
        Intent family = next();
        assertEquals("com.example.two", family.getStringExtra("top_pkg"));
        ListView rows = list(Robolectric.buildActivity(LionFamilyActivity.class, family).setup().get());
        assertEquals(2, rows.getCount());
        // The tapped app, Two, comes first although it was second in the cached list.
        assertTrue(row(rows, 0).startsWith("Two"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void skinListShowsTheServedIconAndTheChosenSkinIsStoredForTheChargingScreens() throws Exception {
        // A 12-pixel width tells the served icon apart from any other.
        Bitmap icon = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        StubServer.start();
        StubServer.putFile("/icon.png", png.toByteArray());
        StubServer.put(StubServer.SKINS, "[{\"desc_en\":\"Blue\",\"desc_cn\":\"Blue\","
                + "\"charging_skin\":\"progress.png\",\"charging_skin_url\":\"\",\"charging_bg\":\"bg.png\",\"charging_bg_url\":\"\","
                + "\"main_skin\":\"\",\"main_skin_url\":\"\",\"main_bg\":\"\",\"main_bg_url\":\"\",\"main_bottom\":\"\","
                + "\"main_bottom_url\":\"\",\"list_icon\":\"icon.png\",\"list_icon_url\":\"http://skins.example/icon.png\"}]");
        ChangeSkinActivity skins = Robolectric.buildActivity(ChangeSkinActivity.class).setup().get();
        ListView rows = (ListView) skins.findViewById(R.id.battery_list);
        // This waits up to 250 × 20 ms, 5 s, for three rows.
        for (int i = 0; i < 250 && rows.getAdapter().getCount() < 3; i++) {   // the header, the default skin and the served one
            Thread.sleep(20);
            idle();
        }
        StubServer.stop();
        int last = rows.getAdapter().getCount() - 1;
        View row = rows.getAdapter().getView(last, null, rows);
        assertEquals(12, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.skin_icon)).getDrawable()).getBitmap().getWidth());
        row.performClick();
        // The stored value is the background and the progress image, joined by a comma.
        assertEquals("bg.png,progress.png", SharedPrefsUtils.getLocalSettingShared(app).getString("charging_skin", ""));
        assertTrue(skins.isFinishing());
    }

    @Test
    public void autoSaverOpensTheSavingScreenWhenTheScreenWakes() {
        SharedPrefsUtils.getRemoteSettingShared(app).edit().putBoolean("auto_saver", true).commit();
        SharedPrefsUtils.getRemoteStatShared(app).edit().putString("vip_info", "test-order").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Advances the main clock 2.1 s so tasks delayed after screen-on run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent auto = next();
        assertEquals(AutoSavingActivity.class.getName(), auto.getComponent().getClassName());
        Robolectric.buildActivity(AutoSavingActivity.class, auto).setup();
        Intent save = next();
        assertEquals(BatterySaverActivity.class.getName(), save.getComponent().getClassName());
        assertEquals("auto_saving", save.getStringExtra("click_from"));
    }
}
