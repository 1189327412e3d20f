package com.fentedex.batterypro2018.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.BatteryFragment;
import unnamed.BoostChargeDialog;
import unnamed.JunkCleanFragment;
import unnamed.SaverFragment;
import unnamed.SharedPrefsUtils;

/** The start and the drawer; the tabs and dialogs of the main screen are in MainScreenTest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PBApplication.class)
public class StartTest {
    private Application app;

    @Before
    public void bindRemoteService() {
        app = RuntimeEnvironment.getApplication();
        PowerBatteryRemoteService service = Robolectric.buildService(PowerBatteryRemoteService.class).create().get();
        Intent intent = new Intent(app, PowerBatteryRemoteService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, PowerBatteryRemoteService.class), service.onBind(intent));
    }

    /** The next activity started; one named by its class must be declared in the manifest. */
    private Intent next() {
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            assertNotNull(started.getComponent() + " declared", app.getPackageManager().resolveActivity(started, 0));
        }
        return started;
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void splashRoutesToTheMainScreenAfterItsDelay() {
        SharedPrefsUtils.getLocalStatShared(app).edit().putBoolean("splash_smart_lock_display", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1400);
        assertNull(next());
        idle(200);
        assertEquals(Main2Activity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(1, SharedPrefsUtils.getLocalStatShared(app).getInt("lanuch_times", 0));
    }

    @Test
    public void laterLaunchesFollowTheDeepLinkExtras() {
        SharedPrefsUtils.getLocalStatShared(app).edit().putBoolean("splash_smart_lock_display", true)
                .putBoolean("first_enter_guide", false).putInt("lanuch_times", 3).commit();
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)
                .putExtra("from", "toolbar").putExtra("toolbar_type", 16)).setup();
        idle(1600);
        Intent target = next();
        assertEquals(JunkScanActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("tool_bar", target.getStringExtra("click_from"));

        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)
                .putExtra("from", "swipe").putExtra("to", "battery_saver")).setup();
        idle(1600);
        assertEquals(BatterySaverActivity.class.getName(), next().getComponent().getClassName());
        assertNull(next());
    }

    @Test
    public void firstRunOffersTheChargingScreenInsteadOfRouting() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1600);
        assertEquals(0, splash.findViewById(R.id.smart_locker_layout).getVisibility());
        splash.findViewById(R.id.btn_smartlock_dialog).performClick();
        assertTrue(SharedPrefsUtils.getLocalSettingShared(app).getBoolean("boost_charging", false));
        assertEquals(Main2Activity.class.getName(), next().getComponent().getClassName());
    }

    private Main2Activity main() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void mainScreenBindsTheServiceAndShowsItsThreeTabs() {
        Main2Activity main = main();
        assertNotNull(main.powerService);
        while (!LocalService.class.getName().equals(shadowOf(app).getNextStartedService().getComponent().getClassName())) {
        }
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
        android.support.v4.app.FragmentPagerAdapter adapter = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof SaverFragment);
        assertTrue(adapter.getItem(1) instanceof BatteryFragment);
        assertTrue(adapter.getItem(2) instanceof JunkCleanFragment);
        assertEquals(main.getString(R.string.tab_charge), ((TextView) main.findViewById(R.id.tv_title_charge)).getText().toString());
        main.findViewById(R.id.rl_title_clean).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.rl_title_charge).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void eachDrawerRowOpensItsScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        Main2Activity main = main();
        main.findViewById(R.id.main_more).performClick();
        while (next() != null) {
        }
        int[] rows = {R.id.menu_applock_layout, R.id.menu_save_layout, R.id.menu_battery_cooler_layout,
                R.id.menu_battery_center_layout, R.id.menu_protect_layout, R.id.menu_mode_layout, R.id.menu_ranking_layout,
                R.id.menu_skin_layout, R.id.menu_record_layout, R.id.menu_junk_clean_layout, R.id.menu_memory_boost,
                R.id.menu_about};
        Class<?>[] screens = {ApplockerGuideStep1Activity.class, BatterySaverActivity.class, BatteryCoolingActivity.class,
                DetailsActivity.class, PowerProtectActivity.class, SaverActivity.class, RankingActivity.class,
                ChangeSkinActivity.class, ChargeRecordActivity.class, JunkScanActivity.class,
                MemoryBoostActivityForAndroidO.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        main.findViewById(R.id.menu_cpu_cooler_layout).performClick();
        Intent cpu = next();
        assertTrue(cpu != null ? cpu.getComponent().getClassName().equals(CPUCoolerActivity.class.getName())
                : main.getString(R.string.cup_cooler_unsupport).equals(ShadowToast.getTextOfLatestToast()));
        // Charge shows: the boost-charging offer while it is off, the shows once it is on.
        main.findViewById(R.id.menu_show_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BoostChargeDialog);
        SharedPrefsUtils.getLocalSettingShared(app).edit().putBoolean("boost_charging", true).commit();
        main.findViewById(R.id.menu_show_layout).performClick();
        assertEquals(ChargeShowActivity2.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.menu_setting_btn).performClick();
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
