/*
 * Scans the device for power drains and then applies the savings the user picks. onCreate binds to
 * PowerBatteryRemoteService and starts two background threads. One lists user-installed packages
 * to feed the icon and percentage animations run by animHandler. The other, started by startScan,
 * collects running apps outside the white list into saveGroups and posts to scanHandler, which
 * adds a group of phone-setting toggles and builds the two result lists. saveGroups is shared by
 * the scan, the white-list callbacks and the save step; an apps group (type 0), when present, sits
 * at index 0 and the settings group (type 1) is appended after it. A save click calls
 * saveResultFlow, which either hands the chosen items to BoostTask or runs the clean animation
 * driven by cleanHandler; that animation adds up savedTime and ends in SaveResultActivity.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.model.database.BatteryBean;
import com.fentedex.batterypro2018.model.database.WhiteListBean;
import com.fentedex.batterypro2018.service.PowerBatteryAccessibilityService;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;
import com.fentedex.batterypro2018.view.ArcRoundView;
import com.fentedex.batterypro2018.view.MyGridView;
import com.fentedex.batterypro2018.view.ScanCircleCenterView;
import com.fentedex.batterypro2018.view.ScanCircleView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.Analytics;
import unnamed.BatteryService;
import unnamed.BatteryUtils;
import unnamed.BoostPermissionEvent;
import unnamed.BoostTask;
import unnamed.EventBus;
import unnamed.FileUtils;
import unnamed.IgnorePackageConfig;
import unnamed.IntroduceDialog;
import unnamed.IgnoreOnceEvent;
import unnamed.NotificationReporter;
import unnamed.RatePreferences;
import unnamed.RunningAppInfo;
import unnamed.RunningAppUtils;
import unnamed.SaveConfig;
import unnamed.SaveGroup;
import unnamed.SaveGroupContent;
import unnamed.SaveHost;
import unnamed.SaveItem;
import unnamed.SharedPrefsUtils;
import unnamed.ItemContainer;
import unnamed.WhiteListAddEvent;
import unnamed.WhiteListAdapter2;
import unnamed.WhiteListDeleteEvent;
import unnamed.AnalyticsLogger;

/**
 * The two SaveHost callbacks are reached when a strong save lacks a permission: openPopupWindow
 * sends the user to the overlay setting, and opensystemsting opens the screen for the
 * accessibility permission.
 */
public class BatterySaverActivity extends BaseActivity implements SaveHost.PopupListener, SaveHost.SaveListener {
    /**
     * Battery percentage taken from the battery broadcast as level * 100 / scale; passed to
     * BoostTask and to every usable-time estimate.
     */
    private int batteryLevel = 0;
    private LinearLayout batteryLayout;
    private TextView normalButton;//普通保存模式
    private TextView strongButton;//高级保存模式
    /**
     * Reset to false in onCreate and set by the first battery broadcast after that.
     */
    private boolean receivedBatteryChange = false;
    private boolean pendingFlag = false;
    private long lastUpdateTime = 0L;
    private LayoutAnimationController scanLayoutAnimation;
    private View scanIconView;
    /**
     * Sent as the save_time extra by launchSaveResult; it is separate from savedTime, which the
     * clean animation adds up.
     */
    private long saveTime = 0;
    /**
     * Full capacity read once in onCreate; the battery receiver scales it by batteryLevel to get
     * remainingCapacity.
     */
    private double batteryCapacity = 0;
    /**
     * Built by the startScan thread. The type 0 group of running apps comes first when any app was
     * found, and scanHandler message 2 appends the type 1 settings group.
     */
    private List<SaveGroup> saveGroups = null;
    /**
     * Battery voltage in volts, normalised by the battery receiver whatever unit the broadcast
     * uses.
     */
    double voltage = 0;
    /**
     * Estimated remaining charge, rounded down to a multiple of ten.
     */
    int remainingCapacity = 0;
    private List<PackageInfo> installedPackages;
    private TextView detectionText, fullChargedHourText, hourUnitText, fullChargedMinuteText;
    TextView scanProgressText;
    private TextView saveHourText, saveHourUnitText, saveMinuteText; ////预计减少耗电
    private View screenSaveView, brightScreenView, brightnessView, autoStartView, backgroundAppView;
    private View switchOvalView, appOvalView;
    private ImageView moreIcon;
    List<View> optionViews;
    /**
     * Together with advancedSave, picks the branch in saveResultFlow: save button means false;
     * normal button means both true; strong button means this true and advancedSave false.
     */
    private View[] views = new View[7];
    /**
     * Stays true until showSaveButtonState runs after the lists are built; while true, save clicks
     * and toggle-row clicks only show a toast.
     */
    private boolean scanning = true;
    private boolean normalSave = false;
    private boolean advancedSave = false;
    /**
     * Set by the normal button; after that the strong button does nothing.
     */
    private boolean normalSaveChosen = false;
    private String fromSource = "";
    private String ignorePackage = "";
    private SaveConfig saveConfig = null;
    private ScanCircleView scanCircleView;
    private PBApplication app;
    int scanPercent = 0;          //数值从 0～100
    private ValueAnimator countAnimator;
    boolean appsAnimating;
    ValueAnimator appsAnimator;
    boolean optimizeAnimating;
    ValueAnimator optimizeAnimator;
    MyGridView appsGrid;
    List<ImageView> appIcons = new ArrayList<>();
    /**
     * Slot in appIcons that the pop-in chain is currently animating, 0 to 9.
     */
    int iconIndex = 0;
    ValueAnimator iconAnimator;
    ScaleAnimation iconScaleAnimation;
    private WhiteListAdapter2 whiteListAdapter;
    /**
     * Set by opensystemsting; while true, each onResume marks the boost permission as granted,
     * which ends the polling in checkBoostPermission.
     */
    private boolean waitingPermission = false;
    /**
     * Grows with the items of each save attempt and is passed whole to SaveResultActivity by
     * launchSaveResult.
     */
    private List<ItemContainer<SaveItem>> savedItems = new ArrayList<>();
    private boolean boostPermissionGranted = false;
    /**
     * Loop guard for the overlay polling thread; reset to false each time
     * checkDrawOverlaysPermission starts.
     */
    private boolean overlayPermissionGranted = false;
    /**
     * Set in onCreate; uploadScanStatus reports the whole seconds elapsed since then.
     */
    private long startTime;
    ImageView optimizeStateIcon;
    ImageView appTitleStateIcon;
    LinearLayout optimizeLayout;
    private ScaleAnimation cleanIconAnimation;
    private int screenWidth;
    View guideMask1, guideMask2, guideMask3;
    View advancedMaskView;
    /**
     * Null until the bind in onCreate completes; loadRunningApps waits for it, and addAppSavedTime
     * falls back to a share of zero without it.
     */
    private BatteryService powerService = null;
    /**
     * User package names filled by the background thread in onCreate; they feed the icon batches,
     * the scan-count duration and the reported package count.
     */
    List<String> scanPackages = new ArrayList<>();
    /**
     * Clean progress from 0 to 100, advanced by the progress thread in showCleanAnimation.
     */
    private int cleanProgress = 0;
    View selectedView = null;
    /**
     * Binding to PowerBatteryRemoteService is asynchronous, so powerService stays null until this
     * callback runs; loadRunningApps waits for it, and findRunningApp skips the white list without it.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            powerService = BatteryService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Handles two messages in a fixed order: the startScan thread posts 2, and 2 posts 1 when it
     * is done, so the lists are built only after both groups exist.
     */
    Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Builds the app grid and the toggle list; with nothing found there is nothing to
                // save, so the result screen opens at once.
                case 1:
                    try {
                        updateAppsList();
                        updateOptimizeList();
                        if (saveGroups.size() == 0) {
                            saveButton.setVisibility(View.GONE);
                            launchSaveResult();
                        } else {
                            saveButton.setText(R.string.save_battery);
                            try {
                                showSaveButtonState();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        launchSaveResult();
                    }
                    break;

                case 2: {
                    // initPhoneState always returns a new list, so the boost-charging item can be
                    // added to it here.
                    List<SaveItem> items = initPhoneState();
                    // Offers boost charging (type 7, unselected) only while it is not already
                    // turned on locally.
                    if (!AppUtils2.isOpenBoostChargingLocal(BatterySaverActivity.this)) {
                        SaveItem boostItem = new SaveItem();
                        boostItem.selected = false;
                        boostItem.type = 7;
                        items.add(boostItem);
                    }

                    // The settings group is appended after any apps group, which keeps the apps
                    // group at index 0 where updateAppsList and the white-list callbacks look for
                    // it.
                    if (items != null && items.size() > 0) {
                        SaveGroup saveGroup = new SaveGroup();
                        SaveGroupContent saveGroupContent = new SaveGroupContent();
                        saveGroup.setContent(saveGroupContent);
                        saveGroupContent.type = 1;
                        for (SaveItem item : items) {
                            ItemContainer<SaveItem> itemContainer = new ItemContainer<>();
                            itemContainer.setContent(item);
                            saveGroup.add(itemContainer);
                        }
                        saveGroups.add(saveGroup);
                    }
                    scanHandler.sendEmptyMessage(1);
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Battery receiver, registered in onResume and unregistered in onPause. Each update refreshes
     * voltage, remaining capacity, level and the on-screen time left.
     */
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context arg0, Intent intent) {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Turns any reported unit into volts: 4200 becomes 4.2, 420 becomes 4.2, and a
                // single-digit value such as 4 is taken as volts as it stands.
                int paramVoltage = intent.getIntExtra("voltage", 0);
                if (paramVoltage < 1000) {
                    if (paramVoltage < 10) {
                        voltage = (paramVoltage / 1.0d);
                    } else {
                        voltage = (paramVoltage / 100.0d);
                    }
                } else {
                    voltage = (paramVoltage / 1000.0d);
                }

                // Uses the batteryLevel from before this broadcast, because the level is refreshed
                // only below. Example: capacity 3000 and level 57 give 171000 / 100 = 1710.
                double rc = batteryCapacity;
                double r = rc * batteryLevel;
                remainingCapacity = (int) (r / 100);
                // Integer division rounds down to tens: 1717 becomes 1710.
                remainingCapacity = remainingCapacity / 10 * 10;

                int scale = intent.getIntExtra("scale", 0);
                int level = intent.getIntExtra("level", 100);
                // Scales the level to a percentage: level 57 of scale 100 gives 57, and level 114
                // of scale 200 also gives 57.
                batteryLevel = level * 100 / scale;
                if (!receivedBatteryChange) {
                    receivedBatteryChange = true;
                }

                fullChargedHourText.setVisibility(View.VISIBLE);
                hourUnitText.setVisibility(View.VISIBLE);
                // Time left is the discharge time per percent times the current percent, split
                // into hours and minutes by getHMStringByTime.
                long time = BatteryUtils.getDisChargingTimeForOnePercent((PBApplication) getApplication()) * batteryLevel;
                long[] times = AppUtils2.getHMStringByTime(time);
                // Zero hours hides the hour views; one to nine hours are padded, so 7 shows as
                // "07".
                if (times[0] == 0) {
                    fullChargedHourText.setVisibility(View.GONE);
                    hourUnitText.setVisibility(View.GONE);
                } else if (times[0] < 10) {
                    fullChargedHourText.setVisibility(View.VISIBLE);
                    hourUnitText.setVisibility(View.VISIBLE);
                    fullChargedHourText.setText("0" + times[0]);
                } else {
                    fullChargedHourText.setVisibility(View.VISIBLE);
                    hourUnitText.setVisibility(View.VISIBLE);
                    fullChargedHourText.setText(times[0] + "");
                }
                // Minutes are padded the same way, so 5 shows as "05".
                if (times[1] < 10) {
                    fullChargedMinuteText.setText("0" + times[1]);
                } else {
                    fullChargedMinuteText.setText(times[1] + "");
                }
            }
        }
    };
    /**
     * While true, back presses and the title buttons are ignored.
     */
    boolean locked = false;
    Button saveButton;

    /**
     * BoostTask is given a finish listener that does nothing, so finishing a boost causes no
     * action here.
     */
    private BoostTask.FinishListener boostFinishListener = new BoostTask.FinishListener() {
        @Override
        public void finish() {
        }
    };

    /**
     * Returns 1 for system apps and updated system apps, 2 for user apps, and -1 when the package
     * lookup throws, for example when the app was removed after it was listed.
     */
    private int classifyApp(String pkg) {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(pkg, 0);
            boolean isSystemApp = isSystemApp(packageInfo);
            boolean isSystemUpdateApp = isSystemUpdateApp(packageInfo);
            if (isSystemApp || isSystemUpdateApp) {
                return 1;
            }
            return 2;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Runs on the onCreate background thread. If listing fails, installedPackages keeps its old
     * value, null at first, and the result is then an empty list.
     */
    final List<PackageInfo> loadUserPackages() {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        try {
            installedPackages = packageManager.getInstalledPackages(0);
        } catch (Exception e) {
        }
        List<PackageInfo> userPackages = new ArrayList<>();
        if (installedPackages != null) {
            for (PackageInfo info : installedPackages) {
                // Keeps only packages classified as user apps; system apps and failed lookups are
                // left out.
                if (classifyApp(info.packageName) == 2) {
                    userPackages.add(info);
                }
            }
        }
        return userPackages;
    }

    public boolean isSystemApp(PackageInfo pi) {
        boolean isSysApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return isSysApp;
    }

    public boolean isSystemUpdateApp(PackageInfo pi) {
        boolean isSysUpd = (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        return isSysUpd;
    }

    /**
     * When the screen was opened from the widget, toolbar, splash, alert window or a similar entry
     * point, the main screen is started with CLEAR_TOP before finishing, so the user returns there
     * and not to whatever was behind.
     */
    @Override
    public void onBackPressed() {
        if (!locked) {
            if (getIntent().getIntExtra("widgetActivity", 0) == 1 || "drifter".equals(fromSource)
                    || "toolbar".equals(fromSource) || "widget".equals(fromSource)
                    || "BatteryGuideActivity".equals(fromSource)
                    || "lowBatteryAlertWindow".equals(fromSource)
                    || "splash".equals(fromSource)
                    || "swipe".equals(fromSource)
            ) {
                Intent intent = new Intent(this, Main2Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }


    /**
     * Jelly Bean is the lowest level on which this screen treats accessibility as supported; below
     * it, startScan keeps the save button and hides the mode buttons.
     */
    public static boolean isSupportAccessibility() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Looks up one package among running processes, then among running services, and returns its
     * RunningAppInfo. It returns null when the package is not running or is excluded as
     * white-listed, recently cleaned, a system app, an input method, on the must-ignore list, or
     * matching one of the two name fragments.
     */
    private RunningAppInfo findRunningApp(String packageName) {
        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = this.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();
        // Packages recorded by earlier saves in save_battery_cache are skipped, so an app just
        // cleaned is not offered again until cleanAppCache drops its entry.
        List<String> cacheList = resolveData(BatterySaverActivity.getSaveAppCache(this));
        String pkgName;
        List<String> acPkgsList = null;
        try {
            // Reads the white list only once the service is bound. It is reached from the
            // white-list callbacks, which run on the main thread, so it cannot wait for the bind.
            if (powerService != null) {
                acPkgsList = powerService.findAllWhiteListPkgName();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        RunningAppInfo dataInfo = null;
        int procSize = procList.size();
        // A process matches only when its name equals the package name exactly, so a secondary
        // process named with a suffix does not count. When several processes match, the last one
        // that passes the filters wins.
        for (int i = 0; i < procSize; i++) {
            int pid = procList.get(i).pid;
            pkgName = procList.get(i).processName;
            if (packageName.equals(pkgName)) {
                if (acPkgsList != null && acPkgsList.size() > 0 && acPkgsList.contains(pkgName)) {
                    continue;
                }
                if (cacheList != null && cacheList.contains(pkgName)) {
                    continue;
                }

                ApplicationInfo ai = null;
                try {
                    PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                    boolean bool = AppUtils.isThisASystemPackage(pm, pi);
                    if (bool) {
                        continue;
                    }
                    ai = pm.getApplicationInfo(pkgName, 0);
                    if (pkgName.toLowerCase().contains("fentedex") || AppUtils.isInputMethodApp(this, procList.get(i).processName)
                            || IgnorePackageConfig.getMustIgnoreSysPkg().contains(procList
                            .get(i).processName) || pkgName.toLowerCase().contains("com.google.android")) {
                        continue;
                    }

                    // The object is created only after every filter passed; a failed lookup skips
                    // this process through the catch below.
                    dataInfo = new RunningAppInfo();
                } catch (Exception e) {
                    continue;
                }
                // If loading the label fails, the object keeps the package name but has no label
                // or pid.
                try {
                    dataInfo.packageName = (pkgName);
                    dataInfo.appName = (ai.loadLabel(pm).toString());
                    dataInfo.pid = pid;
                } catch (Exception e) {
                }
            }
        }

        // Services are searched only when no process matched, which covers apps that run only as a
        // service.
        if (dataInfo == null) {
            List<ActivityManager.RunningServiceInfo> services = mActivityManager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo service : services) {
                int pid = service.pid;
                pkgName = service.service.getPackageName();

                if (packageName.equals(pkgName)) {
                    ApplicationInfo ai = null;
                    try {
                        PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                        boolean bool = AppUtils.isThisASystemPackage(pm, pi);

                        if (bool || pkgName.toLowerCase().contains("fentedex") || AppUtils.isInputMethodApp(this, pkgName)
                                || IgnorePackageConfig.getMustIgnoreSysPkg().contains(pkgName)
                                || pkgName.toLowerCase().contains("com.google.android")) {
                            continue;
                        }

                        ai = pm.getApplicationInfo(pkgName, 0);
                        dataInfo = new RunningAppInfo();
                    } catch (Exception e) {
                        continue;
                    }
                    try {
                        dataInfo.appName = (ai.loadLabel(pm).toString());
                        dataInfo.packageName = pkgName;
                        dataInfo.pid = pid;
                    } catch (Exception e) {
                    }
                }
            }
        }

        return dataInfo;
    }

    /**
     * Sets up the views and the animations, then starts the package-list thread and the scan
     * thread. The scan result and the icon animation move forward independently and meet in the
     * handlers.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);
        // Logs that this screen was opened, with the click_from extra as the source.
        Analytics.flurryFunction("\u7701\u7535\u754c\u9762", getIntent().getStringExtra("click_from"));
        fromSource = getIntent().getStringExtra("from");
        ignorePackage = getIntent().getStringExtra("ignorePkg");

        onNewIntent(getIntent());
        // The flag 1 is Context.BIND_AUTO_CREATE, so the bind also starts the remote service if it
        // is not running.
        bindService(new Intent(this, PowerBatteryRemoteService.class), serviceConnection, 1);
        app = (PBApplication) getApplication();

        normalSaveChosen = false;
        batteryCapacity = BatteryUtils.getBatteryCapacity(app);

        fullChargedHourText = (TextView) findViewById(R.id.text_full_charged_hour);
        hourUnitText = (TextView) findViewById(R.id.text_hour_unit_activity_main);
        fullChargedMinuteText = (TextView) findViewById(R.id.text_full_charged_minute);


        detectionText = (TextView) findViewById(R.id.detection_in);
        detectionText.setText("");
        scanProgressText = (TextView) findViewById(R.id.scan_progress);
        scanProgressText.setText("0");
        // Two rows of five icons; each list index lines up with the same slot in appDrawables.
        appIcons.add((ImageView) findViewById(R.id.app_icon_11));
        appIcons.add((ImageView) findViewById(R.id.app_icon_12));
        appIcons.add((ImageView) findViewById(R.id.app_icon_13));
        appIcons.add((ImageView) findViewById(R.id.app_icon_14));
        appIcons.add((ImageView) findViewById(R.id.app_icon_15));
        appIcons.add((ImageView) findViewById(R.id.app_icon_21));
        appIcons.add((ImageView) findViewById(R.id.app_icon_22));
        appIcons.add((ImageView) findViewById(R.id.app_icon_23));
        appIcons.add((ImageView) findViewById(R.id.app_icon_24));
        appIcons.add((ImageView) findViewById(R.id.app_icon_25));

        appOvalView = findViewById(R.id.v_app_oval);
        switchOvalView = findViewById(R.id.v_switch_oval);

        scanCircleView = (ScanCircleView) findViewById(R.id.scv_scan);
        scanIconView = findViewById(R.id.ll_scan_icon);
        // Stays hidden until the package-list thread posts -1 to animHandler.
        scanIconView.setVisibility(View.INVISIBLE);
        scanCircleView.startAnima();

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anima_battery_saver_scanning);
        scanLayoutAnimation = new LayoutAnimationController(anim);
        scanLayoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
        scanLayoutAnimation.setDelay(1);

        //扫描到的数据初始化
        screenSaveView = findViewById(R.id.opScreenSave);
        brightScreenView = findViewById(R.id.opBrightScreen);
        brightnessView = findViewById(R.id.opBrightness);
        autoStartView = findViewById(R.id.opAutoStart);
        backgroundAppView = findViewById(R.id.opoBackgroundApp);


        ((TextView) screenSaveView.findViewById(R.id.item_name)).setText(getString(R.string.scan_bluetooth));
        ((TextView) brightScreenView.findViewById(R.id.item_name)).setText(getString(R.string.scan_mobile_data));
        ((TextView) brightnessView.findViewById(R.id.item_name)).setText(getString(R.string.scan_screen_light));
        ((TextView) autoStartView.findViewById(R.id.item_name)).setText(getString(R.string.scan_screen_time_out));
        ((TextView) backgroundAppView.findViewById(R.id.item_name)).setText(getString(R.string.scan_sync));


        optionViews = new ArrayList<>();
        optionViews.add(screenSaveView);
        optionViews.add(brightScreenView);
        optionViews.add(brightnessView);
        optionViews.add(autoStartView);
        optionViews.add(backgroundAppView);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        int[] location = new int[2];
        screenSaveView.getLocationOnScreen(location);
        // Both slide animations move a row one screen width to the left over 400 ms and keep it at
        // the end position.
        rightSlideAnimation = new TranslateAnimation(location[0], location[0] - screenWidth,
                location[1], location[1]);
        rightSlideAnimation.setDuration(400);
        rightSlideAnimation.setFillAfter(true);

        leftSlideAnimation = new TranslateAnimation(location[0], location[0] - screenWidth,
                location[1], location[1]);
        leftSlideAnimation.setDuration(400);
        leftSlideAnimation.setFillAfter(true);

        // Shrinks a row from 40 dp to zero height in 200 ms after that row has slid out, so the
        // rows below move up.
        iconAnimator = ValueAnimator.ofInt(AppUtils2.dpToPx(this, 40), 0);
        iconAnimator.setDuration(200);


        // Pops an icon in from zero to full size around its centre in 110 ms. The listener below
        // chains it through the ten icons.
        iconScaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f);
        iconScaleAnimation.setDuration(110);
        iconScaleAnimation.setFillAfter(false);
        iconIndex = 0;

        iconScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The icon stays invisible until its own pop-in starts, because loadAppIcons hides
                // all ten first.
                appIcons.get(iconIndex).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the tenth icon the chain stops here; the next batch, if any, restarts it
                // through animHandler message 999.
                iconIndex++;
                if (iconIndex < 10) {
                    appIcons.get(iconIndex - 1).clearAnimation();
                    appIcons.get(iconIndex).startAnimation(iconScaleAnimation);
                } else if (!iconsLoaded) {
                    // more package icons left to show
                    loadAppIcons();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        startTime = System.currentTimeMillis();
        // Reads the package list off the main thread because it queries every installed package;
        // message -1 then shows the scan icon and starts the app-scan count.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (PackageInfo packageInfo : loadUserPackages()) {
                    scanPackages.add(packageInfo.packageName);
                }
                animHandler.sendEmptyMessage(-1);
            }
        }).start();

        moreIcon = (ImageView) findViewById(R.id.icon_more);
        AppUtils2.setSvg(moreIcon, this, R.xml.more_icon, 24);

        batteryLayout = (LinearLayout) findViewById(R.id.LinearLayout_battery);

        saveButton = (Button) findViewById(R.id.bt_saver);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving before the scan ends is refused, because saveGroups may still be
                // changing.
                if (scanning) {
                    Toast.makeText(BatterySaverActivity.this, R.string.scan_not_finished, Toast.LENGTH_LONG).show();
                } else {
                    normalSave = false;
                    saveResultFlow();
                }
            }
        });

        normalButton = (TextView) findViewById(R.id.bt_Normal);
        normalButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags true select the clean-animation branch of saveResultFlow, which needs
                // no extra permissions.
                normalSave = true;
                advancedSave = true;
                normalSaveChosen = true;
                logSaveEvent("common-save");
                saveResultFlow();
            }
        });

        strongButton = (TextView) findViewById(R.id.bt_Strong);
        strongButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!normalSaveChosen) {
                    // normalSave true with advancedSave false selects the branch that asks for the
                    // overlay and accessibility permissions before running BoostTask.
                    normalSave = true;        //用户点击强力保存
                    advancedSave = false;
                    logSaveEvent("advance-save");
                    saveResultFlow();
                }
            }
        });


        findViewById(R.id.action_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!locked) {
                    onBackPressed();
                }
            }
        });
        findViewById(R.id.battery_saver_titleimg_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The white-list and introduction screens open only after every package icon has
                // been loaded.
                if (!locked && iconsLoaded) {
                    Intent myIntent = new Intent(BatterySaverActivity.this, AppIgnoreListActivity.class);
                    startActivity(myIntent);
                }
            }
        });

        findViewById(R.id.battery_saver_titleimg_introduce).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!locked && iconsLoaded) {
                    IntroduceDialog introduce = new IntroduceDialog(BatterySaverActivity.this);
                    introduce.show();
                }
            }
        });

        receivedBatteryChange = false;
        // Starts the running-app scan in parallel with the package-list thread.
        startScan();

        // Registers for the white-list add, delete and ignore-once events handled by the
        // onEventMainThread methods.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // For a launch from a low-battery notification, reports the click to the server and logs
        // the matching click event 300 ms later.
        if (getIntent().hasExtra("from")) {
            NotificationReporter reporter = new NotificationReporter(this);
            String from = getIntent().getStringExtra("from");
            if ("low_battery_system".equals(from)) {
                reporter.sendNotificationInfoToServer("notification_low_battery_custom", "2");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FlurryAgent.logEvent("notification_low_battery_custom_clicked");
                    }
                },300);
            } else if ("low_battery_custom".equals(from)) {
                reporter.sendNotificationInfoToServer("notification_low_battery_system", "2");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FlurryAgent.logEvent("notification_low_battery_system_clicked");
                    }
                },300);
            }
        }

        // For non-VIP users, the first opening stores battery_saver_start; the second opening
        // stores battery_saver_second and logs it. Later openings log nothing, because both keys
        // then exist.
        if (!AppUtils.isVip(this)) {
            SharedPreferences shared = SharedPrefsUtils.getLocalStatShared(this);
            if (shared.contains("battery_saver_start")) {
                if (!shared.contains("battery_saver_second")) {
                    shared.edit().putBoolean("battery_saver_second", true).commit();
                    FirebaseAnalytics.getInstance(this).logEvent("battery_saver_second", null);
                    AnalyticsLogger.newLogger(this).logEvent("battery_saver_second");
                }
            } else {
                shared.edit().putBoolean("battery_saver_start", true).commit();
            }
        }

    }

    /**
     * Logs "BatterySaver_" plus the flag as the event name; for example "common-save" logs
     * BatterySaver_common-save.
     */
    private void logSaveEvent(String flag) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, flag);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "type");
        analytics.logEvent("BatterySaver_" + flag, params);
    }

    /**
     * Applies the current selection in one of three ways, chosen by normalSave and advancedSave.
     * In every branch that completes, the apps of the first item are written to the clean cache
     * and the daily-save time is stored.
     */
    private void saveResultFlow() {
        List<ItemContainer<SaveItem>> items = null;
        if (saveGroups != null && saveGroups.size() > 0) {
            // The items are added to savedItems before the empty check, so the result screen
            // receives every batch that was tried.
            items = getSaveData();
            savedItems.addAll(items);
        }
        if (items == null || items.size() == 0) {
            Toast.makeText(BatterySaverActivity.this, getString(R.string.activity_savebattery_no_item), Toast
                    .LENGTH_LONG).show();
            return;
        }

        try {
            // Logs once when boost charging (type 7) is among the chosen items.
            for (ItemContainer<SaveItem> item : items) {
                if (item.getContent().type == 7) {
                    FlurryAgent.logEvent("open_charging_battery_saver");
                    break;
                }
            }
        } catch (Exception e) {
        }

        if (normalSave) {
            if (!advancedSave) {     // advanced save needs overlay and accessibility permission
                // Without overlay permission, the SaveHost dialog is shown and this attempt stops;
                // its openPopupWindow callback later runs the save again once permission is
                // granted. The last-optimised time is still stored.
                if (!AppUtils2.canDrawOverlays(this)) {
                    SaveHost host = new SaveHost(this);
                    host.setListener(this);
                    host.show();
                    SharedPrefsUtils.getLocalStatShared(this).edit().putLong("com.fentedex.battery.over_heating_last_optimized_time",
                            System.currentTimeMillis()).commit();
                    return;
                }

                // Without the accessibility service, opensystemsting starts the permission screen
                // and a polling thread that runs this strong save again once the service is on.
                if (!PowerBatteryAccessibilityService.isEnabled(getApplicationContext())) {

                    opensystemsting();
                    SharedPrefsUtils.getLocalStatShared(this).edit().putLong("com.fentedex.battery.over_heating_last_optimized_time",
                            System.currentTimeMillis()).commit();
                    return;
                }
                // The true argument marks this BoostTask as the strong save that runs with the
                // permissions checked above.
                BoostTask task = new BoostTask(BatterySaverActivity.this, items, batteryLevel, remainingCapacity,
                        voltage, true, powerService);
                task.setFinishListener(boostFinishListener);
                task.init();
                task.doBoost();
                // Cleans are counted only while the rate prompt has been shown fewer than three
                // times.
                if (RatePreferences.getShowTimesByVersion(this) < 3) {
                    RatePreferences.setCleanTimes(this, RatePreferences.getCleanTimes(this) + 1);
                }
                try {
                    List<String> sortClean = new ArrayList<>();

                    // Only an apps item (type 0) in the first position adds packages to the cache;
                    // a first item of type 1 to 7 leaves the cache unchanged.
                    if (items.get(0).getContent().type == 0) {
                        SaveItem sa = items.get(0).getContent();
                        for (int i = 0; i < sa.apps.size(); i++) {
                            String pkgName = sa.apps.get(i).packageName;
                            if (!TextUtils.isEmpty(pkgName)) {
                                sortClean.add(pkgName);
                            }
                        }
                    }
                    if (sortClean.size() > 0) {
                        saveAppCache(sortClean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {     // normal save with clean animation
                if (RatePreferences.getShowTimesByVersion(this) < 3) {
                    RatePreferences.setCleanTimes(this, RatePreferences.getCleanTimes(this) + 1);
                }
                // Starts the clean animation, which stops the apps and applies the setting items
                // itself, so no BoostTask runs in this branch.
                showCleanAnimation(items);
                try {
                    List<String> sortClean = new ArrayList<>();

                    if (items.get(0).getContent().type == 0) {
                        SaveItem sa = items.get(0).getContent();
                        for (int i = 0; i < sa.apps.size(); i++) {
                            String pkgName = sa.apps.get(i).packageName;
                            if (!TextUtils.isEmpty(pkgName)) {
                                sortClean.add(pkgName);
                            }
                        }
                    }
                    if (sortClean.size() > 0) {
                        saveAppCache(sortClean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The save-button path runs BoostTask with false and without checking permissions.
            BoostTask task = new BoostTask(BatterySaverActivity.this, items, batteryLevel, remainingCapacity, voltage,
                    false, powerService);
            task.setFinishListener(boostFinishListener);
            task.init();
            task.doBoost();

            if (RatePreferences.getShowTimesByVersion(this) < 3) {
                RatePreferences.setCleanTimes(this, RatePreferences.getCleanTimes(this) + 1);
            }

            try {
                List<String> sortClean = new ArrayList<>();
                if (items.get(0).getContent().type == 0) {
                    SaveItem sa = items.get(0).getContent();

                    for (int i = 0; i < sa.apps.size(); i++) {
                        String pkgName = sa.apps.get(i).packageName;
                        if (!TextUtils.isEmpty(pkgName)) {
                            sortClean.add(pkgName);
                        }
                    }
                }
                if (sortClean.size() > 0) {
                    saveAppCache(sortClean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Not reached on the early returns above, so a save stopped for a permission records no
        // daily save.
        recordDailySave();
        SharedPrefsUtils.getLocalStatShared(this).edit().putLong("com.fentedex.battery.over_heating_last_optimized_time",
                System.currentTimeMillis()).commit();
    }

    /**
     * Records the cleaned packages with the current time, so findRunningApp skips them on later
     * scans.
     */
    private void saveAppCache(List<String> appPkg) {
        saveAppCacheToSharePre(this, System.currentTimeMillis(), appPkg);
    }

    private void recordDailySave() {
        // Stores the date in yyyy-MM-dd form; the English locale keeps the digits ASCII on every
        // device locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Long.valueOf(System.currentTimeMillis()));
        SharedPrefsUtils.getLocalStatShared(this).edit().putString("is_daily_save_battery", today).commit();
        SharedPrefsUtils.getLocalStatShared(this).edit().putLong("last_save_battery_time", System.currentTimeMillis()).commit();
    }


    /**
     * Called from the startScan thread, so it can block. It waits up to 20 x 100 ms = 2 s for the
     * bind; if the service is still missing, the white list passed on is empty.
     */
    private List<RunningAppInfo> loadRunningApps() {
        List<String> pkgNameList = new ArrayList<>();
        try {
            int count = 0;
            while (powerService == null && count < 20) {
                count++;
                SystemClock.sleep(100);
            }

            if (powerService != null) {
                List<WhiteListBean> whiteListBeen = powerService.findAllWhiteList();
                for (WhiteListBean whiteListBean : whiteListBeen) {
                    pkgNameList.add(whiteListBean.getPackageinfo());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RunningAppUtils.getRunningAppData(this, pkgNameList);
    }

    /**
     * Sends the update broadcast, unbinds and sets the three clean-phase flags so no later step
     * still waits on them.
     */
    @Override
    protected void onDestroy() {
        if (scanCircleView != null) {
            scanCircleView.stopAnima();
        }
        sendBroadcast(new Intent("com.fentedex.battery.update"));

        unbindService(serviceConnection);
        cleanDone = true;
        cleanAnimDone = true;
        progressDone = true;
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (whiteListAdapter != null) {
            whiteListAdapter.recycle();
        }
        if (saveGroups != null) {
            saveGroups.clear();
        }
    }

    /**
     * The white-list events arrive on the main thread and are handed to whiteListListener, which
     * edits saveGroups and refreshes the grid.
     */
    public void onEventMainThread(WhiteListAddEvent event) {
        whiteListListener.onWhiteListAdd(event.packageName);
    }

    public void onEventMainThread(WhiteListDeleteEvent event) {
        whiteListListener.onWhiteListDelete(event.packageName);
    }

    public void onEventMainThread(IgnoreOnceEvent event) {
        whiteListListener.ignoreOnce(event.packageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // screen is in the foreground.
        this.unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (whiteListAdapter != null) {
            whiteListAdapter.notifyDataSetChanged();
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state as
        // soon as it is registered.
        registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // After opensystemsting, coming back here counts as granted, which ends the loop in
        // checkBoostPermission at its next check.
        if (waitingPermission) {
            boostPermissionGranted = true;
        }
    }

    /**
     * Polls every 100 ms on a background thread until the accessibility service is on or
     * boostPermissionGranted is set elsewhere. On success it reopens the permission screen and,
     * 800 ms later on the main thread, runs the strong save again.
     */
    public void checkBoostPermission() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!boostPermissionGranted) {

                    if (PowerBatteryAccessibilityService.isEnabled(getApplicationContext())) {
                        Intent intent = new Intent(BatterySaverActivity.this, PowerBoostPermissionActivity.class);
                        intent.addFlags(1141899264);
                        startActivity(intent);

                        boostPermissionGranted = true;
                        scanHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                normalSave = true;
                                advancedSave = false;
                                saveResultFlow();
                            }
                        }, 800);

                        break;
                    }

                    SystemClock.sleep(100);
                }
            }
        }).start();

    }

    /**
     * Starts the overlay polling before opening the settings screen, so the save continues as soon
     * as permission is granted.
     */
    @Override
    public void openPopupWindow() {

        checkDrawOverlaysPermission();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        // NO_HISTORY takes the settings screen off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        overridePendingTransition(0, 0);
        this.startActivity(intent);
    }

    /**
     * Polls every 100 ms on a background thread. Once overlays are allowed, it either runs the
     * strong save again after 400 ms, when accessibility is already on, or goes on to request
     * accessibility.
     */
    public void checkDrawOverlaysPermission() {
        overlayPermissionGranted = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!overlayPermissionGranted) {
                    if (AppUtils2.canDrawOverlays(BatterySaverActivity.this)) {
                        if (PowerBatteryAccessibilityService.isEnabled(getApplicationContext())) {
                            scanHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    normalSave = true;
                                    advancedSave = false;
                                    saveResultFlow();
                                }
                            }, 400);
                        } else {
                            opensystemsting();
                        }

                        overlayPermissionGranted = true;
                        break;
                    }
                    SystemClock.sleep(100);
                }
            }
        }).start();
    }

    /**
     * An apps group (type 0) adds its first container with every listed app, since apps are not
     * selected one by one; a settings group (type 1) adds only selected toggles. Example: apps
     * group plus Bluetooth (selected) and sync (not selected) gives [apps item, Bluetooth item].
     */
    public List<ItemContainer<SaveItem>> getSaveData() {
        List<ItemContainer<SaveItem>> items = new ArrayList<>();

        for (SaveGroup group : saveGroups) {
            if (group.getContent().type == 0) {
                items.add(group.getItems().get(0));
            } else if (group.getContent().type == 1) {
                for (ItemContainer<SaveItem> container : group.items) {
                    if (container.getContent().selected) {
                        items.add(container);
                    }
                }
            }
        }

        return items;
    }

    /**
     * Builds one unselected item for each setting whose current state uses more power. The order
     * is mobile data (6), Bluetooth (2), brightness (4), screen timeout (3) and sync (5).
     */
    public List<SaveItem> initPhoneState() {
        List<SaveItem> states = new ArrayList<>();

        // The ternary binds last, so the low-battery sources use the second test: brightness under
        // 70 counts as fine, and the item is offered only at 70 or more. Other sources offer it
        // whenever automatic brightness is off.
        boolean autoBright = !"lowBatteryPage".equals(fromSource)
                && !"lowBatteryAlertWindow".equals(fromSource)
                ? BatteryUtils.isAutoBrightness(this) : (BatteryUtils.GetLightness(this) < 70);
        int timeoutMillis;
        boolean bluetooth, sync;

        timeoutMillis = BatteryUtils.getScreenOffTimeout(this);
        bluetooth = BatteryUtils.getBluetoothStatus();
        sync = BatteryUtils.getSyncStatus(this);

        // Mobile data is checked only on API 19 or lower; on newer versions the item is never
        // offered.
        boolean onMobile = Build.VERSION.SDK_INT <= 19 && BatteryUtils.getMobileDataState(this, null);


        if (onMobile) {
            SaveItem stateItem = new SaveItem();
            stateItem.selected = false;
            stateItem.type = 6;
            states.add(stateItem);
        }
        if (bluetooth) {
            SaveItem stateItem = new SaveItem();
            stateItem.selected = false;
            stateItem.type = 2;
            states.add(stateItem);
        }
        if (!autoBright) {
            SaveItem stateItem = new SaveItem();
            stateItem.selected = false;
            stateItem.type = 4;
            states.add(stateItem);
        }

        // Offered only when the screen timeout is longer than 30 s, the value the save sets.
        if (timeoutMillis > 30000) {
            SaveItem stateItem = new SaveItem();
            stateItem.selected = false;
            stateItem.type = 3;
            states.add(stateItem);
        }
        if (sync) {
            SaveItem stateItem = new SaveItem();
            stateItem.selected = false;
            stateItem.type = 5;
            states.add(stateItem);
        }

        return states;
    }

    boolean initialized = true;
    boolean cleanStarted = false;

    private List<String> cachedPackages = new ArrayList<>();

    /**
     * Position in scanPackages reached by loadAppIcons; it carries over from one batch of ten to
     * the next.
     */
    private int packageIndex = 0;

    private int pendingCount = 0;

    private int countDelay;

    /**
     * Step count for message 12: shows 70 + 5 * percentStep.
     */
    private int percentStep = 0;

    private int finalCountDelay;

    /**
     * Drives the scan screen: the percentage counter, the switch from the app phase to the
     * settings phase, the row slides and the icon batches. Stale messages are dropped once the
     * activity is finishing.
     */
    Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // No break, so -1 falls through to 0 and also starts the app phase.
                case -1:
                    scanIconView.setVisibility(View.VISIBLE);
                case 0:
                    // The second background call replaces the first.
                    appOvalView.setBackground(getResources().getDrawable(R.drawable.ring_green));
                    detectionText.setText(getString(R.string.scanning_app));
                    appOvalView.setBackground(getResources().getDrawable(R.drawable.chengshi1));
                    startAppScanCount();
                    break;
                // Ends the app phase at 70 percent and shows the settings rows, whose slide-out
                // then carries the scan to 100.
                case 2:
                    detectionText.setText(R.string.scanning_phone_state);
                    appOvalView.setBackground(getResources().getDrawable(R.drawable.chengshi2));
                    switchOvalView.setBackground(getResources().getDrawable(R.drawable.shezhi1));

                    scanPercent = 70;
                    scanProgressText.setText("70");
                    findViewById(R.id.ll_app_items).setVisibility(View.GONE);
                    findViewById(R.id.ll_optimize_items).setVisibility(View.VISIBLE);
                    startOptionScan();
                    break;

                case 3:
                    // Slides out the row at optionIndex; the slide listener in startOptionScan
                    // moves to the next row.
                    optionViews.get(optionIndex).startAnimation(rightSlideAnimation);

                    break;

                case 4:
                    break;

                // Falls through to 10, which counts 0 to 9 at 120 ms a step.
                case 9:
                    findViewById(R.id.ll_scan_icon).setVisibility(View.VISIBLE);
                    detectionText.setText(getString(R.string.scanning_charge));
                case 10:
                    if (scanPercent < 10) {
                        scanProgressText.setText(scanPercent + "");
                        scanPercent++;
                        animHandler.sendEmptyMessageDelayed(10, 120);
                    }
                    break;
                case 11:
                    scanProgressText.setText(scanPercent + "");
                    scanPercent++;
                    // Counts up by one every countDelay ms and stops once 70 is reached.
                    if (scanPercent < 70) {
                        animHandler.sendEmptyMessageDelayed(11, countDelay);
                    }
                    break;

                case 12:
                    // Shows 70, 75, 80, 85, 90 and 95 at 600 ms intervals, then stops.
                    scanProgressText.setText((70 + percentStep * 5) + "");
                    if (percentStep < 5) {
                        percentStep++;
                        animHandler.sendEmptyMessageDelayed(12, 600);
                    }
                    break;

                case 13:
                    scanProgressText.setText(scanPercent + "");
                    scanPercent++;
                    // From 70, shows each value up to 100 at finalCountDelay ms a step; after 100
                    // is shown the value becomes 101 and the loop stops.
                    if (scanPercent <= 100) {
                        animHandler.sendEmptyMessageDelayed(13, finalCountDelay);
                    }
                    break;

                case 999:
                    // Binds the batch loaded by loadAppIcons; a null slot shows no image. The
                    // pop-in chain then restarts at slot 0.
                    for (int i = 0; i < 10; i++) {
                        appIcons.get(i).setImageDrawable(appDrawables[i]);
                    }
                    iconIndex = 0;
                    appIcons.get(9).clearAnimation();
                    appIcons.get(0).startAnimation(iconScaleAnimation);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Index of the settings row being slid out, moved forward by the iconAnimator end listener.
     */
    int optionIndex = 0;
    /**
     * Set by loadAppIcons when packageIndex reaches the end of scanPackages; it stops the icon
     * loop and enables the title buttons.
     */
    boolean iconsLoaded = false;
    /**
     * Any message shows the two title buttons. Message 1 hides the scan circle and the percentage
     * when the centre circle fills; message 2 shows the result page.
     */
    Handler introHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            findViewById(R.id.battery_saver_titleimg_introduce).setVisibility(View.VISIBLE);
            findViewById(R.id.battery_saver_titleimg_add).setVisibility(View.VISIBLE);

            switch (msg.what) {
                case 1:
                    ScanCircleView scv = (ScanCircleView) findViewById(R.id.scv_scan);
                    scv.stopAnima();
                    scv.setVisibility(View.GONE);
                    scanProgressText.setVisibility(View.GONE);
                    findViewById(R.id.tv_percent_symbol).setVisibility(View.GONE);
                    break;

                case 2:
                    findViewById(R.id.sccv_center).setVisibility(View.GONE);
                    findViewById(R.id.rl_loading).setVisibility(View.GONE);
                    findViewById(R.id.rl_save).setVisibility(View.VISIBLE);
                    batteryLayout.setVisibility(View.VISIBLE);
                    // The advanced-save guide is shown once per install, gated by a stored flag.
                    showAdvancedGuide();

                    View view = findViewById(R.id.v_header);
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();

                    uploadScanStatus();

                    // The auto-save prompt appears at most once, because showPopupWindow stores
                    // the time it was shown, and never while auto save is on.
                    if (isShowAutoSaveRemind()) {
                        showPopupWindow(BatterySaverActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    TranslateAnimation rightSlideAnimation;
    private TranslateAnimation leftSlideAnimation;
    /**
     * Ten icons loaded off the main thread by loadAppIcons and bound by animHandler message 999.
     */
    private Drawable[] appDrawables = new Drawable[10];

    /**
     * Loads the first icon batch and counts the percentage from its current value to 70 over a
     * time that grows with the package count. At the end it posts message 2.
     */
    private void startAppScanCount() {
        loadAppIcons();
        countAnimator = ValueAnimator.ofInt(scanPercent, 70);
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scanPercent = (int) animation.getAnimatedValue();
                scanProgressText.setText(scanPercent + "");
                // Only the final frame has a fraction of 1, so message 2 is posted once.
                if (animation.getAnimatedFraction() >= 1f) {
                    animHandler.sendEmptyMessage(2);
                }
            }
        });
        // Integer steps: 40 packages give 40 * 3 / 2 * 110 = 6600 ms; with no packages the
        // duration is zero and the count ends at once.
        countAnimator.setDuration(scanPackages.size() * 3 / 2 * 110);
        countAnimator.start();
    }

    /**
     * Links the row steps: message 3 slides a row out, the slide end starts iconAnimator to shrink
     * it, and the shrink end hides it and either slides the next row or starts the centre circle,
     * whose callbacks post to introHandler. Message 13 runs the 70-to-100 count at the same time.
     */
    private void startOptionScan() {
        finalCountDelay = 100;
        iconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                optionViews.get(optionIndex).setVisibility(View.GONE);
                optionIndex++;
                if (optionIndex < optionViews.size()) {
                    animHandler.sendEmptyMessage(3);
                } else {
                    ScanCircleCenterView centerView = (ScanCircleCenterView) findViewById(R.id.sccv_center);
                    centerView.setCircleChangeListener(new ScanCircleCenterView.CircleChangeListener() {
                        @Override
                        public void onCircleIsFull() {
                            introHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onFinish() {
                            introHandler.sendEmptyMessage(2);
                        }
                    });
                    centerView.startChange();
                }
            }
        });
        iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Guards the update that can arrive after optionIndex has moved past the last row.
                if (optionIndex < optionViews.size()) {
                    // shrink the row that just slid out
                    View option = optionViews.get(optionIndex);
                    ViewGroup.LayoutParams params = option.getLayoutParams();
                    params.height = (int) animation.getAnimatedValue();
                    option.setLayoutParams(params);
                }
            }
        });
        rightSlideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // As a row starts sliding, its spinner is swapped for the done mark.
                optionViews.get(optionIndex).findViewById(R.id.laoding_progress).setVisibility(View.GONE);
                optionViews.get(optionIndex).findViewById(R.id.optimize_fin).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iconAnimator.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Both start after 1200 ms, so the first row slides as the count starts climbing from 70.
        animHandler.sendEmptyMessageDelayed(3, 1200);
        animHandler.sendEmptyMessageDelayed(13, 1200);
    }

    private void showAdvancedGuide() {
        if (!SharedPrefsUtils.getLocalStatShared(this).getBoolean("local_has_show_advanced_save", false)) {
            guideMask1 = findViewById(R.id.guide_mask1);
            guideMask1.setVisibility(View.VISIBLE);

            guideMask2 = findViewById(R.id.guide_mask2);
            guideMask2.setVisibility(View.VISIBLE);

            guideMask3 = findViewById(R.id.guide_mask3);
            guideMask3.setVisibility(View.VISIBLE);

            advancedMaskView = findViewById(R.id.rl_advanced_mask);
            advancedMaskView.setVisibility(View.VISIBLE);

            // The flag is stored as soon as the guide is shown, so it does not return even if the
            // screen closes before the user taps it.
            SharedPrefsUtils.getLocalStatShared(BatterySaverActivity.this).edit().
                    putBoolean("local_has_show_advanced_save", true).apply();

            // A tap on any of the three guide masks hides all four guide views.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideMask1.setVisibility(View.GONE);
                    guideMask2.setVisibility(View.GONE);
                    guideMask3.setVisibility(View.GONE);
                    advancedMaskView.setVisibility(View.GONE);
                }
            };

            guideMask1.setOnClickListener(listener);
            guideMask2.setOnClickListener(listener);
            guideMask3.setOnClickListener(listener);
        }
    }

    /**
     * Drives the clean animation. -2 shows only the setting rows, -1 loads the first icon batch, 0
     * to 100 update the progress text, 111 plays a loaded batch, 666 ends the icon phase and 999
     * opens the result screen.
     */
    Handler cleanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            if (msg.what == -2) {
                showCleanOptions();
                return;
            } else if (msg.what == -1) {
                loadCleanIcons();
                return;
            }

            if (msg.what >= 0 && msg.what <= 100) {
                cleanProgressText.setText(String.valueOf(msg.what));
                // At 100 the progress text is set to 66 sp.
                if (msg.what == 100) {
                    cleanProgressText.setTextSize(66);
                }

            } else if (msg.what == 111) {
                // Binds the five icons loaded by loadCleanIcons and restarts the shrink chain at
                // slot 0.
                for (int i = 0; i < 5; i++) {
                    cleanIcons.get(i).setImageDrawable(cleanDrawables[i]);
                }
                for (int i = 0; i < cleanIcons.size(); i++) {

                    cleanIcons.get(i).setVisibility(View.VISIBLE);
                }

                cleanIndex = 0;
                cleanIcons.get(4).clearAnimation();
                cleanIcons.get(0).startAnimation(cleanIconAnimation);
            } else if (msg.what == 666) {
                View target = findViewById(R.id.ll_clean_app_icons);
                target.setVisibility(View.GONE);
                // With no setting items there are no rows to slide, so the icon phase itself
                // counts as the end of the animation.
                if (cleanOptions == null || cleanOptions.size() == 0) {
                    cleanAnimDone = true;
                    if (progressDone && cleanAnimDone) {
                        cleanHandler.sendEmptyMessageDelayed(999, 400);
                    }
                }
                showCleanOptions();
            } else if (msg.what == 999) {
                Intent intent = new Intent();
                intent.setClass(BatterySaverActivity.this, SaveResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Sends the time added up during the animation; the result screen then replaces
                // this one without a transition.
                intent.putExtra("save_time", savedTime);
                intent.putExtra("isAutostart", true);
                startActivity(intent);
                BatterySaverActivity.this.overridePendingTransition(0, 0);
                BatterySaverActivity.this.finish();
            }
        }

    };

    /**
     * Running apps from the first item when it is an apps item; otherwise it stays null and only
     * the setting rows play.
     */
    List<RunningAppInfo> cleanItems = null;
    /**
     * Cursor into cleanItems for icon loading, moved forward five at a time by loadCleanIcons.
     */
    int cleanStepCount = 0;
    private List<ImageView> cleanIcons;
    /**
     * cleanIndex is the slot in the current batch of five; cleanAppIndex is the app being stopped
     * and credited, and it runs through all of cleanItems.
     */
    private int cleanIndex = 0, cleanAppIndex = 0;
    Drawable[] cleanDrawables = new Drawable[5];
    /**
     * True once the last icon batch has been loaded, so the chain finishes after that batch.
     */
    boolean cleanDone = false;
    /**
     * Minutes saved, kept in milliseconds: raised by addAppSavedTime for each stopped app and by
     * applySaveItem for each setting.
     */
    private long savedTime = 0;
    /**
     * Sleep per percent of the progress thread; 100 steps at 50 ms take about 5 s.
     */
    private int progressDelay = 120;
    private int delayMs = 0;
    TextView cleanProgressText;
    private List<SaveItem> cleanOptions = null;

    /**
     * The result screen opens when both the progress thread and the row animation are done; each
     * checks both flags when it finishes, so whichever ends second sends message 999.
     */
    private boolean progressDone = false;
    private boolean cleanAnimDone = false;
    private List<View> optionItemViews;

    /**
     * Labels up to five option rows and then slides them out one at a time. Items beyond the
     * fifth get no row and are applied after the rows.
     */
    private void showCleanOptions() {
        View v = findViewById(R.id.option1);
        View v2 = findViewById(R.id.option2);
        View v3 = findViewById(R.id.option3);
        View v4 = findViewById(R.id.option4);
        View v5 = findViewById(R.id.option5);

        optionItemViews = new ArrayList<>();
        optionItemViews.add(v);
        optionItemViews.add(v2);
        optionItemViews.add(v3);
        optionItemViews.add(v4);
        optionItemViews.add(v5);

        // With no setting items nothing is shown, and message 666 or the progress thread finishes
        // the animation.
        if (cleanOptions != null && cleanOptions.size() > 0) {
            for (int i = 0; i < cleanOptions.size() && i < optionItemViews.size(); i++) {
                SaveItem sva = cleanOptions.get(i);
                View itemView = optionItemViews.get(i);
                itemView.setVisibility(View.VISIBLE);
                TextView nameText = (TextView) itemView.findViewById(R.id.item_name);
                TextView text = (TextView) itemView.findViewById(R.id.item_desc);

                // Same type-to-label mapping as updateOptimizeList.
                switch (sva.type) {
                    case 1:
                        nameText.setText(R.string.activity_battery_saver_switch_wifi);
                        text.setText(R.string.activity_battery_saver_switch_wifi_info);
                        break;
                    case 2:
                        nameText.setText(R.string.activity_battery_saver_switch_bluetooth);
                        text.setText(R.string.activity_battery_saver_switch_bluetooth_info);
                        break;
                    case 3:
                        nameText.setText(R.string.activity_battery_saver_switch_timeout);
                        text.setText(R.string.activity_battery_saver_switch_timeout_info);
                        break;
                    case 4:
                        nameText.setText(R.string.activity_battery_saver_switch_brightness);
                        text.setText(R.string.activity_battery_saver_switch_brightness_info);
                        break;
                    case 5:
                        nameText.setText(R.string.activity_battery_saver_switch_autosync);
                        text.setText(R.string.activity_battery_saver_switch_autosync_info);
                        break;
                    case 6:
                        nameText.setText(R.string.activity_battery_saver_switch_mobiledata);
                        text.setText(R.string.activity_battery_saver_switch_mobiledata_info);
                        break;
                    case 7:
                        nameText.setText(R.string.setting_boostcharge_title);
                        text.setText(R.string.setting_enable_boostcharge_desc);
                        break;
                    default:
                        break;
                }
            }

            // The rows slide out from the first, and each setting is applied as its row leaves.
            animateOptionsOut();
        }
    }

    /**
     * Loads the next five icons on a background thread; slots past the end of the list are set to
     * null. Once the cursor reaches the end it sets cleanDone, then posts 111 to play the batch.
     * Example: 12 apps give batches of 5, 5 and 2 plus three empty slots.
     */
    private void loadCleanIcons() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 5; i++) {
                    if (cleanStepCount < cleanItems.size()) {
                        cleanDrawables[i] = AppUtils2.getPackageIcon(BatterySaverActivity.this,
                                cleanItems.get(cleanStepCount).packageName);
                        cleanStepCount++;
                    } else {
                        cleanDrawables[i] = null;
                    }
                }
                if (cleanStepCount >= cleanItems.size()) {
                    cleanDone = true;
                }
                cleanHandler.sendEmptyMessage(111);
            }
        }).start();
    }

    /**
     * Switches to the clean view and starts three activities in parallel: a spinning arc, a
     * 0-to-100 progress thread and, after a delay picked from the app and setting counts, either
     * the app-stopping icon chain or the setting rows alone.
     */
    private void showCleanAnimation(List<ItemContainer<SaveItem>> items) {

        saveHourText = (TextView) findViewById(R.id.text_hour_activity_main);
        saveHourUnitText = (TextView) findViewById(R.id.text_hour_unit_activity_main2);
        saveMinuteText = (TextView) findViewById(R.id.text_minute_activity_main);


        findViewById(R.id.ll_normal_save_anime).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_save).setVisibility(View.GONE);
        if (items.get(0).getContent().type == 0) {
            cleanItems = items.get(0).getContent().apps;
        }

        // Every non-app item (types 1 to 7) becomes a setting to slide out and apply.
        cleanOptions = new ArrayList<>();
        for (ItemContainer<SaveItem> ssi : items) {
            SaveItem sva = ssi.getContent();
            if (sva.type > 0) {
                cleanOptions.add(ssi.getContent());
            }
        }

        cleanIcons = new ArrayList<>();
        cleanIcons.add((ImageView) findViewById(R.id.clean_app_icon_1));
        cleanIcons.add((ImageView) findViewById(R.id.clean_app_icon_2));
        cleanIcons.add((ImageView) findViewById(R.id.clean_app_icon_3));
        cleanIcons.add((ImageView) findViewById(R.id.clean_app_icon_4));
        cleanIcons.add((ImageView) findViewById(R.id.clean_app_icon_5));

        cleanProgressText = (TextView) findViewById(R.id.clean_progress);

        final ArcRoundView arcView = (ArcRoundView) findViewById(R.id.arv_clean);
        arcView.setBgCircleColor(0x33ffffff);
        arcView.setProgressColor(getResources().getColor(R.color.progress_green));
        arcView.setProgress(0);

        // Two turns every 3 s, repeated 40 times, about two minutes of spin.
        ObjectAnimator oa = ObjectAnimator.ofFloat(arcView, "rotation", 0f, 720f);
        oa.setInterpolator(new LinearInterpolator());
        oa.setDuration(3000);
        oa.setRepeatCount(40);
        oa.start();

        // Shrinks an icon to nothing around its centre in 350 ms and keeps it hidden at the end.
        cleanIconAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f);
        cleanIconAnimation.setDuration(350);
        cleanIconAnimation.setFillAfter(true);

        // For each icon, the start stops the matching app and the end credits its saved time and
        // moves on. After five icons it either ends the icon phase or loads the next batch.
        cleanIconAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (cleanIndex < appIcons.size()) {
                    cleanIcons.get(cleanIndex).setVisibility(View.VISIBLE);
                }

                // An index past the end of cleanItems throws here and is ignored, so blank slots
                // stop nothing.
                try {
                    forceStopApp(cleanItems.get(cleanAppIndex).packageName);
                } catch (Exception e) {
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                cleanIcons.get(cleanIndex).setVisibility(View.INVISIBLE);
                cleanIndex++;
                // Only real apps are credited; blank slots in the last batch add no time.
                if (cleanAppIndex < cleanItems.size()) {
                    addAppSavedTime(cleanItems.get(cleanAppIndex).packageName);
                    cleanAppIndex++;
                }
                if (cleanIndex < 5) {
                    cleanIcons.get(cleanIndex - 1).clearAnimation();
                    cleanIcons.get(cleanIndex).startAnimation(cleanIconAnimation);
                } else {
                    // The last batch has played, so message 666 ends the icon phase.
                    if (cleanDone) {

                        cleanHandler.sendEmptyMessageDelayed(666, 0);
                        return;
                    }

                    cleanIndex = 0;
                    loadCleanIcons();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Advances the progress by one every progressDelay ms up to 100. The delay is read on
        // every step, so the value set below after this thread starts applies from the next step.
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (cleanProgress < 100) {
                    try {
                        Thread.sleep(progressDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    cleanProgress++;
                    arcView.setProgressByPost(cleanProgress);
                    cleanHandler.sendEmptyMessage(cleanProgress);
                }

                progressDone = true;
                if (progressDone && cleanAnimDone) {
                    cleanHandler.sendEmptyMessageDelayed(999, 400);
                }
            }
        }).start();
        // Reset before the first batch; loadCleanIcons sets it again when the list runs out.
        cleanDone = false;
        if (cleanItems != null && cleanItems.size() > 0) {
            // Pacing by app count: over 20 apps use 100 ms a step and start icons at once; 11 to
            // 20 use 75 ms and start after 1300 ms, or 800 ms with settings; 10 or fewer with
            // settings use 50 ms and 400 ms, or 60 ms and 100 ms with three or more; 10 or fewer
            // with no settings use 40 ms and 1700 ms.
            if (cleanItems.size() > 20) {
                progressDelay = 100;
                delayMs = 0;
            } else if (cleanItems.size() > 10) {
                delayMs = 1300;
                progressDelay = 75;
                if (cleanOptions.size() > 0) {
                    delayMs = 800;

                }
            } else {
                if (cleanOptions.size() > 0) {
                    delayMs = 400;
                    progressDelay = 50;
                    if (cleanOptions.size() >= 3) {
                        delayMs = 100;
                        progressDelay = 60;
                    }
                } else {
                    delayMs = 1700;
                    progressDelay = 40;
                }
            }

            cleanHandler.sendEmptyMessageDelayed(-1, delayMs);
        } else {
            View target = findViewById(R.id.ll_clean_app_icons);
            target.setVisibility(View.GONE);
            // With no apps, the row slides start after 3500 ms less 800 ms per setting, never
            // below zero: 2 settings wait 1900 ms, 5 settings wait 0.
            delayMs = Math.max(3500 - cleanOptions.size() * (800), 0);
            progressDelay = 50;
            cleanHandler.sendEmptyMessageDelayed(-2, delayMs);
        }
    }

    /**
     * Tries several ways to stop the package in turn inside one try block, so the first call that
     * throws skips the rest; the error is only logged.
     */
    private void forceStopApp(String pkgName) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context
                .ACTIVITY_SERVICE);
        try {
            activityManager.restartPackage(pkgName);
            Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage",
                    String.class);
            forceStopPackage.setAccessible(true);
            forceStopPackage.invoke(activityManager, pkgName);
            amKillProcess(pkgName);
            activityManager.killBackgroundProcesses(pkgName);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Credits the app with a share of the usable time: its usage divided by total usage minus this
     * app's own usage, or by total usage when this app has no entry. The credit is clamped between
     * 20,000 and 100,000 ms, with a third of the share inside that range. Example: 50 of 1000 with
     * 100 own gives 50 / 900, about 0.056.
     */
    private void addAppSavedTime(String pkgName) {
        float powerPercent = 0;
        try {
            BatteryBean cpuPercent = powerService.findBatteryBeanByPkgName(pkgName);
            BatteryBean pbPercent = powerService.findBatteryBeanByPkgName("com.fentedex.batterypro2018");
            BatteryBean totalPercent = powerService.findBatteryBeanByUid(-1);
            if (totalPercent != null && cpuPercent != null) {
                if (pbPercent == null) {
                    powerPercent = (float) cpuPercent.powerUsage / (totalPercent.powerUsage);
                } else if (totalPercent.powerUsage > 0) {
                    powerPercent = (float) cpuPercent.powerUsage / (totalPercent.powerUsage - pbPercent.powerUsage);
                }
            }
        } catch (Exception e) {

        }
        // With a 10 h estimate (36,000,000 ms) and that share, the product is about 2,000,000 ms,
        // so the cap of 100,000 ms applies. Without the service the share stays 0, giving the
        // floor of 20,000 ms.
        float appUsableTime = BatteryUtils.getUsableTime(BatterySaverActivity.this, batteryLevel,
                remainingCapacity, voltage) * powerPercent;
        if (appUsableTime > 100_000) {
            savedTime = savedTime + 100_000;
        } else if (appUsableTime < 20_000) {
            savedTime = savedTime + 20_000;
        } else {
            savedTime = (long) (savedTime + appUsableTime / 3);
        }
        updateRemainingTime();
    }

    /**
     * Turns off one setting and adds to savedTime. A first saving adds a fixed fraction of usable
     * time; later savings scale the total. Example: with 36,000,000 ms usable, Bluetooth first
     * adds 360,000 ms, while brightness after 600,000 ms raises it to 690,000 ms. Boost charging
     * (7) adds no time.
     */
    private void applySaveItem(SaveItem sva) {
        long time = BatteryUtils.getUsableTime(BatterySaverActivity.this, batteryLevel,
                remainingCapacity, voltage);

        switch (sva.type) {
            case 1:
                BatteryUtils.setWifiData(BatterySaverActivity.this, false);
                if (savedTime != 0) {
                    savedTime = (long) (savedTime * 1.12);
                } else {
                    savedTime = (long) (savedTime + time * 0.02);
                }
                break;
            case 2:
                BatteryUtils.setBluetooth(false);
                if (savedTime != 0) {
                    savedTime = (long) (savedTime * 1.1);
                } else {
                    savedTime = (long) (savedTime + time * 0.01);
                }
                break;
            case 3:
                // The timeout is set to 30 s, the same limit initPhoneState uses to offer the
                // item.
                BatteryUtils.setScreenOffTimeout(BatterySaverActivity.this, (30_000));
                if (savedTime != 0) {
                    savedTime = (long) (savedTime * 1.05);
                } else {
                    savedTime = (long) (savedTime + time * 0.005);
                }
                break;
            case 4:
                BatteryUtils.startAutoBrightness(BatterySaverActivity.this);
                if (savedTime != 0) {
                    savedTime = (long) (savedTime * 1.15);
                } else {
                    savedTime = (long) (savedTime + time * 0.03);
                }
                break;
            case 5:
                BatteryUtils.setAutoSync(false);
                if (savedTime != 0) {
                    savedTime = (long) (savedTime * 1.05);
                } else {
                    savedTime = (long) (savedTime + time * 0.005);
                }
                break;
            case 6:
                BatteryUtils.setMobileData(BatterySaverActivity.this, false);
                if (savedTime != 0) {
                    savedTime = (long) (savedTime * 1.1);
                } else {
                    savedTime = (long) (savedTime + time * 0.01);
                }
                break;
            case 7:
                AppUtils2.openBoostCharging(BatterySaverActivity.this);
                break;
            default:
                break;
        }
        updateRemainingTime();
    }

    /**
     * Slides the front row one screen width left in 800 ms after a 400 ms delay. At the end, the
     * front setting is applied and its row removed, so the next call moves the next row. Settings
     * beyond the fifth have no row and are applied together once the rows run out.
     */
    private void animateOptionsOut() {
        ViewPropertyAnimator anim = optionItemViews.get(0).animate();
        anim.translationX(-screenWidth);
        anim.setDuration(800);
        anim.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {

                if (cleanOptions.size() > 0) {
                    SaveItem sva = cleanOptions.remove(0);
                    applySaveItem(sva);
                }
                if (optionItemViews.size() > 0) {
                    View delView = optionItemViews.remove(0);
                    delView.setVisibility(View.GONE);
                }
                if (cleanOptions != null && cleanOptions.size() > 0 && optionItemViews.size() > 0) {
                    animateOptionsOut();
                } else {
                    while (cleanOptions.size() > 0) {
                        applySaveItem(cleanOptions.remove(0));
                    }
                    // The rows are done; the result screen opens here if the progress thread has
                    // already finished.
                    cleanAnimDone = true;

                    if (progressDone && cleanAnimDone) {
                        cleanHandler.sendEmptyMessageDelayed(999, 400);
                    }
                }

            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        }).setStartDelay(400).start();
    }

    /**
     * Shows savedTime as hours and minutes, padded to two digits; unlike the battery receiver,
     * hours always show, so zero hours appears as "00".
     */
    private void updateRemainingTime() {
        long savedTimeArray[] = AppUtils2.getHMStringByTime(savedTime);
        if (savedTimeArray[0] < 10) {
            saveHourText.setVisibility(View.VISIBLE);
            saveHourUnitText.setVisibility(View.VISIBLE);
            saveHourText.setText("0" + savedTimeArray[0]);
        } else {
            saveHourText.setVisibility(View.VISIBLE);
            saveHourUnitText.setVisibility(View.VISIBLE);
            saveHourText.setText(savedTimeArray[0] + "");
        }
        if (savedTimeArray[1] < 10) {
            saveMinuteText.setText("0" + savedTimeArray[1]);
        } else {
            saveMinuteText.setText(savedTimeArray[1] + "");
        }

    }

    /**
     * Hides the ten icons, then loads the next ten package icons on a background thread and posts
     * 999 to show them. It runs again from the pop-in listener until iconsLoaded. Example: 23
     * packages give batches of 10, 10 and 3, with seven empty slots.
     */
    final void loadAppIcons() {
        for (int i = 0; i < 10; i++) {
            appIcons.get(i).setVisibility(View.INVISIBLE);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 10; i++) {
                    if (packageIndex < scanPackages.size()) {
                        appDrawables[i] = AppUtils2.getPackageIcon(BatterySaverActivity.this, scanPackages.get(packageIndex));
                        packageIndex++;
                    } else {
                        appDrawables[i] = null;
                    }

                    // Checked inside the loop, so with no packages at all the flag is set on the
                    // first pass.
                    if (packageIndex == scanPackages.size()) {
                        iconsLoaded = true;
                    }
                }
                animHandler.sendEmptyMessage(999);
            }
        }).start();
    }

    /**
     * Reads the clean cache as a JSON array of entries with key_time and key_package. Stored text
     * that does not parse is logged and replaced by an empty array, so callers never get null.
     */
    public static JSONArray getSaveAppCache(Context context) {
        JSONArray jsonArray = null;
        try {
            String appCache = SharedPrefsUtils.getLocalStatShared(context).
                    getString("save_battery_cache", "");
            jsonArray = new JSONArray(appCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            return new JSONArray();
        }
        return jsonArray;
    }

    /**
     * Slides the grid from one grid-height above back to its rest position; the 56 dp header
     * offset added to the values is taken off again in the listener. Example with a 300 px grid:
     * translation goes from -300 to 0. A running slide is cancelled first.
     */
    private void expandAppsGrid() {
        if (appsAnimator != null && appsAnimating) {
            appsAnimator.cancel();
        }
        final int headerHeight = AppUtils2.dpToPx(this, 56);
        appsAnimator = ValueAnimator.ofInt(headerHeight - appsGrid.getHeight(), headerHeight);
        appsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appsGrid.setTranslationY((int) animation.getAnimatedValue() - headerHeight);
            }
        });
        appsAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                appsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                appsAnimating = false;
            }
        });
        appsAnimator.start();
    }

    /**
     * Mirror of expandAppsGrid: translation goes from 0 to minus the grid height, hiding the grid
     * under its header.
     */
    private void collapseAppsGrid() {
        if (appsAnimator != null && appsAnimating) {
            appsAnimator.cancel();
        }
        final int headerHeight = AppUtils2.dpToPx(this, 56);
        appsAnimator = ValueAnimator.ofInt(headerHeight, headerHeight - appsGrid.getHeight());
        appsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appsGrid.setTranslationY((int) animation.getAnimatedValue() - headerHeight);
            }
        });
        appsAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                appsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                appsAnimating = false;
            }
        });
        appsAnimator.start();
    }

    /**
     * Same slide as collapseAppsGrid, applied to the settings list.
     */
    private void collapseOptimizeList() {
        if (optimizeAnimator != null && optimizeAnimating) {
            optimizeAnimator.cancel();
        }
        final int headerHeight = AppUtils2.dpToPx(this, 56);
        optimizeAnimator = ValueAnimator.ofInt(headerHeight, headerHeight - optimizeLayout.getHeight());
        optimizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                optimizeLayout.setTranslationY((int) animation.getAnimatedValue() - headerHeight);
            }
        });
        optimizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                optimizeAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                optimizeAnimating = false;
            }
        });
        optimizeAnimator.start();
    }

    /**
     * Same slide as expandAppsGrid, applied to the settings list.
     */
    private void expandOptimizeList() {
        if (optimizeAnimator != null && optimizeAnimating) {
            optimizeAnimator.cancel();
        }
        final int headerHeight = AppUtils2.dpToPx(this, 56);
        optimizeAnimator = ValueAnimator.ofInt(headerHeight - optimizeLayout.getHeight(), headerHeight);
        optimizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                optimizeLayout.setTranslationY((int) animation.getAnimatedValue() - headerHeight);
            }
        });
        optimizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                optimizeAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                optimizeAnimating = false;
            }
        });
        optimizeAnimator.start();
    }

    /**
     * The adapter is built on the apps list of group 0 itself, so the white-list callbacks can
     * edit that list and just notify the adapter. The title click opens or closes the grid based
     * on whether it is moved up.
     */
    private void updateAppsList() {

        appsGrid = (MyGridView) findViewById(R.id.gv_apps);
        if (saveGroups != null && saveGroups.size() > 0
                && saveGroups.get(0).getContent().type == 0) {
            whiteListAdapter = new WhiteListAdapter2(this, saveGroups.get(0).getItems().get(0).getContent
                    ().apps, powerService);
            whiteListAdapter.setWhiteListener(whiteListListener);
            appsGrid.setAdapter(whiteListAdapter);
        }

        appTitleStateIcon = (ImageView) findViewById(R.id.img_app_title_state);
        appTitleStateIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_open_icon));
        View b = findViewById(R.id.ll_apps_title);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (appsGrid.getTranslationY() < 0) {
                    expandAppsGrid();
                } else {
                    collapseAppsGrid();
                }
            }
        });

    }


    /**
     * Adds one row for each item in the last group when that group holds settings (type 1). Each
     * row's action view carries its SaveItem as a tag, and a click flips the item's selected flag
     * that getSaveData reads later.
     */
    private void updateOptimizeList() {


        optimizeLayout = (LinearLayout) findViewById(R.id.ll_optimize);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (saveGroups != null && saveGroups.size() > 0) {
            SaveGroup saveGroup = saveGroups.get(saveGroups.size() - 1);

            if (saveGroup.getContent().type == 1) {
                for (int i = 0; i < saveGroup.getItems().size(); i++) {
                    final SaveItem item = saveGroup.getItems().get(i).getContent();
                    View contentView = inflater.inflate(R.layout.battery_saver_optimize_item, null);
                    TextView nameText = (TextView) contentView.findViewById(R.id.item_name);
                    TextView descText = (TextView) contentView.findViewById(R.id.item_desc);
                    View actionLayout = contentView.findViewById(R.id.action_layout);
                    actionLayout.setTag(item);
                    actionLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (scanning) {
                                Toast.makeText(BatterySaverActivity.this, R.string.scan_not_finished, Toast.LENGTH_LONG).show();
                            } else {
                                SaveItem saveItem = (SaveItem) v.getTag();
                                // The tag is set for every row when it is built, so a click always
                                // finds its item.
                                if (v.getTag() != null) {
                                    saveItem.selected = !saveItem.selected;
                                    ImageView checkView = (ImageView) v.findViewById(R.id.check);
                                    AppUtils2.setSvg(checkView, BatterySaverActivity.this, saveItem.selected ? R.xml.selected1_icon
                                            : R.xml.unselected_icon, 24);
                                }
                            }
                        }
                    });
                    ImageView checkView = (ImageView) contentView.findViewById(R.id.check);
                    checkView.setVisibility(View.VISIBLE);

                    // The check icon starts from the item's selected flag, which initPhoneState
                    // sets to false.
                    AppUtils2.setSvg(checkView, BatterySaverActivity.this, item.selected ? R.xml.selected1_icon
                            : R.xml.unselected_icon, 24);
                    switch (item.type) {
                        case 1:
                            nameText.setText(R.string.activity_battery_saver_switch_wifi);
                            descText.setText(R.string.activity_battery_saver_switch_wifi_info);
                            break;
                        case 2:
                            nameText.setText(R.string.activity_battery_saver_switch_bluetooth);
                            descText.setText(R.string.activity_battery_saver_switch_bluetooth_info);
                            break;
                        case 3:
                            nameText.setText(R.string.activity_battery_saver_switch_timeout);
                            descText.setText(R.string.activity_battery_saver_switch_timeout_info);
                            break;
                        case 4:
                            nameText.setText(R.string.activity_battery_saver_switch_brightness);
                            descText.setText(R.string.activity_battery_saver_switch_brightness_info);
                            break;
                        case 5:
                            nameText.setText(R.string.activity_battery_saver_switch_autosync);
                            descText.setText(R.string.activity_battery_saver_switch_autosync_info);
                            break;
                        case 6:
                            nameText.setText(R.string.activity_battery_saver_switch_mobiledata);
                            descText.setText(R.string.activity_battery_saver_switch_mobiledata_info);
                            break;
                        case 7:
                            nameText.setText(R.string.setting_boostcharge_title);
                            descText.setText(R.string.setting_enable_boostcharge_desc);
                            break;
                        default:
                            break;
                    }
                    optimizeLayout.addView(contentView);
                }
            }

            optimizeStateIcon = (ImageView) findViewById(R.id.img_optimize_state);
            int itemListSize = saveGroups.get(0).getItems().get(0).getContent().apps != null ? saveGroups.get(0).getItems()
                    .get(0).getContent().apps.size() : 0;
            optimizeLayout.setVisibility(View.VISIBLE);
            optimizeStateIcon.setImageDrawable(getResources().getDrawable(R.drawable.item_open_icon));
        }
        // Opens or closes the settings list based on whether it is moved up.
        View b = findViewById(R.id.ll_optimize_title);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (optimizeLayout.getTranslationY() < 0) {
                    expandOptimizeList();
                } else {
                    collapseOptimizeList();
                }
            }
        });
    }

    /**
     * Opens the result screen with every attempted item and the widget flag, passing the entry
     * source on only for the drifter, toolbar and widget launches, then closes this screen.
     */
    private void launchSaveResult() {
        int isFromWidget = getIntent().getIntExtra("widgetActivity", 0);
        Intent intent = new Intent(this, SaveResultActivity.class);
        intent.putExtra("save_time", saveTime);
        intent.putExtra("saverwidget", isFromWidget);
        intent.putExtra("data", (ArrayList) savedItems);

        if ("drifter".equals(fromSource) || "toolbar".equals(
                fromSource) || "widget".equals(fromSource)) {
            intent.putExtra("from", fromSource);
        }
        startActivity(intent);
        finish();
    }

    private void showSaveButtonState() {
        // Ends the scan state, so saves and row toggles are accepted from now on.
        scanning = false;

        appsGrid.setVisibility(View.VISIBLE);

        // With no save config the save button is hidden and labelled for a rescan; otherwise the
        // mode buttons are shown where accessibility is supported.
        if (saveConfig == null || saveConfig.isNull()) {
            saveButton.setText(R.string.rescan);
            saveButton.setVisibility(View.GONE);
        } else {
            saveButton.setText(R.string.save_battery);
            if (isSupportAccessibility()) {
                batteryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps the apps group at index 0 in step with white-list changes made elsewhere, refreshing
     * the grid after each change.
     */
    private WhiteListListener whiteListListener = new WhiteListListener() {
        @Override
        public void onWhiteListAdd(String pkg) {
            // Only an apps group at index 0 can hold the app; otherwise there is nothing to
            // remove.
            if (saveGroups == null || saveGroups.size() <= 0
                    || saveGroups.get(0).getContent().type != 0) {
                return;
            }

            SaveGroup appsGroup = saveGroups.get(0);
            Iterator<RunningAppInfo> it = appsGroup.getItems().get(0).getContent().apps.iterator();
            RunningAppInfo target;
            // Removes at most the first entry with that package.
            while (it.hasNext()) {
                target = it.next();
                if (pkg != null && pkg.equals(target.packageName)) {
                    it.remove();
                    break;
                }
            }

            // An empty apps group is dropped, so index 0 may now be the settings group.
            if (appsGroup.getItems().get(0).getContent().apps.size() <= 0) {
                saveGroups.remove(appsGroup);
            }

            if (whiteListAdapter != null) {
                whiteListAdapter.notifyDataSetChanged();
            }
        }

        // Brings a running app back into the list after it leaves the white list, in one of three
        // ways: no groups at all, an existing apps group, or only a settings group. An app that is
        // not running, or that findRunningApp still excludes, changes nothing.
        @Override
        public void onWhiteListDelete(String pkg) {
            if (!AppUtils2.isAppRunning(BatterySaverActivity.this, pkg)) {
                return;
            }

            if (saveGroups == null || saveGroups.size() <= 0) {
                SaveGroup group = new SaveGroup();
                SaveGroupContent content = new SaveGroupContent();
                content.type = 0;

                group.setContent(content);
                SaveItem item = new SaveItem();
                item.type = 0;
                RunningAppInfo rai = findRunningApp(pkg);
                if (rai == null) {
                    return;
                }

                item.apps = new ArrayList<>();
                item.apps.add(rai);
                ItemContainer<SaveItem> itemContainer = new ItemContainer<>();
                itemContainer.setContent(item);
                group.add(itemContainer);

                // With no groups, the new apps group becomes the only group.
                saveGroups.add(0, group);
                // The grid's adapter still holds the removed group's list: bind it to the new group.
                updateAppsList();

                if (whiteListAdapter != null) {
                    whiteListAdapter.notifyDataSetChanged();
                }

                return;
            }

            // An apps group already exists, so the app is appended to the list the adapter already
            // shows.
            if (saveGroups.get(0).getContent().type == 0) {
                RunningAppInfo rai = findRunningApp(pkg);
                if (rai == null) {
                    return;
                }

                saveGroups.get(0).getItems().get(0).getContent().apps.add(rai);

                if (whiteListAdapter != null) {
                    whiteListAdapter.notifyDataSetChanged();
                }

                return;
            }

            SaveGroup group = new SaveGroup();
            SaveGroupContent content = new SaveGroupContent();
            content.type = 0;

            group.setContent(content);
            SaveItem item = new SaveItem();
            item.type = 0;
            RunningAppInfo rai = findRunningApp(pkg);

            if (rai == null) {
                return;
            }

            item.apps = new ArrayList<>();
            item.apps.add(rai);
            ItemContainer<SaveItem> itemContainer = new ItemContainer<>();
            itemContainer.setContent(item);
            group.add(itemContainer);
            // Inserted before the settings group, keeping the apps group at index 0.
            saveGroups.add(0, group);
            // The grid's adapter still holds the removed group's list: bind it to the new group.
            updateAppsList();

            if (whiteListAdapter != null) {
                whiteListAdapter.notifyDataSetChanged();
            }
        }


        // Takes the app out of this scan only; it uses the same removal as onWhiteListAdd.
        @Override
        public void ignoreOnce(String pkg) {
            if (saveGroups == null || saveGroups.size() <= 0
                    || saveGroups.get(0).getContent().type != 0) {
                return;
            }

            SaveGroup appsGroup = saveGroups.get(0);
            Iterator<RunningAppInfo> it = appsGroup.getItems().get(0).getContent().apps.iterator();
            RunningAppInfo target;
            while (it.hasNext()) {
                target = it.next();
                if (pkg != null && pkg.equals(target.packageName)) {
                    it.remove();
                    break;
                }
            }

            if (appsGroup.getItems().get(0).getContent().apps.size() <= 0) {
                saveGroups.remove(appsGroup);
            }

            if (whiteListAdapter != null) {
                whiteListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Joins the comma-separated package lists of all cache entries. Example:
     * [{key_package:"a,b"},{key_package:"c"}] gives [a, b, c]. Duplicates are kept, and an entry
     * that fails stops the loop but keeps what was read before it.
     */
    public static List<String> resolveData(JSONArray jsonArray) {
        List<String> data = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                String pkgs[] = jsonArray.getJSONObject(i).getString("key_package").split(",");
                for (int j = 0; j < pkgs.length; j++) {
                    data.add(pkgs[j]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Appends one entry holding the time and the packages joined with commas, for example [a, b]
     * as "a,b". The write sits in finally, so the array is written back even when building the
     * entry fails.
     */
    public static void saveAppCacheToSharePre(Context context, long saveTime, List<String> pkgs) {
        JSONArray jsonArray = getSaveAppCache(context);
        try {
            JSONObject item = new JSONObject();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < pkgs.size(); i++) {
                buffer.append(pkgs.get(i));
                if (i != pkgs.size() - 1) {
                    buffer.append(",");
                }
            }

            item.put("key_time", saveTime);
            item.put("key_package", buffer.toString());

            jsonArray.put(item);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SharedPrefsUtils.getLocalStatShared(context).edit().putString("save_battery_cache",
                    jsonArray.toString()).commit();
        }
    }

    /**
     * Keeps only entries younger than cleanTime minutes (30 gives 1,800,000 ms) and drops entries
     * dated in the future. It writes the result back; on an error nothing is written, and the
     * entries kept so far are returned.
     */
    public static JSONArray cleanAppCache(int cleanTime, Context context) {
        int ms = cleanTime * 60 * 1000;
        JSONArray newJsonArray = new JSONArray();
        try {
            JSONArray jsonArray = getSaveAppCache(context);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                long saveAppTime = item.getLong("key_time");
                long duration = System.currentTimeMillis() - saveAppTime;
                if (duration < ms && duration >= 0) {
                    newJsonArray.put(item);
                }
            }
            SharedPrefsUtils.getLocalStatShared(context).edit().putString("save_battery_cache",
                    newJsonArray.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newJsonArray;
    }

    /**
     * Sends a kill signal to every running process whose name equals the given name exactly.
     */
    public void amKillProcess(String name) {

        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager
                .getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {

            if (appProcessInfo.processName
                    .equals(name)) {

                android.os.Process.sendSignal(appProcessInfo.pid, android.os.Process.SIGNAL_KILL);

            }

        }
    }

    /**
     * Opens the permission screen and starts the polling thread. Because boostPermissionGranted is
     * reset first, the loop runs until the service is on or the user comes back to this screen.
     */
    @Override
    public void opensystemsting() {

        Intent intent = new Intent(this, PowerBoostPermissionActivity.class);
        startActivity(intent);

        waitingPermission = true;
        boostPermissionGranted = false;
        checkBoostPermission();

        EventBus.getDefault().post(new BoostPermissionEvent());

    }


    /**
     * Implemented by whiteListListener and given to WhiteListAdapter2 so the grid can report these
     * changes.
     */
    public interface WhiteListListener {
        void ignoreOnce(String pkg);

        void onWhiteListAdd(String pkg);

        void onWhiteListDelete(String pkg);
    }


    /**
     * True only if the prompt was never shown and auto save is off in the settings.
     */
    public boolean isShowAutoSaveRemind() {
        if (SharedPrefsUtils.getLocalStatShared(this).getLong("last_show_auto_save_remind_time", 0) > 0) {
            return false;
        }

        return !SharedPrefsUtils.getLocalSettingShared(this).getBoolean("auto_saver", false);
    }

    /**
     * Shows the auto-save prompt at the bottom. Tapping the content turns auto save on and closes
     * the prompt; the close button only closes it. The time it was shown is stored so it is not
     * offered again.
     */
    public void showPopupWindow(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_battery_safe_remind, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        contentView.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("ScanAutoSave_Open");
                AppUtils2.openAutoSaver(BatterySaverActivity.this);
                popupWindow.dismiss();
                Toast.makeText(BatterySaverActivity.this, getString(R.string.opened), Toast.LENGTH_LONG).show();
            }
        });

        contentView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.result_popup_anim_style);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        SharedPrefsUtils.getLocalStatShared(this).edit().putLong("last_show_auto_save_remind_time",
                System.currentTimeMillis()).commit();
        FlurryAgent.logEvent("ScanAutoSave_Show");
    }

    /**
     * Sets the scanning state and, on a background thread, replaces saveGroups with a new list
     * holding the running apps as a type 0 group. It then posts message 2 to add the settings
     * group.
     */
    public void startScan() {
        scanning = true;
        if (!isSupportAccessibility()) {
            saveButton.setVisibility(View.VISIBLE);
            batteryLayout.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.GONE);
        }
        saveButton.setText(R.string.scanning);


        new Thread(new Runnable() {
            @Override
            public void run() {
                saveGroups = new ArrayList<>();
                List<RunningAppInfo> runningApps = loadRunningApps();
                // With no running apps, no apps group is added, and the settings group ends up at
                // index 0.
                if (runningApps != null && runningApps.size() > 0) {
                    SaveGroup group = new SaveGroup();
                    SaveGroupContent groupContent = new SaveGroupContent();
                    groupContent.type = 0;
                    group.setContent(groupContent);

                    SaveItem item = new SaveItem();
                    item.type = 0;
                    item.apps = (runningApps);
                    ItemContainer<SaveItem> container = new ItemContainer<>();
                    container.setContent(item);
                    group.add(container);

                    saveGroups.add(group);
                }

                scanHandler.sendEmptyMessage(2);
            }
        }).start();
    }


    /**
     * Reports, off the main thread, how many whole seconds have passed since onCreate and how many
     * user packages were found.
     */
    public void uploadScanStatus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
                FileUtils.uploadScanStatus(BatterySaverActivity.this, duration, scanPackages.size());
            }
        }).start();

    }
}
