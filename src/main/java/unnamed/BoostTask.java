package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.SaveResultActivity;
import com.fentedex.batterypro2018.model.database.BatteryBean;
import com.fentedex.batterypro2018.service.PowerBatteryAccessibilityService;

import java.util.ArrayList;
import java.util.List;

/**
 * The saver's worker. It stops the chosen apps one by one (with the accessibility service, each
 * app's details page is opened so that the service presses "Force stop"), applies the chosen
 * settings, estimates the time gained and opens SaveResultActivity with it. A small overlay shows
 * the progress meanwhile.
 */
public class BoostTask implements Handler.Callback {

    public interface FinishListener {
        void finish();
    }

    /**
     * The only message. Each one stops one app; the last one applies the settings and finishes.
     */
    private static final int MSG_NEXT = 1;
    private final Context context;
    private final List<ItemContainer<SaveItem>> items;
    private final int batteryLevel;
    private final int remainingCapacity;
    private final double voltage;
    private final boolean useAccessibility;
    private final BatteryService service;
    /**
     * Main-looper handler, so every step, the overlay and the activity starts run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Distinct package names, in the order they are first seen.
     */
    private final List<String> packages = new ArrayList<>();
    private final List<SaveItem> settings = new ArrayList<>();
    private FinishListener finishListener;
    private TextView progressView;
    private int index;
    private long savedTime;

    public BoostTask(Context context, List<ItemContainer<SaveItem>> items, int batteryLevel, int remainingCapacity,
                     double voltage, boolean useAccessibility, BatteryService service) {
        this.context = context;
        this.items = items;
        this.batteryLevel = batteryLevel;
        this.remainingCapacity = remainingCapacity;
        this.voltage = voltage;
        this.useAccessibility = useAccessibility;
        this.service = service;
    }

    public void setFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    /** Splits the items into the apps to stop and the settings to change, and shows the progress. */
    public void init() {
        for (ItemContainer<SaveItem> container : items) {
            SaveItem item = container.getContent();
            // Type 0 holds the apps to stop. Every other type is a setting, applied only after all
            // apps.
            if (item.type == 0) {
                if (item.apps != null) {
                    for (RunningAppInfo app : item.apps) {
                        // An app listed under several items is stopped and counted only once.
                        if (!packages.contains(app.packageName)) {
                            packages.add(app.packageName);
                        }
                    }
                }
            } else {
                settings.add(item);
            }
        }
        showProgress();
    }

    public void doBoost() {
        // One app per message, so the UI thread is free between apps.
        handler.sendEmptyMessage(MSG_NEXT);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (index < packages.size()) {
            String pkg = packages.get(index++);
            stopApp(pkg);
            addAppSavedTime(pkg);
            updateProgress();
            // With accessibility, the 1.5 s gap lets each details page open before the next is
            // launched; otherwise 200 ms.
            handler.sendEmptyMessageDelayed(MSG_NEXT, useAccessibility ? 1500 : 200);
            return true;
        }
        // Settings come after every app, so each factor scales the app time already gained.
        for (SaveItem item : settings) {
            applySaveItem(item);
        }
        hideProgress();
        Intent intent = new Intent(context, SaveResultActivity.class);
        intent.putExtra("save_time", savedTime);
        // NEW_TASK is required from a non-Activity context. With accessibility it is also set,
        // because the details pages were last in front.
        if (useAccessibility || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
        if (finishListener != null) {
            finishListener.finish();
        }
        // The launching Activity closes only after the result screen has been started.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        return true;
    }

    private void stopApp(String pkg) {
        if (useAccessibility) {
            // The service is told the package before its details page opens.
            PowerBatteryAccessibilityService.requestForceStop(pkg);
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null));
            // NO_HISTORY keeps each details page out of the back stack once it is left.
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                context.startActivity(details);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Runs in both modes. It ends only background processes and needs
        // KILL_BACKGROUND_PROCESSES.
        am.killBackgroundProcesses(pkg);
    }

    /** The app's share of the measured use, this app's own use left out, clamped as the saver screens do. */
    private void addAppSavedTime(String pkg) {
        float share = 0;
        try {
            BatteryBean app = service.findBatteryBeanByPkgName(pkg);
            BatteryBean self = service.findBatteryBeanByPkgName(context.getPackageName());
            // The row with uid -1 is used as the total.
            BatteryBean total = service.findBatteryBeanByUid(-1);
            if (app != null && total != null) {
                if (self == null) {
                    share = (float) app.powerUsage / total.powerUsage;
                } else if (total.powerUsage > 0) {
                    // This app's own use is taken out of the total: 200 of a 1000 total with 200
                    // own gives 200 / 800 = 0.25.
                    share = (float) app.powerUsage / (total.powerUsage - self.powerUsage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A zero share, from missing rows or an exception, still adds the 20,000 ms floor below.
        float appTime = BatteryUtils.getUsableTime(context, batteryLevel, remainingCapacity, voltage) * share;
        // Over 100,000 ms adds 100,000, under 20,000 adds 20,000, and in between a third is added:
        // 60,000 adds 20,000.
        if (appTime > 100_000) {
            savedTime += 100_000;
        } else if (appTime < 20_000) {
            savedTime += 20_000;
        } else {
            savedTime += (long) (appTime / 3);
        }
    }

    /** Turns one setting off; the first adds a share of the usable time, later ones scale the total. */
    private void applySaveItem(SaveItem item) {
        // factor scales the time already gained; share is the fraction of usable time taken when
        // nothing has been gained yet.
        double factor;
        double share;
        switch (item.type) {
            case 1:
                BatteryUtils.setWifiData(context, false);
                factor = 1.12;
                share = 0.02;
                break;
            case 2:
                BatteryUtils.setBluetooth(false);
                factor = 1.1;
                share = 0.01;
                break;
            case 3:
                BatteryUtils.setScreenOffTimeout(context, 30_000);
                factor = 1.05;
                share = 0.005;
                break;
            case 4:
                BatteryUtils.startAutoBrightness(context);
                factor = 1.15;
                share = 0.03;
                break;
            case 5:
                BatteryUtils.setAutoSync(false);
                factor = 1.05;
                share = 0.005;
                break;
            case 6:
                BatteryUtils.setMobileData(context, false);
                factor = 1.1;
                share = 0.01;
                break;
            case 7:
                // Type 7 turns boost charging on and adds no time.
                AppUtils2.openBoostCharging(context);
                return;
            default:
                return;
        }
        // With 60,000 ms gained, Wi-Fi off gives 67,200. From zero, 2 % of 32,832,000 ms usable
        // gives 656,640.
        if (savedTime != 0) {
            savedTime = (long) (savedTime * factor);
        } else {
            savedTime = (long) (BatteryUtils.getUsableTime(context, batteryLevel, remainingCapacity, voltage) * share);
        }
    }

    private void showProgress() {
        // The application context keeps the overlay from holding the launching Activity.
        progressView = new TextView(context.getApplicationContext());
        progressView.setBackgroundColor(0xCC000000);
        progressView.setTextColor(0xFFFFFFFF);
        progressView.setPadding(40, 30, 40, 30);
        updateProgress();
        // From API 26 app overlays must use TYPE_APPLICATION_OVERLAY. Not focusable and not
        // touchable, so input passes to the windows beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        try {
            windowManager().addView(progressView, params);
        } catch (Exception e) {
            // Without the overlay permission addView throws. The boost still runs, and the null
            // check skips every later update and hide.
            progressView = null;
        }
    }

    private void updateProgress() {
        if (progressView != null) {
            // index counts the apps already sent, so the overlay shows 0 of n before the first.
            progressView.setText(context.getString(R.string.boost_progress, index, packages.size()));
        }
    }

    private void hideProgress() {
        if (progressView != null) {
            try {
                windowManager().removeView(progressView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressView = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
