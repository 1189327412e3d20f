package com.fentedex.batterypro2018;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentedex.batterypro2018.service.LocalService;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;
import com.fentedex.batterypro2018.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric as its host: the launcher activity from the manifest, the remote
 * service's binder registered for bindService, the splash's delayed task run (on the first run the
 * splash's offer is answered "not now"). Each screen it reaches is
 * saved as target/app-start/N-Name.png and its visible texts are printed. Not a test: the README's start
 * command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Before the app is created, so that its start-up syncs reach the server. */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The level is read from the battery.level system property, defaulting to 57; with scale
        // 100 that is 57%. Temperature is in tenths of a degree, so 300 is 30.0 °C, and voltage is
        // in millivolts.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("battery.level", 57))
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Sticky, so a receiver the app registers later still gets this state at once, and
        // registerReceiver with a null receiver returns it.
        app.sendStickyBroadcast(battery);
        PowerBatteryRemoteService service = Robolectric.buildService(PowerBatteryRemoteService.class).create().get();
        Intent bind = new Intent(app, PowerBatteryRemoteService.class);
        // Hands the app's bindService for this intent the created service's binder, so its
        // connection is called with a real binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PowerBatteryRemoteService.class), service.onBind(bind));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Throws if the manifest declares no launcher activity in this package.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);

        File dir = new File("target/app-start");
        dir.mkdirs();
        Intent next = launch;
        // At most three screens; the loop ends early once no further activity is started.
        for (int n = 1; n <= 3 && next != null; n++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            // Advances the main looper's clock by two seconds so delayed tasks, such as the
            // splash's, run before the picture is taken.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            save(screen, new File(dir, n + "-" + type.getSimpleName() + ".png"));
            View pager = screen.findViewById(R.id.vp);
            if (pager instanceof ViewPager) {
                // The main screen's other tabs are pictured too.
                for (int page = 1; page < ((ViewPager) pager).getAdapter().getCount(); page++) {
                    ((ViewPager) pager).setCurrentItem(page, false);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
                    save(screen, new File(dir, n + "-" + type.getSimpleName() + "-tab" + page + ".png"));
                }
                ((ViewPager) pager).setCurrentItem(0, false);
            }
            next = nextScreen(app);
            View notNow = screen.findViewById(R.id.btn_close_dialog);
            // The dialog is answered only when nothing was started and its button is visible, so a
            // screen that moved on by itself is not clicked.
            if (next == null && notNow != null && notNow.isShown()) {
                // The first run offers the charging screen; the run answers "not now", as a user would.
                notNow.performClick();
                next = nextScreen(app);
            }
        }
        for (String type : new String[]{"device_info", "server_configurations", "model_speed", "lock_show_market_version"}) {
            System.out.println("StubServer received " + StubServer.records(type).size() + " " + type + " request(s)");
        }
    }

    /** The next activity the app started; LocalService is created the first time the app starts it. */
    private static Intent nextScreen(Application app) {
        Intent service;
        // Drains every started service so later calls see only new ones; LocalService is created
        // at most once per run.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (!localServiceCreated && service.getComponent() != null
                    && LocalService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(LocalService.class, service).create().startCommand(0, 1);
                localServiceCreated = true;
            }
        }
        Intent started;
        // Intents without a component are skipped, so only a resolvable screen is returned.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent() != null) {
                return started;
            }
        }
        return null;
    }

    private static boolean localServiceCreated;

    private static void save(Activity screen, File file) throws Exception {
        View root = screen.getWindow().getDecorView();
        // A decor view that was never laid out has zero size; 480×800 keeps the bitmap valid.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + screen.getClass().getSimpleName() + " (" + file + ")");
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Views that are not visible or are entirely off-screen are skipped along with their
        // children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are flattened so each text prints on one line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
