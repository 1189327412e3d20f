package com.fentedex.batterypro2018.activity;

import static org.junit.Assert.assertEquals;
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
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import unnamed.BatteryFragment;
import unnamed.JunkCleanFragment;
import unnamed.SaverFragment;
import unnamed.SharedPrefsUtils;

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

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void splashRoutesToTheMainScreenAfterItsDelay() {
        SharedPrefsUtils.getLocalStatShared(app).edit().putBoolean("splash_smart_lock_display", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (next() != null) {
            // drops the services and shortcut the splash starts at once
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(null, next());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Main2Activity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunOffersTheChargingScreenInsteadOfRouting() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(0, splash.findViewById(R.id.smart_locker_layout).getVisibility());
        splash.findViewById(R.id.btn_smartlock_dialog).performClick();
        assertTrue(SharedPrefsUtils.getLocalSettingShared(app).getBoolean("boost_charging", false));
        Intent started;
        do {
            started = next();
        } while (started != null && started.getComponent() != null
                && !started.getComponent().getClassName().equals(Main2Activity.class.getName()));
        assertEquals(Main2Activity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void mainScreenShowsItsThreeTabsAndTheDrawerOpensItsScreens() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof SaverFragment);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof BatteryFragment);
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof JunkCleanFragment);
        assertEquals(main.getString(R.string.tab_charge), ((TextView) main.findViewById(R.id.tv_title_charge)).getText().toString());
        main.findViewById(R.id.rl_title_clean).performClick();
        assertEquals(2, pager.getCurrentItem());

        while (next() != null) {
            // services started by the main screen
        }
        main.findViewById(R.id.menu_about).performClick();
        assertEquals(AboutActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.menu_ranking_layout).performClick();
        assertEquals(RankingActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.menu_setting_btn).performClick();
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
