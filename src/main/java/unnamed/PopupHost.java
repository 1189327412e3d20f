package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The app's side of the popup ("scene") library: its callbacks. The scene configuration comes from
 * SceneServerConfig, the stand-in for the server's scene settings.
 * A tap on a scene's main view opens the app screen it offers.
 */
public class PopupHost implements MagicManager.BroadcastCallback, MagicManager.MagicOccurCallback {

    private static final String ACTIVITIES = "com.fentedex.batterypro2018.activity.";
    private final Context context;

    private PopupHost(Context context) {
        this.context = context;
    }

    /** Starts the library; the application calls it once at start. */
    public static void setUp(Context context) {
        // Keeps the application context, because the host outlives any activity and starts screens
        // from it.
        PopupHost host = new PopupHost(context.getApplicationContext());
        MagicManager manager = MagicManager.getInstance();
        manager.setBroadcastCallback(host);
        manager.setMagicOccurCallback(host);
        // All callbacks are registered before init, so they are in place when the library starts.
        manager.setServerConfigCallback(new SceneServerConfig());
        // AutoCleanLauncher is only created when init succeeds.
        if (manager.init(host.context)) {
            AutoCleanLauncher.getInstance();
        }
    }

    /**
     * Every event callback answers true and acts on nothing here.
     */
    @Override
    public boolean OnAppInstalled(boolean isKt, String packageName) {
        return true;
    }

    @Override
    public boolean OnAppUnInstalled(boolean isKt, String packageName) {
        return true;
    }

    @Override
    public boolean OnCallEndEvent(String phone, long duration) {
        return true;
    }

    @Override
    public boolean OnHomeKeyPressed() {
        return true;
    }

    @Override
    public boolean OnScreenUnlocked() {
        return true;
    }

    @Override
    public boolean OnWifiConnectionChange() {
        return true;
    }

    /**
     * Every popup is allowed to show.
     */
    @Override
    public boolean beforeViewPopup(MagicManager.FeatureCode code) {
        return true;
    }

    @Override
    public void onFeatureDisabled(MagicManager.FeatureCode code, boolean reset) {
    }

    @Override
    public void onViewHide(MagicManager.FeatureCode code, MagicManager.HideReason reason) {
    }

    @Override
    public void onViewPopup(MagicManager.FeatureCode code, View view, LinearLayout overlay, Activity activity) {
        final String target;
        // Only these three scenes get a tap action. Any other code, or a null view, leaves the
        // view as the library built it.
        if (code == MagicManager.FeatureCode.M_BS) {
            target = ACTIVITIES + "BatterySaverActivity";
        } else if (code == MagicManager.FeatureCode.M_AB) {
            // Android 8.0 and later get their own memory boost screen.
            target = ACTIVITIES + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "MemoryBoostActivityForAndroidO" : "MemoryBoostActivity");
        } else if (code == MagicManager.FeatureCode.M_AC) {
            target = ACTIVITIES + "JunkScanActivity";
        } else {
            return;
        }
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class is named by string, so a renamed activity is only missed at tap time.
                // NEW_TASK is needed because this is the application context.
                Intent intent = new Intent().setClassName(context, target);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets the opened screen tell that it came from a scene.
                intent.putExtra("click_from", "magic_scene");
                context.startActivity(intent);
                // The popup is hidden only after the screen has been started.
                MagicManager.getInstance().hideCurrentPopup();
            }
        });
    }
}
