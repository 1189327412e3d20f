/*
 * Reacts to app install and uninstall events posted on EventBus by showing a cleanup screen for
 * the affected package. The single instance registers itself with EventBus in its constructor, so
 * obtaining it through getInstance is what starts event delivery. Each event first passes through
 * an optional broadcast callback on MagicManager, and only an event whose flag is false reaches
 * showCleanUi. That method tries a window-based CleanScreen first and launches ACActivity through
 * PopupActivity when the window is not allowed or not shown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.example.lakes.externaldemonstrate.exactivity.ACActivity;
import com.example.lakes.externaldemonstrate.exactivity.PopupActivity;
import com.example.lakes.externaldemonstrate.exview.CleanScreen;

import java.io.IOException;

public class AutoCleanLauncher {

    private static AutoCleanLauncher instance;
    private Context context;
    private ReminderScheduler cleanManager;

    /**
     * Does nothing until MagicManager reports it is initialised, and shows nothing when
     * ReminderScheduler says auto clean is unavailable; the popup counters are reset in either
     * case once initialised.
     */
    private void showCleanUi(String packageName) throws IOException {
        if (!MagicManager.getInstance().didInited()) {
            return;
        }
        ScenePopupManager.getInstance().resetNumberData();
        if (cleanManager.isAutoCleanAvailable()) {
            // Starts at 1, meaning use the activity, and drops to 0 only when the window was shown
            // with ACTION_SUCCESS; with no overlay permission, or any other result, the activity
            // is launched.
            int showActivityFlag = 1;
            if (OverlayPermissionChecker.canShowWithWindowViewMode(context)) {
                CleanScreen cleanScreen = new CleanScreen(context);
                cleanScreen.pkgName = packageName;
                ScenePopupManager.ActionResult result = cleanScreen.show();
                if (result == ScenePopupManager.ActionResult.ACTION_SUCCESS) {
                    showActivityFlag = 0;
                }
            }
            // fall back to the activity when the window could not be shown
            if (showActivityFlag != 0) {
                Intent intent = new Intent(context, ACActivity.class);
                // NEW_TASK lets the activity start from a context that is not an Activity, such as
                // the one taken from MagicManager.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(ACActivity.EXTRA_PKG_NAME, packageName);
                PopupActivity.showActivity(context,
                        MagicManager.FeatureCode.M_AC,
                        intent);
            }
        }
    }

    private AutoCleanLauncher() {
        context = MagicManager.getInstance().getContext();
        // The isRegistered guard prevents a second EventBus registration of the same object.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        cleanManager = ReminderScheduler.getInstance();
    }

    public static AutoCleanLauncher getInstance() {
        if (instance == null) {
            synchronized (AutoCleanLauncher.class) {
                instance = new AutoCleanLauncher();
            }
        }
        return instance;
    }

    /**
     * When a broadcast callback is set and responseAppInstalled returns false, the event is
     * dropped. Otherwise a PendingFlag with flag true is ignored, and only flag false opens the
     * cleanup UI for its name.
     */
    public void onEventMainThread(PendingFlag installFlag) throws IOException {
        if (MagicManager.getInstance().getBroadcastCallback() != null) {
            if (!MagicManager.getInstance().responseAppInstalled(installFlag.flag, installFlag.name)) return;
        }
        boolean installing = installFlag.flag;
        if (!installing) {
            showCleanUi(installFlag.name);
        }
    }

    /**
     * Same gate as the install handler, using responseAppUnInstalled; only a NamedFlag with flag
     * false opens the cleanup UI.
     */
    public void onEventMainThread(NamedFlag unInstallFlag) throws IOException {
        if (MagicManager.getInstance().getBroadcastCallback() != null) {
            if (!MagicManager.getInstance().responseAppUnInstalled(unInstallFlag.flag, unInstallFlag.name))
                return;
        }
        boolean uninstalling = unInstallFlag.flag;
        if (!uninstalling) {
            showCleanUi(unInstallFlag.name);
        }
    }
}
