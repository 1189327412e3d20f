package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.lakes.externaldemonstrate.exactivity.BSActivity;
import com.example.lakes.externaldemonstrate.exactivity.CSActivity;
import com.example.lakes.externaldemonstrate.exactivity.DWActivity;
import com.example.lakes.externaldemonstrate.exactivity.NMActivity;
import com.example.lakes.externaldemonstrate.exactivity.PopupActivity;
import com.example.lakes.externaldemonstrate.exactivity.WSActivity;
import com.example.lakes.externaldemonstrate.exview.BasePopupView;
import com.example.lakes.externaldemonstrate.exview.BatterySaveDialog;
import com.example.lakes.externaldemonstrate.exview.BoostView;
import com.example.lakes.externaldemonstrate.exview.ChargingDialog;
import com.example.lakes.externaldemonstrate.exview.DrinkWaterDialog;
import com.example.lakes.externaldemonstrate.exview.NeckMovementView;
import com.example.lakes.externaldemonstrate.exview.WifiSafetyView;

import java.util.Calendar;

/**
 * Turns the library's events into scenes: it asks the host and ReminderScheduler whether a scene
 * may show, then shows it as an overlay view when the window mode is allowed, else as its
 * activity. It also keeps the record of the popup on screen.
 */
public class ScenePopupManager {

    public enum ActionResult {
        ACTION_SUCCESS, ACTION_FAIL_REJECT_BY_CLIENT, ACTION_FAIL_ERROR
    }

    /**
     * One daily show counter per scene; resetNumberData sets them all back to 0 together.
     */
    private static final String[] NUMBER_KEYS = {"BDP_NUMBER", "ABP_NUMBER", "ACP_NUMBER", "BRP_NUMBER",
            "ECP_NUMBER", "CSP_NUMBER", "WSP_NUMBER", "DWP_NUMBER", "NMP_NUMBER"};
    /** Charging must last 30 s before the charging scene may show. */
    private static final long CHARGING_CHECK_DELAY = 31000;

    private static ScenePopupManager instance;
    private final Context context;
    private final ReminderScheduler scheduler;
    private Activity currentActivity;
    private BasePopupView currentView;

    private ScenePopupManager() {
        // MagicManager must already hold a context when the first getInstance runs.
        context = MagicManager.getInstance().getContext();
        scheduler = ReminderScheduler.getInstance();
        // Registered for the life of the singleton, so the onEventMainThread handlers receive
        // events from the first getInstance on.
        EventBus.getDefault().register(this);
    }

    /**
     * Synchronized so that two threads cannot create two instances, each registered on EventBus
     * and each showing scenes.
     */
    public static synchronized ScenePopupManager getInstance() {
        if (instance == null) {
            instance = new ScenePopupManager();
        }
        return instance;
    }

    /** The time of the last show or hide; ReminderScheduler keeps 30 s after it free of scenes. */
    public void setCurrentShowTime(long time) {
        // Kept in preferences, so the quiet period after a show survives a restart of the process.
        PrefsUtils.setLong(context, "TIM_LTSC", time);
    }

    public void setCurrentShowActivity(Activity activity) {
        currentActivity = activity;
    }

    public void setCurrentShowView(BasePopupView view) {
        currentView = view;
    }

    /**
     * True also closes the popup on screen; false only forgets it (the popup closed itself).
     */
    public void hideCurrentPopup(boolean close) {
        // Copied and cleared before anything is closed, so a call made again from inside dismiss
        // finds nothing left and closes nothing twice.
        Activity activity = currentActivity;
        BasePopupView view = currentView;
        currentActivity = null;
        currentView = null;
        if (!close) {
            return;
        }
        if (view != null) {
            view.dismiss(MagicManager.HideReason.M_CLOSE);
        }
        // Only a PopupActivity that is not already finishing is closed, which skips a second
        // close.
        if (activity instanceof PopupActivity && !activity.isFinishing()) {
            PopupActivity.hideActivity(context, (PopupActivity) activity, MagicManager.HideReason.M_CLOSE);
        }
    }

    /** The daily show counters start again from 0 on the first check of a new day. */
    public void resetNumberData() {
        Calendar calendar = Calendar.getInstance();
        // The day of the year is at most 366, so year * 1000 + day is distinct for every day; day
        // 45 of year Y gives Y * 1000 + 45.
        int today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        // The default 0 matches no real day, so the very first check resets the counters too.
        if (PrefsUtils.getInt(context, "NUMBER_DAY", 0) != today) {
            for (String key : NUMBER_KEYS) {
                PrefsUtils.setInt(context, key, 0);
            }
            // Written after the counters, so a check cut short in between resets them again next
            // time.
            PrefsUtils.setInt(context, "NUMBER_DAY", today);
        }
    }

    public void onEventMainThread(ReminderEvent event) {
        // No scene shows until MagicManager is set up and the host accepts unlock events.
        if (!MagicManager.getInstance().didInited() || !MagicManager.getInstance().responseScreenUnlocked()) {
            return;
        }
        // The counters must be for today before the scheduler judges availability.
        resetNumberData();
        // Priority order is battery save, boost, drink water, neck movement; at most one scene per
        // event, and a scene that fails to show falls through to the next.
        if (scheduler.isAutoBatterySaveAvailable() && show(MagicManager.FeatureCode.M_BS, BSActivity.class)) {
            return;
        }
        // Boost has no activity, so without the overlay mode it cannot show and the next scene is
        // tried.
        if (scheduler.isAutoBoostAvailable() && show(MagicManager.FeatureCode.M_AB, null)) {
            return;
        }
        if (scheduler.isDrinkWaterAvailable() && show(MagicManager.FeatureCode.M_DW, DWActivity.class)) {
            return;
        }
        if (scheduler.isNeckMovementAvailable()) {
            show(MagicManager.FeatureCode.M_NM, NMActivity.class);
        }
    }

    public void onEventMainThread(WifiConnectedEvent event) {
        if (!MagicManager.getInstance().didInited() || !MagicManager.getInstance().responseWifiConnectionChange()) {
            return;
        }
        resetNumberData();
        if (scheduler.isWifiConnectionAvailable()) {
            show(MagicManager.FeatureCode.M_WS, WSActivity.class);
        }
    }

    /**
     * Passed on to MagicManager; nothing is shown from here.
     */
    public void onEventMainThread(NamedCounter callEnd) {
        MagicManager.getInstance().responseCallEndEvent(callEnd.key, callEnd.timestamp);
    }

    public void onEventMainThread(TouchOptions touchOptions) {
        MagicManager.getInstance().responseHomeKeyPressed();
    }

    /** Charging started: look again once it has lasted long enough. */
    public void onEventMainThread(FlagHolder charging) {
        // Only the start of charging schedules the delayed look; a charge that has ended by then
        // shows nothing.
        if (charging.enabled) {
            // 31 s lands 1 s past the 30 s minimum, so the charge has surely lasted long enough.
            TaskScheduler.scheduleTaskOnUiThread(CHARGING_CHECK_DELAY, new Runnable() {
                @Override
                public void run() {
                    showChargingScene();
                }
            });
        }
    }

    public void onEventMainThread(BatteryStatus status) {
        // Status events look at once; showChargingScene confirms charging itself.
        if (status.charging) {
            showChargingScene();
        }
    }

    private void showChargingScene() {
        // ChargingMonitor is asked again because the event or the delay may be out of date.
        if (!MagicManager.getInstance().didInited() || !ChargingMonitor.getInstance(context).isCharging()) {
            return;
        }
        resetNumberData();
        if (scheduler.isChargingStatsAvailable()) {
            show(MagicManager.FeatureCode.M_CS, CSActivity.class);
        }
    }

    private BasePopupView createView(MagicManager.FeatureCode code) {
        switch (code) {
            case M_BS:
                return new BatterySaveDialog(context);
            case M_AB:
                return new BoostView(context);
            case M_DW:
                return new DrinkWaterDialog(context);
            case M_NM:
                return new NeckMovementView(context);
            case M_WS:
                return new WifiSafetyView(context);
            case M_CS:
                return new ChargingDialog(context);
            // Only the six scene codes this class shows have a view.
            default:
                return null;
        }
    }

    /** The overlay first when the window mode is allowed, then the activity when there is one. */
    private boolean show(MagicManager.FeatureCode code, Class<? extends PopupActivity> activity) {
        if (OverlayPermissionChecker.canShowWithWindowViewMode(context)) {
            BasePopupView view = createView(code);
            try {
                // Anything but ACTION_SUCCESS, or an exception, falls back to the activity.
                if (view.show() == ActionResult.ACTION_SUCCESS) {
                    return true;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            // A view that did not show is taken off EventBus before it is dropped.
            EventBus.getDefault().unregister(view);
        }
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(context, activity);
        // NEW_TASK is needed to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Success depends on PopupActivity.showActivity, which can refuse.
        return PopupActivity.showActivity(context, code, intent) == ActionResult.ACTION_SUCCESS;
    }
}
