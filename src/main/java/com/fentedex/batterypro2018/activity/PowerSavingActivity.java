/*
 * Runs a battery-saving screen in two phases: a scan that lists running user apps and device
 * settings worth changing, then a save step that stops the listed apps and switches off the chosen
 * settings while animating progress. Worker threads post to handlers: mainHandler turns the scan
 * into saveGroups (an app group of type 0 first, a settings group of type 1 last) and the visible
 * lists, animHandler steps the scan counter and icon animations, and scanHandler reveals the save
 * controls. The save and strong buttons call startSaveFlow, which either hands the selection to
 * BoostTask or, through showCleanAnimation and cleanHandler, processes apps and settings itself
 * before opening SaveResultActivity. Fields such as saveGroups, the progress counters and the done
 * flags are written by worker threads and read on the main thread. A bound remote service supplies
 * the white list and per-app power records, and event-bus events edit the app group in place.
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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.model.database.BatteryBean;
import com.fentedex.batterypro2018.model.database.WhiteListBean;
import com.fentedex.batterypro2018.service.PowerBatteryAccessibilityService;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;
import com.fentedex.batterypro2018.view.ArcRoundView;
import com.fentedex.batterypro2018.view.MyGridView;
import com.fentedex.batterypro2018.view.ScanCircleView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.FileUtils;
import unnamed.RunningAppUtils;
import unnamed.AppUtils;
import unnamed.BatteryUtils;
import unnamed.Analytics;
import unnamed.IgnorePackageConfig;
import unnamed.SharedPrefsUtils;
import unnamed.AppUtils2;
import unnamed.PermissionHelper;
import unnamed.SaveHost;
import unnamed.RatePreferences;
import unnamed.EventBus;
import unnamed.BatteryService;
import unnamed.RunningAppInfo;
import unnamed.SaveItem;
import unnamed.SaveGroupContent;
import unnamed.WhiteListAddEvent;
import unnamed.WhiteListDeleteEvent;
import unnamed.IgnoreOnceEvent;
import unnamed.BoostPermissionEvent;
import unnamed.SaveGroup;
import unnamed.ItemContainer;
import unnamed.NotificationReporter;
import unnamed.BoostTask;
import unnamed.SaveConfig;
import unnamed.WhiteListAdapter2;

/**
 * The SaveHost callbacks openPopupWindow and opensystemsting are implemented below; onClick is
 * empty, so every clickable view in this screen registers its own anonymous listener instead.
 */
public class PowerSavingActivity extends BaseActivity implements SaveHost.PopupListener, SaveHost.SaveListener, View.OnClickListener {

    /**
     * Percentage text of the save animation; it is assigned only in showCleanAnimation, so
     * cleanHandler progress messages only make sense after that call.
     */
    TextView   cleanProgress;

    MyGridView             appGrid;
    /**
     * Built in mainHandler message 1 from the apps list of the type-0 group; the white-list
     * callbacks edit that same group and then call notifyDataSetChanged on this adapter.
     */
    private WhiteListAdapter2 whiteListAdapter;

    ImageView appTitleState;

    LinearLayout optimizeContainer;
    ImageView    optimizeTitleState;

    /**
     * Started in onCreate and stopped in onDestroy; scanHandler message 1 stops the same view
     * after looking it up again by id.
     */
    private ScanCircleView scanCircleView;
    TextView scanProgress;
    private int     countDelay;
    /**
     * Per-step delay in milliseconds for animHandler message 13; startOptionScan sets it to 100
     * before that message is first sent, so counting 70 up to 100 takes about 3.1 s.
     */
    private int     countDelayFinal;
    /**
     * Guards the back key, the title click and the ignore-list button; each of them does nothing
     * while this is true.
     */
    boolean busy = false;

    private PBApplication app;
    /**
     * Percentage 0..100 written by batteryReceiver; it stays 0 until the first
     * ACTION_BATTERY_CHANGED broadcast after onResume and is handed to BoostTask and
     * BatteryUtils.getUsableTime.
     */
    private int           batteryLevel  = 0;
    /**
     * Reset in onCreate and set on the first battery broadcast.
     */
    private boolean        batteryInfoReady = false;
    private boolean hasNotified = false;
    private long            lastUpdateTime     = 0L;
    /**
     * Sent as save_time to SaveResultActivity from mainHandler; it is separate from savedTime,
     * which the clean animation accumulates.
     */
    private long            saveTime           = 0L;
    /**
     * Read once in onCreate; batteryReceiver multiplies it by batteryLevel to estimate
     * remainingCapacity.
     */
    private double          batteryCapacity    = 0.0D;
    /**
     * Scan result, rebuilt by the startScan worker thread: an optional type-0 group at index 0
     * holding one container whose SaveItem.apps lists running apps, then an optional type-1 group
     * at the end holding one container per setting item. Code across the class reads index 0 as
     * the app group and the last index as the settings group, so inserts must keep that order.
     */
    private List<SaveGroup> saveGroups         = null;
    /**
     * voltage (in volts after conversion) and remainingCapacity are refreshed by batteryReceiver
     * and passed, together with batteryLevel, to getUsableTime and BoostTask.
     */
    double voltage           = 0.0D;
    int    remainingCapacity = 0;
    private TextView hourUnitText;
    private TextView hourText;
    private TextView minuteText;
    private TextView fullChargedHour;
    private TextView hourUnit;
    private TextView fullChargedMinute;

    private View[]         arrayOfPressBtn = new View[7];
    /**
     * True from startScan until mainHandler message 1 finishes building the lists; while true the
     * save button only shows a toast.
     */
    private boolean        scanning = true;
    /**
     * forceAdvancedSave selects the strong branch of startSaveFlow; inside it, advancedSave true
     * picks the in-screen clean animation and false picks the accessibility check followed by
     * BoostTask.
     */
    private boolean        advancedSave = false;
    private boolean        forceAdvancedSave = false;
    /**
     * Reset to false in onCreate; the strong button acts only while it is false.
     */
    private boolean        strongMode = false;
    /**
     * Value of the from extra, compared with fixed entry names to choose where back goes, which
     * extra the result screen gets and how initPhoneState judges brightness. It is null when the
     * extra is absent; every comparison calls equals on the constant, so null matches nothing.
     */
    private String         fromSource = "";
    private String         ignorePackage = "";
    /**
     * When non-null and not empty, mainHandler message 1 labels the button save_battery; otherwise
     * it labels it rescan and hides it.
     */
    private SaveConfig     saveConfig = null;

    private LinearLayout           batteryLayout;
    Button                         saveButton;
    private TextView               strongButton;
    /**
     * Number shown as scan percentage: messages 9 and 10 count it 0..9, startAppScan animates it
     * to 70, message 2 pins it at 70 and message 13 counts it on to 100.
     */
    int          scanProgressValue = 0;
    /**
     * Ten icon views added in onCreate; their index order is the order in which iconScaleAnim
     * plays through a batch.
     */
    List<ImageView> scanIcons       = new ArrayList<ImageView>();
    /**
     * Slot 0..9 of scanIcons whose scale animation is running; iconScaleAnim's end callback
     * advances it.
     */
    int          iconIndex       = 0;
    private ImageView              moreIcon;
    /**
     * Set by opensystemsting; once set, every onResume marks boostPermissionGranted, which also
     * ends the polling loop in checkBoostPermission.
     */
    private boolean                boostPermissionRequested = false;
    /**
     * Everything startSaveFlow selected, accumulated across calls and sent as the data extra to
     * SaveResultActivity; the ArrayList cast selects the Serializable putExtra overload.
     */
    private List<ItemContainer<SaveItem>> saveItems = new ArrayList<ItemContainer<SaveItem>>();
    private boolean                       boostPermissionGranted = false;

    /**
     * Incremented by the progress thread of showCleanAnimation from 0 to 100; each value is also
     * posted to cleanHandler as the message code.
     */
    private int cleanProgressValue = 0;

    /**
     * Set on the main thread when the bind from onCreate completes and null until then, so
     * getWhiteListApps waits for it and findRunningApp and addAppSavedTime test or catch the null
     * case.
     */
    private BatteryService remoteService = null;
    /**
     * User-installed package names gathered by onCreate's worker thread; it feeds the scan icons,
     * and its size sets the counter animation length and the uploaded package count.
     */
    List<String> scanPackages = new ArrayList<String>();

    public ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name,
                                       IBinder binder) {
            // Wraps the binder in the BatteryService interface; onServiceDisconnected leaves this
            // reference as it was.
            remoteService = BatteryService.Stub.asInterface(binder);
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Message 2 builds the settings group and then posts message 1, which builds the visible
     * lists; startScan sends 2 only after filling saveGroups. The no-argument Handler binds to the
     * looper of the thread that creates the activity, so this code runs on the main thread.
     */
    Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages still queued after finish() are dropped here, so no view work happens on a
            // closing screen; the other handlers use the same guard.
            if (isFinishing())
                return;
            switch (msg.what) {
                default:
                    return;
                case 1:
                    try {
                        appGrid = (MyGridView) findViewById(R.id.gv_apps);
                        if ((saveGroups != null) && (saveGroups.size() > 0)) {
                            SaveGroup item = saveGroups.get(0);
                            // Only a type-0 group at index 0 feeds the grid; if startScan found no
                            // apps, index 0 is the settings group and the grid keeps no adapter.
                            if (item.getContent().type == 0) {
                                // 扫描到的应用
                                whiteListAdapter = new WhiteListAdapter2(PowerSavingActivity.this,
                                        saveGroups.get(0).getItems().get(0).getContent().apps,
                                        remoteService);
                                whiteListAdapter.setWhiteListener(whiteListListener);
                                appGrid.setAdapter(whiteListAdapter);
                            }
                        }
                        appTitleState = (ImageView) findViewById(R.id.img_app_title_state);
                        appTitleState.setImageDrawable(getResources().getDrawable(R.drawable.item_open_icon));
                        View appTitleView = findViewById(R.id.ll_apps_title);
                        appTitleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // appListExpanded starts true, so the first click collapses the
                                // grid; the arrow turns to 180 degrees when collapsed and back to
                                // 0 when expanded, and the flag flips right after the animation is
                                // started.
                                if (appListExpanded) {
                                    collapseAppGrid();
                                    appTitleState.setRotation(180F);
                                } else {
                                    expandAppGrid();
                                    appTitleState.setRotation(0F);
                                }
                                appListExpanded = !appListExpanded;
                            }
                        });
                        LayoutInflater layoutInflater;
                        optimizeContainer = (LinearLayout) findViewById(R.id.ll_optimize);
                        layoutInflater = ((LayoutInflater) PowerSavingActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE));
                        if ((saveGroups != null)&&(saveGroups.size()>0)) {
                            // The settings group is read from the last index because mainHandler
                            // message 2 appends it after the app group.
                            SaveGroup optimizeGroup = saveGroups.get(saveGroups.size() - 1);
                            if (optimizeGroup.getContent().type == 1) {
                                // 优化
                                for (int j = 0; j < optimizeGroup.getItems().size(); j++) {
                                    SaveItem saveItem = optimizeGroup.getItems().get(j).getContent();
                                    View view = layoutInflater.inflate(R.layout.battery_saver_optimize_item, null);
                                    TextView nameText = (TextView) view.findViewById(R.id.item_name);
                                    TextView descText = (TextView) view.findViewById(R.id.item_desc);
                                    View actionLayout = view.findViewById(R.id.action_layout);
                                    // The SaveItem is stored as the row tag so the shared click
                                    // code can find its model; flipping selected here is what
                                    // getSaveData later reads to decide what to apply.
                                    actionLayout.setTag(saveItem);
                                    actionLayout.setOnClickListener(new View.OnClickListener() {

                                        public void onClick(View clickedView) {
                                            SaveItem clickedItem = (SaveItem) clickedView.getTag();
                                            clickedItem.selected = (!clickedItem.selected);
                                            ImageView checkView = (ImageView) clickedView.findViewById(R.id.check);
                                            if (clickedItem.selected) {
                                                AppUtils2.setSvg(checkView, PowerSavingActivity.this, R.xml.selected1_icon,
                                                        24.0F);
                                            } else {
                                                AppUtils2.setSvg(checkView, PowerSavingActivity.this, R.xml.unselected_icon, 24.0F);
                                            }
                                        }
                                    });
                                    ImageView imageView = (ImageView) view.findViewById(R.id.check);
                                    imageView.setVisibility(View.VISIBLE);
                                    // The check icon starts from the item's current selected
                                    // state, which is false for every item built by initPhoneState
                                    // and message 2.
                                    AppUtils2.setSvg(imageView, PowerSavingActivity.this,
                                            (saveItem.selected ? R.xml.selected1_icon : R.xml.unselected_icon)
                                            , 24.0F);
                                    // Types 1 to 7 map to wifi, bluetooth, screen timeout,
                                    // brightness, auto-sync, mobile data and boost charging; any
                                    // other type keeps the layout's default text.
                                    // showOptionsInline and applySaveItem use the same numbering.
                                    if (saveItem.type == 1) {
                                        nameText.setText(R.string.activity_battery_saver_switch_wifi);
                                        descText.setText(R.string.activity_battery_saver_switch_wifi_info);
                                    } else if (saveItem.type == 2) {
                                        nameText.setText(R.string.activity_battery_saver_switch_bluetooth);
                                        descText.setText(R.string.activity_battery_saver_switch_bluetooth_info);
                                    }else if (saveItem.type == 3) {
                                        nameText.setText(R.string.activity_battery_saver_switch_timeout);
                                        descText.setText(R.string.activity_battery_saver_switch_timeout_info);
                                    }else if (saveItem.type == 4) {
                                        nameText.setText(R.string.activity_battery_saver_switch_brightness);
                                        descText.setText(R.string.activity_battery_saver_switch_brightness_info);
                                    }else if (saveItem.type == 5) {
                                        nameText.setText(R.string.activity_battery_saver_switch_autosync);
                                        descText.setText(R.string.activity_battery_saver_switch_autosync_info);
                                    }else if (saveItem.type == 6) {
                                        nameText.setText(R.string.activity_battery_saver_switch_mobiledata);
                                        descText.setText(R.string.activity_battery_saver_switch_mobiledata_info);
                                    }else if (saveItem.type == 7) {
                                        nameText.setText(R.string.setting_boostcharge_title);
                                        descText.setText(R.string.setting_enable_boostcharge_desc);
                                    }
                                    optimizeContainer.addView(view);
                                }
                            }
                            optimizeTitleState = (ImageView) findViewById(R.id.img_optimize_state);
                            int appCount = 0;
                            // When index 0 is the settings group, its first item is expected to
                            // carry no apps list, so the count stays 0.
                            if (saveGroups.get(0).getItems().get(0).getContent().apps != null) {
                                appCount = saveGroups.get(0).getItems().get(0).getContent().apps.size();
                            }
                            // The list is shown and its arrow set to open, matching
                            // optimizeCollapsed starting as false.
                            optimizeContainer.setVisibility(View.VISIBLE);
                            optimizeTitleState.setImageDrawable(getResources().getDrawable(R.drawable.item_open_icon));
                        }
                        View optimizeTitleView = findViewById(R.id.ll_optimize_title);
                        optimizeTitleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A click during a running animation cancels it and restarts from
                                // the other end; the arrow is null only if the settings block
                                // above was skipped, hence the null checks.
                                if (optimizeCollapsed) {
                                    expandOptimizeList();
                                    if (optimizeTitleState != null) {
                                        optimizeTitleState.setRotation(0F);
                                    }
                                } else {
                                    collapseOptimizeList();
                                    if (optimizeTitleState != null) {
                                        optimizeTitleState.setRotation(180F);
                                    }
                                }
                                optimizeCollapsed = !optimizeCollapsed;
                            }
                        });
                        // No groups at all means nothing to save: the screen goes straight to
                        // SaveResultActivity with the current saveTime and saveItems, then
                        // finishes.
                        if (saveGroups.size() == 0) {
                            saveButton.setVisibility(View.GONE);
                            Intent resultIntent = new Intent(PowerSavingActivity.this, SaveResultActivity.class);
                            int widgetFlag = getIntent().getIntExtra("widgetActivity", 0);
                            resultIntent.putExtra("save_time", saveTime);
                            resultIntent.putExtra("saverwidget", widgetFlag);
                            resultIntent.putExtra("data", (ArrayList)saveItems);
                            // Only the drifter, toolbar and widget entry points forward their from
                            // value to the result screen.
                            if (("drifter".equals(fromSource)) || ("toolbar".equals(fromSource)) || ("widget".equals(fromSource))) {
                                resultIntent.putExtra("from", fromSource);
                            }
                            startActivity(resultIntent);
                            finish();
                            return;
                        } else {
                            saveButton.setText(R.string.save_battery);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent resultIntent = new Intent(PowerSavingActivity.this, SaveResultActivity.class);
                        int widgetFlag = getIntent().getIntExtra("widgetActivity", 0);
                        resultIntent.putExtra("save_time", saveTime);
                        resultIntent.putExtra("saverwidget", widgetFlag);
                        resultIntent.putExtra("data", (ArrayList)saveItems);
                        if (("drifter".equals(fromSource)) || ("toolbar".equals(fromSource)) || ("widget".equals(fromSource))) {
                            resultIntent.putExtra("from", fromSource);
                        }
                        startActivity(resultIntent);
                        finish();
                        return;
                    }
                    try {
                        // From here the save button works; with no saveConfig the button is
                        // labelled rescan and hidden, leaving the strong button and battery layout
                        // as the controls.
                        scanning = false;
                        appGrid.setVisibility(View.VISIBLE);
                        if ((saveConfig != null) && (!saveConfig.isNull())) {
                            saveButton.setText(R.string.save_battery);
                            if (isSupportAccessibility()) {
                                batteryLayout.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                        saveButton.setText(R.string.rescan);
                        saveButton.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                case 2:
                    // Setting items come from the application's cached beans when present, copied
                    // into a new list, or else from a fresh read of device state by
                    // initPhoneState.
                    List beanList = ((PBApplication)getApplicationContext()).getBatterySaverItemBeans();
                    List<SaveItem> saveItemList = null;
                    if (beanList != null) {
                        saveItemList = new ArrayList<SaveItem>();
                        saveItemList.addAll(beanList);
                    } else {
                        saveItemList = initPhoneState();
                    }
                    // A boost-charging item (type 7, unselected) is appended only while boost
                    // charging is not already on.
                    if (!AppUtils2.isOpenBoostChargingLocal(PowerSavingActivity.this)) {
                        SaveItem boostItem = new SaveItem();
                        boostItem.selected = false;
                        boostItem.type = 7;
                        saveItemList.add(boostItem);
                    }
                    // The settings group is appended after the app group so it ends up last; an
                    // empty item list adds no group.
                    if ((saveItemList != null) && (saveItemList.size() > 0)) {// 组装一个优化对象
                        SaveGroup optimizeGroup = new SaveGroup();
                        SaveGroupContent saveGroupContent =  new SaveGroupContent();
                        optimizeGroup.setContent(saveGroupContent);
                        saveGroupContent.type = 1;// 设置类型 一种为扫描项一种为优化项
                        for (SaveItem saveItem : saveItemList) {
                            ItemContainer<SaveItem> cItem = new ItemContainer<SaveItem>();
                            cItem.setContent(saveItem);
                            optimizeGroup.add(cItem);
                        }
                        saveGroups.add(optimizeGroup);
                    }
                    mainHandler.sendEmptyMessage(1);
                    return;
            }
        }
    };
    View placeholderView = null;
    private TextView  detectionText;
    private View      appOval;
    private View      switchOval;
    private View      scanIconLayout;
    private View          optionScreenSave;
    private View          optionBrightScreen;
    private View          optionBrightness;
    private View          optionAutoStart;
    private View          optionBackgroundApp;
    /**
     * Animates scanProgressValue up to 70 during the app phase; its duration grows with the number
     * of scanned packages.
     */
    private ValueAnimator countAnimator;
    private LayoutAnimationController layoutAnim;
    List<View>   scanItems;
    private List<View> optionViews;
    /**
     * Shrinks the current scan row's height from 40 dp to 0 in 200 ms after moveAnim has slid it
     * out.
     */
    ValueAnimator topAnimator;
    /**
     * Slides a scan row left by one screen width in 400 ms and keeps it there; built in onCreate
     * from the first row's screen position.
     */
    TranslateAnimation moveAnim;
    private TranslateAnimation moveBackAnim;
    /**
     * Grows a scan icon from zero to full size in 110 ms; its listener chains the ten icons of a
     * batch.
     */
    ScaleAnimation iconScaleAnim;
    /**
     * Display width in pixels, read in onCreate; both slide-out animations move rows by this
     * distance.
     */
    private int           screenWidth;

    /**
     * Set in onCreate; uploadScanStatus reports the whole seconds elapsed since then.
     */
    private long startTime;

    private List<PackageInfo> installedPackages;

    /**
     * finish does nothing, so BoostTask completion leaves this screen as it is.
     */
    private BoostTask.FinishListener boostFinishListener = new BoostTask.FinishListener()
    {

        public void finish()
        {
        }
    };

    /**
     * Keeps the app group in step with white-list changes; it is called by the adapter and by the
     * onEventMainThread handlers below.
     */
    private BatterySaverActivity.WhiteListListener whiteListListener = new BatterySaverActivity.WhiteListListener()
    {

        public void ignoreOnce(String pkg)
        {
            if (saveGroups == null)
                return;

            if (saveGroups.size() <= 0)
                return;

            // Only a type-0 group at index 0 is edited; the first app whose package equals pkg is
            // removed, and a null pkg matches nothing.
            if (saveGroups.get(0).getContent().type == 0)
            {
                SaveGroup saveGroupContainer = saveGroups.get(0);

                for (Iterator<RunningAppInfo> iterator = saveGroupContainer.getItems().get(0).getContent().apps.iterator(); iterator.hasNext();)
                {
                    RunningAppInfo runningAppInfo = iterator.next();
                    if ((pkg == null) || (!pkg.equals(runningAppInfo.packageName)))
                        continue;
                    iterator.remove();
                    break;
                }

                // An emptied app group is dropped so the settings group becomes index 0, which the
                // rest of the class checks by type before reading apps.
                if (saveGroupContainer.getItems().get(0).getContent().apps.size() <= 0)
                    saveGroups.remove(saveGroupContainer);

                if (whiteListAdapter != null)
                    whiteListAdapter.notifyDataSetChanged();
            }
        }

        // Same removal as ignoreOnce: an app just added to the white list leaves the current scan
        // result.
        @Override
        public void onWhiteListAdd(String pkg) {
            if (saveGroups == null)
                return;

            if (saveGroups.size() <= 0)
                return;

            if (saveGroups.get(0).getContent().type == 0)
            {
                SaveGroup saveGroupContainer = saveGroups.get(0);

                for (Iterator<RunningAppInfo> iterator = saveGroupContainer.getItems().get(0).getContent().apps.iterator(); iterator.hasNext();)
                {
                    RunningAppInfo runningAppInfo = iterator.next();
                    if ((pkg == null) || (!pkg.equals(runningAppInfo.packageName)))
                        continue;
                    iterator.remove();
                    break;
                }

                if (saveGroupContainer.getItems().get(0).getContent().apps.size() <= 0)
                    saveGroups.remove(saveGroupContainer);

                if (whiteListAdapter != null)
                    whiteListAdapter.notifyDataSetChanged();
            }
        }

        public void onWhiteListDelete(String packageName)
        {
            // A removed white-list entry is re-added only while the app is still running;
            // findRunningApp then applies its own filters and may still return null, in which case
            // nothing changes.
            if (!AppUtils2.isAppRunning(PowerSavingActivity.this, packageName))
                return;

            // With an empty group list, a fresh type-0 group holding only this app is inserted at
            // index 0.
            if ((saveGroups == null) || (saveGroups.size() <= 0)){
                SaveGroup saveGroupContainer = new SaveGroup();
                SaveGroupContent saveGroupContentContainer = new SaveGroupContent();
                saveGroupContentContainer.type = 0;
                saveGroupContainer.setContent(saveGroupContentContainer);
                SaveItem saveItemContentContainer = new SaveItem();
                saveItemContentContainer.type = 0;
                RunningAppInfo runningAppInfo = findRunningApp(packageName);
                if (runningAppInfo == null) {
                    return;
                }
                saveItemContentContainer.apps = new ArrayList<RunningAppInfo>();
                saveItemContentContainer.apps.add(runningAppInfo);
                ItemContainer<SaveItem> cItem = new ItemContainer<SaveItem>();
                cItem.setContent(saveItemContentContainer);

                saveGroupContainer.add(cItem);
                saveGroups.add(0, saveGroupContainer);

                if (whiteListAdapter != null){
                    whiteListAdapter.notifyDataSetChanged();
                }
                return;
            }
            // An existing app group simply gets the app appended; no check for an entry with the
            // same package is made first.
            if (saveGroups.get(0).getContent().type == 0){
                RunningAppInfo runningAppInfo = findRunningApp(packageName);
                if (runningAppInfo == null){
                    return;
                }
                saveGroups.get(0).getItems().get(0).getContent().apps.add(runningAppInfo);

                if (whiteListAdapter != null){
                    whiteListAdapter.notifyDataSetChanged();
                }
                return;
            }
            // Index 0 holds the settings group here, so the new app group is inserted in front of
            // it to keep apps first.
            SaveGroup saveGroupContainer = new SaveGroup();
            SaveGroupContent saveGroupContentContainer = new SaveGroupContent();
            saveGroupContentContainer.type = 0;
            saveGroupContainer.setContent(saveGroupContentContainer);
            SaveItem saveItemContentContainer = new SaveItem();
            saveItemContentContainer.type = 0;
            RunningAppInfo runningAppInfo = findRunningApp(packageName);
            if (runningAppInfo == null) {
                return;
            }
            saveItemContentContainer.apps = new ArrayList<RunningAppInfo>();
            saveItemContentContainer.apps.add(runningAppInfo);
            ItemContainer<SaveItem> cItem = new ItemContainer<SaveItem>();
            cItem.setContent(saveItemContentContainer);

            saveGroupContainer.add(cItem);
            saveGroups.add(0, saveGroupContainer);

            if (whiteListAdapter != null){
                whiteListAdapter.notifyDataSetChanged();
            }


        }

    };
    /**
     * appListExpanded starts true and optimizeCollapsed starts false because both lists are
     * visible when first built.
     */
    boolean appListExpanded = true;
    boolean optimizeCollapsed = false;
    boolean appListAnimRunning;
    /**
     * Kept so a click during a running animation can cancel it; appListAnimRunning is set by the
     * start and end callbacks.
     */
    ValueAnimator appListAnimator;
    boolean optimizeAnimRunning;
    ValueAnimator optimizeAnimator;
    private List<String> cachedPackages   = new ArrayList<String>();
    /**
     * Index in scanPackages of the next icon to load; it persists across batches so each batch
     * continues where the last stopped.
     */
    private int iconLoadIndex = 0;
    private int scanStep = 0;
    /**
     * Step of animHandler message 12, adding 5 to the shown number per step.
     */
    private int percentStep = 0;

    /**
     * Drives the scan display by message code: 9 and 10 count 0 to 9, -1 and 0 start the app
     * phase, 999 shows a loaded batch of icons, 2 switches to the settings phase, 3 slides the
     * current settings row out, and 11, 12 and 13 are counting steps.
     */
    Handler animHandler = new Handler()
    {

        public void handleMessage(Message msg)
        {
            if (isFinishing())
                return;

            switch (msg.what)
            {
            case 2:
                detectionText.setText(R.string.scanning_phone_state);
                appOval.setBackground(getResources().getDrawable(R.drawable.chengshi2));
                switchOval.setBackground(getResources().getDrawable(R.drawable.shezhi1));
                scanProgressValue = 70;
                scanProgress.setText("70");
                // Message 2 arrives after the last icon batch: the app row is hidden and the
                // settings row shown before the settings rows start sliding out.
                findViewById(R.id.ll_app_items).setVisibility(View.GONE);
                findViewById(R.id.ll_optimize_items).setVisibility(View.VISIBLE);
                startOptionScan();
                return;

            case 0:
                appOval.setBackground(getResources().getDrawable(R.drawable.ring_green));
                detectionText.setText(getString(R.string.scanning_app));
                appOval.setBackground(getResources().getDrawable(R.drawable.chengshi1));
                startAppScan();
                return;

            // The icon row is shown and the label changed, then control falls through into case 10
            // to start the 0-to-9 count.
            case 9:
                findViewById(R.id.ll_scan_icon).setVisibility(View.VISIBLE);
                detectionText.setText(getString(R.string.scanning_charge));
                // 继续执行下面的计数

            case 10:
                // Shows the value, then increments and reschedules every 120 ms while below 10, so
                // 0 through 9 appear over about 1.2 s, matching the -1 message posted 1200 ms
                // after message 9.
                if (scanProgressValue < 10)
                {
                    scanProgress.setText((new StringBuilder()).append("").append(scanProgressValue).toString());
                    scanProgressValue++;
                    sendEmptyMessageDelayed(10, 120L);
                }
                return;

            case 3:
                // Starts sliding the row at currentOptionIndex; moveAnim's end listener then
                // starts topAnimator for the same row.
                scanItems.get(currentOptionIndex).startAnimation(moveAnim);
                return;

            case -1:
                scanIconLayout.setVisibility(View.VISIBLE);
                appOval.setBackground(getResources().getDrawable(R.drawable.ring_green));
                detectionText.setText(getString(R.string.scanning_app));
                appOval.setBackground(getResources().getDrawable(R.drawable.chengshi1));
                startAppScan();
                return;

            case 999:
                // Puts the batch prepared by loadIconsAsync into the views; null slots past the
                // end of the package list clear their image.
                for (int i = 0; i < 10; i++)
                    scanIcons.get(i).setImageDrawable(iconDrawables[i]);

                iconIndex = 0;
                // Clears the leftover animation on the last icon of the previous batch before
                // restarting the chain at icon 0.
                scanIcons.get(9).clearAnimation();
                scanIcons.get(0).startAnimation(iconScaleAnim);
                return;

            case 11:
                // Shows the value, then increments and reschedules after countDelay while below
                // 70, so the last number shown is 69.
                scanProgress.setText((new StringBuilder()).append("").append(scanProgressValue).toString());
                scanProgressValue++;
                if (scanProgressValue < 70)
                    sendEmptyMessageDelayed(11, countDelay);
                return;

            case 4:
                return;

            case 12:
                // Shows 70 plus 5 per step and reschedules every 600 ms while percentStep is below
                // 5: 70, 75, 80, 85, 90, 95, then stops.
                scanProgress.setText((new StringBuilder()).append("").append(70 + percentStep * 5).toString());
                if (percentStep < 5)
                {
                    percentStep++;
                    sendEmptyMessageDelayed(12, 600L);
                }
                return;

            case 13:
                // Shows the value, then increments and reschedules while the new value is at most
                // 100; starting from 70 it shows 70 through 100, stopping once the value reaches
                // 101.
                scanProgress.setText((new StringBuilder()).append("").append(scanProgressValue).toString());
                scanProgressValue++;
                if (scanProgressValue <= 100)
                    sendEmptyMessageDelayed(13, countDelayFinal);
                return;
            }
        }
    };
    /**
     * Index into scanItems of the row currently sliding out; topAnimator's end listener advances
     * it.
     */
    int currentOptionIndex = 0;
    /**
     * Set by the icon loader once every package icon has been queued; it gates the ignore-list
     * button and tells the icon animation to move to the settings phase instead of loading another
     * batch.
     */
    boolean addButtonEnabled = false;

    Handler scanHandler = new Handler()
    {

        public void handleMessage(Message msg)
        {
            if (isFinishing())
                return;
            // Every message first makes the add-to-ignore-list button visible.
            findViewById(R.id.battery_saver_titleimg_add).setVisibility(View.VISIBLE);
            switch (msg.what)
            {
            default:
                break;
            case 1:
                // Message 1 removes the scanning circle and percentage; message 2, sent right
                // after it, swaps the loading block for the save block and reports the scan.
                ScanCircleView  scanCircleView = (ScanCircleView)findViewById(R.id.scv_scan);
                scanCircleView.stopAnima();
                scanCircleView.setVisibility(View.GONE);
                scanProgress.setVisibility(View.GONE);
                findViewById(R.id.tv_percent_symbol).setVisibility(View.GONE);

                return;
            case 2:
                findViewById(R.id.sccv_center).setVisibility(View.GONE);
                findViewById(R.id.rl_loading).setVisibility(View.GONE);
                findViewById(R.id.rl_save).setVisibility(View.VISIBLE);
                batteryLayout.setVisibility(View.VISIBLE);
                View headLayout = findViewById(R.id.v_header);
                headLayout.setFocusable(true);
                headLayout.setFocusableInTouchMode(true);
                headLayout.requestFocus();
                // Runs on its own thread, so the network or file work does not block the main
                // thread.
                uploadScanStatus();
            }

        }

    };

    private Drawable[] iconDrawables = new Drawable[10];

    /**
     * Progress messages use their value as the code, 0 to 100, so the control codes -2, -1, 111,
     * 666 and 999 all lie outside that range.
     */
    Handler cleanHandler = new Handler()
    {

        public void handleMessage(Message msg)
        {
            if (isFinishing())
                return;

            if (msg.what == 999)
            {
                // Reached once both the progress thread and the settings animation report done; it
                // hands savedTime to SaveResultActivity and finishes without a transition
                // animation.
                Intent intent = new Intent();
                intent.setClass(PowerSavingActivity.this, SaveResultActivity.class);
                intent.setFlags(65536);
                intent.putExtra("save_time", savedTime);
                intent.putExtra("isAutostart", true);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
                return;
            }
            if (msg.what == -2)
            {
                showOptionsInline();
                return;
            }
            if (msg.what == -1)
            {
                loadCleanIcons();
                return;
            }
            if (msg.what >= 0 && msg.what <= 100)
            {
                cleanProgress.setText(String.valueOf(msg.what));
                if (msg.what == 100)
                    cleanProgress.setTextSize(66F);
            } else
            if (msg.what == 111)
            {
                // Puts the five icons from loadCleanIcons into the views, shows them all, and
                // restarts the shrink chain at slot 0 after clearing the last slot's old
                // animation.
                for (int i = 0; i < 5; i++)
                    cleanAppIcons.get(i).setImageDrawable(cleanDrawables[i]);

                for (int i = 0; i < cleanAppIcons.size(); i++)
                    ((ImageView)cleanAppIcons.get(i)).setVisibility(View.VISIBLE);

                cleanIconIndex = 0;
                ((ImageView)cleanAppIcons.get(4)).clearAnimation();
                ((ImageView)cleanAppIcons.get(0)).startAnimation(cleanIconAnim);
                return;
            }
            if (msg.what == 666)
            {
                // All app icons have been shown: if no settings items are left, the animation side
                // is done at once; otherwise showOptionsInline starts the rows, whose end marks it
                // done.
                findViewById(R.id.ll_clean_app_icons).setVisibility(View.GONE);
                if (optimizeItems == null || optimizeItems.size() == 0)
                {
                    // Whichever of the two done flags is set second triggers message 999 after 400
                    // ms.
                    cleanAnimDone = true;
                    if (cleanThreadDone && cleanAnimDone)
                        cleanHandler.sendEmptyMessageDelayed(999, 400L);
                }
                showOptionsInline();
            }
        }

    };
    /**
     * Apps to stop, taken from the type-0 container in showCleanAnimation; null when the selection
     * holds no app group.
     */
    List<RunningAppInfo> cleanAppList = null;
    /**
     * Index in cleanAppList of the next icon to load; it persists across batches of five.
     */
    int cleanAppCount = 0;
    /**
     * Slot 0..4 of cleanAppIcons whose shrink animation is running.
     */
    private int cleanIconIndex = 0;
    /**
     * Index in cleanAppList of the next app to stop and credit; used by both callbacks of
     * cleanIconAnim.
     */
    private int cleanAppIndex = 0;
    Drawable[] cleanDrawables = new Drawable[5];
    /**
     * Set by the loader thread once the last app icon is loaded; it tells the icon chain to stop
     * after the current batch. It is reset in showCleanAnimation before the first batch.
     */
    boolean cleanFinished = false;
    /**
     * Estimated time gained, starting at 0 and raised by addAppSavedTime and applySaveItem;
     * updateSavedTimeText formats it and message 999 hands it to the result screen.
     */
    private long savedTime = 0L;
    /**
     * Sleep before each progress step; showCleanAnimation sets it from the app count, and the
     * thread reads it on every step.
     */
    private int cleanDelay = 120;
    private int cleanStartDelay = 0;
    /**
     * Settings items selected for saving; animateOptionsOut consumes it from the front, applying
     * each item as it goes.
     */
    private List<SaveItem> optimizeItems = null;
    /**
     * cleanThreadDone is set when the progress count reaches 100 and cleanAnimDone when the
     * settings rows are done; both must be true before message 999.
     */
    private boolean cleanThreadDone = false;
    private boolean cleanAnimDone = false;

    private List<ImageView> cleanAppIcons; // 显示 扫描软件，图标 icon  5个一滚动
    private ScaleAnimation cleanIconAnim;

    /**
     * Slides the grid down into place, from one grid height above the 56 dp title line to the
     * line; e.g. on a 3x screen a 600 px grid moves from Y -432 to 168.
     */
    private void expandAppGrid() {
        // Cancelling first keeps two animators from writing Y at once; the new one starts from its
        // own fixed values.
        if (appListAnimator != null && appListAnimRunning) {
            appListAnimator.cancel();
        }
        int titleHeight = AppUtils2.dpToPx(this, 56);
        appListAnimator = ValueAnimator.ofInt(titleHeight - appGrid.getHeight(), titleHeight);
        appListAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appGrid.setY((Integer) animation.getAnimatedValue());
            }
        });
        appListAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                appListAnimRunning = true;
                appGrid.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                appListAnimRunning = false;
            }
        });
        appListAnimator.start();
    }

    /**
     * The reverse slide: the grid moves from the title line up by its own height and becomes GONE
     * only when the animation ends.
     */
    private void collapseAppGrid() {
        if (appListAnimator != null && appListAnimRunning) {
            appListAnimator.cancel();
        }
        int titleHeight = AppUtils2.dpToPx(this, 56);
        appListAnimator = ValueAnimator.ofInt(titleHeight, titleHeight - appGrid.getHeight());
        appListAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appGrid.setY((Integer) animation.getAnimatedValue());
            }
        });
        appListAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                appListAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                appListAnimRunning = false;
                appGrid.setVisibility(View.GONE);
            }
        });
        appListAnimator.start();
    }

    /**
     * Same slide as expandAppGrid, applied to the settings list container.
     */
    private void expandOptimizeList() {
        if (optimizeAnimator != null && optimizeAnimRunning) {
            optimizeAnimator.cancel();
        }
        int titleHeight = AppUtils2.dpToPx(this, 56);
        optimizeAnimator = ValueAnimator.ofInt(titleHeight - optimizeContainer.getHeight(), titleHeight);
        optimizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                optimizeContainer.setY((Integer) animation.getAnimatedValue());
            }
        });
        optimizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                optimizeAnimRunning = true;
                optimizeContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                optimizeAnimRunning = false;
            }
        });
        optimizeAnimator.start();
    }

    /**
     * Same slide as collapseAppGrid, applied to the settings list container; it is hidden at the
     * end.
     */
    private void collapseOptimizeList() {
        if (optimizeAnimator != null && optimizeAnimRunning) {
            optimizeAnimator.cancel();
        }
        int titleHeight = AppUtils2.dpToPx(this, 56);
        optimizeAnimator = ValueAnimator.ofInt(titleHeight, titleHeight - optimizeContainer.getHeight());
        optimizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                optimizeContainer.setY((Integer) animation.getAnimatedValue());
            }
        });
        optimizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                optimizeAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                optimizeAnimRunning = false;
                optimizeContainer.setVisibility(View.GONE);
            }
        });
        optimizeAnimator.start();
    }

    /**
     * Fills one inline row per selected optimisation. optionViews holds exactly five rows; items
     * beyond five get no row and are applied after the last row leaves. With no items nothing
     * animates and cleanAnimDone is never set here.
     */
    private void showOptionsInline()
    {
        View inlineOption1 = (View) findViewById(R.id.option1);
        View inlineOption2 = (View) findViewById(R.id.option2);
        View inlineOption3 = (View) findViewById(R.id.option3);
        View inlineOption4 = (View) findViewById(R.id.option4);
        View inlineOption5 = (View) findViewById(R.id.option5);
        // optionViews is rebuilt on every call, so it again lists all five rows even after a
        // previous animateOptionsOut run removed them.
        optionViews = new ArrayList<View>();
        optionViews.add(inlineOption1);
        optionViews.add(inlineOption2);
        optionViews.add(inlineOption3);
        optionViews.add(inlineOption4);
        optionViews.add(inlineOption5);

        // 优化 蓝牙，wifi 等 显示的地方
       if (optimizeItems != null && optimizeItems.size() > 0) {
            for (int i = 0; i < optimizeItems.size() && i < optionViews.size(); i++) {
                SaveItem optimizeItem = optimizeItems.get(i);
                View inlineOption = optionViews.get(i);
                inlineOption.setVisibility(View.VISIBLE);
                TextView inlineOptionTitle = (TextView) inlineOption.findViewById(R.id.item_name);
                TextView inlineOptionDesc = (TextView) inlineOption.findViewById(R.id.item_desc);
                if (optimizeItem.type == 1) {
                    inlineOptionTitle.setText(R.string.activity_battery_saver_switch_wifi);
                    inlineOptionDesc.setText(R.string.activity_battery_saver_switch_wifi_info);
                } else if (optimizeItem.type == 2) {
                    inlineOptionTitle.setText(R.string.activity_battery_saver_switch_bluetooth);
                    inlineOptionDesc.setText(R.string.activity_battery_saver_switch_bluetooth_info);
                } else if (optimizeItem.type == 3) {
                    inlineOptionTitle.setText(R.string.activity_battery_saver_switch_timeout);
                    inlineOptionDesc.setText(R.string.activity_battery_saver_switch_timeout_info);
                } else if (optimizeItem.type == 4) {
                    inlineOptionTitle.setText(R.string.activity_battery_saver_switch_brightness);
                    inlineOptionDesc.setText(R.string.activity_battery_saver_switch_brightness_info);
                } else if (optimizeItem.type == 5) {
                    inlineOptionTitle.setText(R.string.activity_battery_saver_switch_autosync);
                    inlineOptionDesc.setText(R.string.activity_battery_saver_switch_autosync_info);
                } else if (optimizeItem.type == 6) {
                    inlineOptionTitle.setText(R.string.activity_battery_saver_switch_mobiledata);
                    inlineOptionDesc.setText(R.string.activity_battery_saver_switch_mobiledata_info);
                } else if (optimizeItem.type == 7) {
                    inlineOptionTitle.setText(R.string.setting_boostcharge_title);
                    inlineOptionDesc.setText(R.string.setting_enable_boostcharge_desc);
                }
            }
            // Rows leave from the head of optionViews one after another; each setting is applied
            // as its row leaves.
            animateOptionsOut();
            return;
        }

    }

    // 加载待清理应用的图标，每次 5 个
    private void loadCleanIcons() {
        // Loads up to five icons off the main thread starting at cleanAppCount, with null for
        // slots past the end. With 7 apps the first batch takes apps 0..4, the second apps 5 and 6
        // plus three nulls, and cleanFinished is set in that second batch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 5; i++) {
                    if (cleanAppCount < cleanAppList.size()) {
                        RunningAppInfo runningAppInfo = cleanAppList.get(cleanAppCount);
                        cleanDrawables[i] = AppUtils2.getPackageIcon(PowerSavingActivity.this, runningAppInfo.packageName);
                        cleanAppCount++;
                    } else {
                        cleanDrawables[i] = null;
                    }
                    // Equality is checked after each slot, so the flag is also set when the list
                    // is empty or ends exactly on a batch boundary.
                    if (cleanAppCount == cleanAppList.size()) {
                        cleanFinished = true;
                    }
                }
                // Message 111 puts the batch on screen and starts the shrink chain on the main
                // thread.
                cleanHandler.sendEmptyMessage(111);
            }
        }).start();
    }

    /**
     * Records the given packages with the current time so findRunningApp skips them in later
     * scans.
     */
    private void cacheSavedApps(List<String> packageNames) {
        saveAppCacheToSharePre(this, System.currentTimeMillis(), packageNames);

    }

    /**
     * Returns 1 for system or updated system packages, 2 for other installed packages, and -1 when
     * the package lookup throws.
     */
    private int getPackageKind(String packageName) {
        int result = -1;
        try {
            PackageInfo packageinfo = getPackageManager().getPackageInfo(packageName,
                    0);
            if (isSystemApp(packageinfo) || isSystemUpdateApp(packageinfo))
                result = 1;
            else
                result = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Queries all installed packages and keeps those getPackageKind rates 2. If the query throws,
     * installedPackages keeps any previous value, and the result is empty when it was still null.
     */
    final List<PackageInfo> getUserInstalledApps() {
        PackageManager pm = getApplicationContext().getPackageManager();
        try {
            installedPackages = pm.getInstalledPackages(0);
        } catch (Exception e) {
        }

        List<PackageInfo> userApps = new ArrayList<PackageInfo>();
        if (null != installedPackages){
            for (PackageInfo pkgInfo : installedPackages) {
                if (getPackageKind(pkgInfo.packageName) == 2) {
                    userApps.add(pkgInfo);
                }
            }
        }

        return userApps;
    }

    /**
     * Waits up to 20 x 100 ms = 2 s for the service bind, so it must run off the main thread;
     * startScan calls it from its worker thread.
     */
    private List<RunningAppInfo> getWhiteListApps() {
        List<String> whiteList = null;
        int waitFor = 20;
        try {
            whiteList = new ArrayList<String>();
            while ((remoteService == null) && (waitFor > 0)) {
                SystemClock.sleep(100L);
                --waitFor;
            }
            if (remoteService != null) {
                // A failing remote call is logged and the running-app query still runs with
                // whatever names were gathered.
                List<WhiteListBean> dbWhiteList = remoteService.findAllWhiteList();
                for (WhiteListBean bean : dbWhiteList) {
                    whiteList.add(bean.getPackageinfo());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The white-list names are handed to RunningAppUtils together with this context to produce
        // the running-app list.
        return RunningAppUtils.getRunningAppData(this, whiteList);
    }

    /**
     * Builds a RunningAppInfo for one package, first from processes and then from services. It
     * excludes whitelisted packages, recently saved ones, system packages, input methods,
     * must-ignore packages and names containing "fentedex" or "com.google.android". Returns null
     * if none qualifies.
     */
    private RunningAppInfo findRunningApp(String packageName) {
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        PackageManager pm = getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // saverList flattens every package recorded in the save cache, across all stored entries.
        List<String> saverList = resolveData(getSaveAppCache(this));
        List<String> whiteList;

        try {
            // Reads the white list only once the service is bound. It is reached from the
            // white-list callbacks, which run on the main thread, so it cannot wait for the bind.
            whiteList = remoteService == null ? null : remoteService.findAllWhiteListPkgName();
        } catch (RemoteException e) {
            e.printStackTrace();
            whiteList = null;
        }

        RunningAppInfo result = null;
        String processName;
        // The loop does not stop at a match; if several processes carry the name, the last one
        // that passes the filters wins.
        for (int i = 0; i < list.size(); i++) {
            int pid = list.get(i).pid;
            processName = list.get(i).processName;
            // Only processes whose name equals the package name are considered.
            if (!packageName.equals(processName)) {
                continue;
            }
            if ((whiteList != null) && ((whiteList.size() > 0))&& (whiteList.contains(processName))) {
                continue;
            }
            if ((saverList != null) && (saverList.contains(processName))) {
                continue;
            }
            ApplicationInfo appInfo;
            try {
                if (AppUtils.isThisASystemPackage(pm, pm.getPackageInfo(processName, PackageManager.GET_SIGNATURES)))
                    continue;
                appInfo = pm.getApplicationInfo(processName, 0);
                // The two substring filters compare the lower-cased name; input methods and the
                // must-ignore system list are skipped as well.
                if ((processName.toLowerCase().contains("fentedex")) || (AppUtils.isInputMethodApp(this, list.get(i).processName)) || (IgnorePackageConfig.getMustIgnoreSysPkg().contains(list.get(i).processName)) || (processName.toLowerCase().contains("com.google.android")))
                    continue;
                result = new RunningAppInfo();
            } catch (Exception e) {
                // Any lookup failure, such as a package that is no longer installed, skips this
                // process.
                continue;
            }
            // result exists here, so a label failure only leaves the fields set before it.
            try {
                result.packageName = processName;
                result.appName = (appInfo.loadLabel(pm).toString());
                result.pid = pid;
            } catch (Exception e) {
            }
        }
        // Services are searched only when no process qualified; on this path the white list and
        // save cache are not consulted.
        if (result == null) {
            for (ActivityManager.RunningServiceInfo serviceInfo : am.getRunningServices(Integer.MAX_VALUE)) {
                int pid = serviceInfo.pid;
                String servicePackage = serviceInfo.service.getPackageName();
                if (!packageName.equals(servicePackage)) {
                    continue;
                }
                ApplicationInfo appInfo;
                try {
                    if (AppUtils.isThisASystemPackage(pm, pm.getPackageInfo(servicePackage, PackageManager.GET_SIGNATURES)) || (servicePackage.toLowerCase().contains("fentedex")) || (AppUtils.isInputMethodApp(this, servicePackage)) || (IgnorePackageConfig.getMustIgnoreSysPkg().contains(servicePackage)) || (servicePackage.toLowerCase().contains("com.google.android")))
                        continue;
                    appInfo = pm.getApplicationInfo(servicePackage, 0);
                    result = new RunningAppInfo();
                } catch (Exception e) {
                    continue;
                }
                try {
                    result.appName = (appInfo.loadLabel(pm).toString());
                    result.packageName = servicePackage;
                    result.pid = pid;
                } catch (Exception e) {
                }
            }
        }

        return result;
    }
    /**
     * Switches to the clean view and runs two tracks in parallel: a thread counting progress to
     * 100 and an icon chain that stops each listed app, followed by the settings rows. When both
     * tracks report done, message 999 opens the result screen.
     */
    private void showCleanAnimation(List<ItemContainer<SaveItem>> savedItemContainers) {
        hourText = (TextView) findViewById(R.id.text_hour_activity_main);// 小时
        hourUnitText = (TextView) findViewById(R.id.text_hour_unit_activity_main2);//小时 单位
        minuteText = (TextView) findViewById(R.id.text_minute_activity_main);//分钟时间
        findViewById(R.id.ll_normal_save_anime).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_save).setVisibility(View.GONE);
        // Only a type-0 first container supplies apps; otherwise cleanAppList keeps its previous
        // value, null on a first run.
        if (savedItemContainers.get(0).getContent().type == 0) {
            cleanAppList = savedItemContainers.get(0).getContent().apps;// 待优化的应用
        }
        cleanAppIcons = new ArrayList<ImageView>();
        optimizeItems = new ArrayList<SaveItem>();
        // Containers with a type above 0 are settings items; the app container has type 0 and is
        // left out.
        for (ItemContainer itemContainer : savedItemContainers) {
            if (((SaveItem) itemContainer.getContent()).type > 0) {
                optimizeItems.add((SaveItem) itemContainer.getContent());
            }
        }
        cleanAppIcons.add((ImageView) findViewById(R.id.clean_app_icon_1));//优化应用图标
        cleanAppIcons.add((ImageView) findViewById(R.id.clean_app_icon_2));
        cleanAppIcons.add((ImageView) findViewById(R.id.clean_app_icon_3));
        cleanAppIcons.add((ImageView) findViewById(R.id.clean_app_icon_4));
        cleanAppIcons.add((ImageView) findViewById(R.id.clean_app_icon_5));
        cleanProgress = (TextView) findViewById(R.id.clean_progress);//优化 进度文字
        final ArcRoundView arcRoundView = (ArcRoundView) findViewById(R.id.arv_clean);//优化 圆环视图
        arcRoundView.setBgCircleColor(0x33ffffff);
        arcRoundView.setProgressColor(getResources().getColor(R.color.progress_green));
        arcRoundView.setProgress(0);
        // Spins the ring two turns per 3 s; a repeat count of 40 plays it 41 times, about 123 s in
        // all.
        ObjectAnimator animator = ObjectAnimator.ofFloat(arcRoundView, "rotation",
                0, 720);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(3000L);
        animator.setRepeatCount(40);
        animator.start();

        // 图标动画
        cleanIconAnim = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        // Each icon shrinks to nothing over 350 ms and keeps that end state, so it stays hidden
        // until its slot is reset by message 111.
        cleanIconAnim.setDuration(350L);
        cleanIconAnim.setFillAfter(true);
        cleanIconAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The icon is shown, then the app at cleanAppIndex is stopped before it is
                // credited in onAnimationEnd.
                if (cleanIconIndex < scanIcons.size()) {
                    cleanAppIcons.get(cleanIconIndex).setVisibility(View.VISIBLE);
                }
                // The outer catch covers cleanAppIndex running past the list, as happens for empty
                // padding slots, which stop nothing.
                try {
                    RunningAppInfo runningAppInfo = cleanAppList.get(cleanAppIndex);
                    String pkg = runningAppInfo.packageName;
                    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    // The four stop calls share one try, so the first that throws skips the rest
                    // for this app and the failure is only logged.
                    try {
                        activityManager.restartPackage(pkg);
                        Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                        forceStopPackage.setAccessible(true);
                        forceStopPackage.invoke(activityManager, pkg);
                        amKillProcess(pkg);
                        activityManager.killBackgroundProcesses(pkg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the finished icon and moves to the next slot; within a batch the chain
                // starts the next icon directly.
                cleanAppIcons.get(cleanIconIndex).setVisibility(View.INVISIBLE);
                cleanIconIndex++;
                if (cleanIconIndex < 5) {
                    cleanAppIcons.get(cleanIconIndex - 1).clearAnimation();
                    cleanAppIcons.get(cleanIconIndex).startAnimation(cleanIconAnim);
                } else {
                    // After the fifth icon the batch is done: if every icon is loaded, message 666
                    // ends the app phase; otherwise the next five are loaded and message 111
                    // restarts the chain.
                    if (cleanFinished) {
                        cleanHandler.sendEmptyMessageDelayed(666, 0L);
                        return;
                    }
                    cleanIconIndex = 0;
                    loadCleanIcons();
                }
                // The app at cleanAppIndex is credited after its icon finishes, then the index
                // moves on; past the end of the list nothing is credited.
                if (cleanAppIndex < cleanAppList.size()) {
                    addAppSavedTime(cleanAppList.get(cleanAppIndex).packageName);
                    cleanAppIndex++;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Counts cleanProgressValue up to 100, sleeping cleanDelay ms before each step; e.g. with
        // cleanDelay 50 the count takes about 5 s. The arc is updated through setProgressByPost
        // and the text through cleanHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (cleanProgressValue < 100) {
                    try {
                        Thread.sleep(cleanDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    cleanProgressValue++;
                    arcRoundView.setProgressByPost(cleanProgressValue);
                    cleanHandler.sendEmptyMessage(cleanProgressValue);
                }
                // If the settings rows are already done, this thread posts message 999 itself.
                cleanThreadDone = true;
                if (cleanThreadDone && cleanAnimDone) {
                    cleanHandler.sendEmptyMessageDelayed(999, 400L);
                }
            }
        }).start();
        // Reset before the first icon batch is requested, so only a later loadCleanIcons run sets
        // it again.
        cleanFinished = false;
        if ((cleanAppList != null) && (cleanAppList.size() > 0)) {
            // Timing by app count: over 20 apps start at once with 100 ms per step; 11 to 20 apps
            // use 75 ms after 1300 ms, or 800 ms with settings items; up to 10 apps use 40 to 60
            // ms steps. Example: 8 apps and 3 settings items give a 100 ms start and 60 ms steps,
            // about 6 s of progress.
            if (cleanAppList.size() > 20) {
                cleanStartDelay = 0;
                cleanDelay = 100;
            } else if (cleanAppList.size() > 10) {
                cleanDelay = 75;
                cleanStartDelay = 1300;
                if (optimizeItems.size() > 0)
                    cleanStartDelay = 800;
            } else {
                if (optimizeItems.size() > 0) {
                    cleanStartDelay = 400;
                    cleanDelay = 50;
                    if (optimizeItems.size() >= 3) {
                        cleanStartDelay = 100;
                        cleanDelay = 60;
                    }
                } else {
                    cleanStartDelay = 1700;
                    cleanDelay = 40;
                }
            }
            // Message -1 loads the first five icons after the chosen start delay.
            cleanHandler.sendEmptyMessageDelayed(-1, cleanStartDelay);
        } else {
            // Without apps the icon row is hidden and the settings rows start sooner the more
            // there are: 2 items wait 3500 - 1600 = 1900 ms, 5 or more wait 0 ms.
            findViewById(R.id.ll_clean_app_icons).setVisibility(View.GONE);
            cleanStartDelay = Math.max(3500 - (800 * optimizeItems.size()), 0);
            cleanDelay = 50;
            cleanHandler.sendEmptyMessageDelayed(-2, cleanStartDelay);
        }

    }

    /**
     * Stores today's date, formatted as yyyy-MM-dd with the English locale, and the current time
     * in the local stats preferences, each with its own commit.
     */
    private void recordDailySave() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String dailyTag = sdf.format(Long.valueOf(System.currentTimeMillis()));
        SharedPrefsUtils.getLocalStatShared(this).edit().putString("is_daily_save_battery", dailyTag).commit();
        SharedPrefsUtils.getLocalStatShared(this).edit().putLong("last_save_battery_time", System.currentTimeMillis()).commit();
    }

    final void loadIconsAsync()// 加载圆圈动画的 图标
    {
        // All ten slots are hidden first so the batch appears one icon at a time as iconScaleAnim
        // reaches each slot.
        for (int i = 0; i < 10; i++) {
            scanIcons.get(i).setVisibility(View.INVISIBLE);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loads the next ten icons from scanPackages, null for slots past the end. With 23
                // packages the batches hold 10, 10, then 3 icons and 7 nulls, and addButtonEnabled
                // is set during the third batch.
                for (int i = 0; i < 10; i++) {
                    if (iconLoadIndex < scanPackages.size()) {
                        iconDrawables[i] = AppUtils2.getPackageIcon(PowerSavingActivity.this, scanPackages.get(iconLoadIndex));
                        iconLoadIndex ++;
                    } else {
                        iconDrawables[i] = null;
                    }
                    // With no packages at all the flag is set on the first slot, since 0 equals 0,
                    // so the settings phase follows the first empty batch.
                    if (iconLoadIndex == scanPackages.size()) {
                        addButtonEnabled = true;
                    }
                }
                // Message 999 puts the batch on screen on the main thread and starts the scale
                // chain.
                animHandler.sendEmptyMessage(999);
            }
        }).start();
    }

    // 应用扫描阶段：加载图标并把进度数字推进到 70
    private void startAppScan() {
        // Starts the icon batches and animates the counter from its current value to 70.
        loadIconsAsync();
        countAnimator = ValueAnimator.ofInt(scanProgressValue, 70);
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                scanProgressValue = (Integer) valueAnimator.getAnimatedValue();
                scanProgress.setText("" + scanProgressValue);
            }
        });
        // Duration is size x 3 / 2 x 110 ms in integer steps; e.g. 40 packages give 40 x 3 = 120,
        // / 2 = 60, x 110 = 6600 ms, and no packages give 0 ms.
        countAnimator.setDuration(scanPackages.size() * 3 / 2 * 110);
        countAnimator.start();
    }

    // 系统设置扫描阶段：逐个移出设置项，进度数字从 70 推进到 100
    private void startOptionScan() {
        // Sets the final count speed, chains the five scan rows through moveAnim and topAnimator,
        // and after 1200 ms starts both the row chain and the 70-to-100 count.
        countDelayFinal = 100;
        // When a row has collapsed to zero height the next row is slid out through message 3;
        // after the last of the five, scanHandler hides the scan and shows the save screen.
        topAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentOptionIndex++;
                if (currentOptionIndex < scanItems.size()) {
                    animHandler.sendEmptyMessage(3);
                } else {
                    scanHandler.sendEmptyMessage(1);
                    scanHandler.sendEmptyMessage(2);
                }
            }
        });
        // Shrinks the row at currentOptionIndex by writing its layout height on each frame.
        topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                View option = scanItems.get(currentOptionIndex);
                ViewGroup.LayoutParams params = option.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                option.setLayoutParams(params);
            }
        });
        // moveAnim's end starts topAnimator, so each row first slides away in 400 ms and then
        // collapses in 200 ms.
        moveAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topAnimator.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Both messages fire after 1200 ms, so the row chain and the 70-to-100 count run side by
        // side.
        animHandler.sendEmptyMessageDelayed(3, 1200L);
        animHandler.sendEmptyMessageDelayed(13, 1200L);
    }

    /**
     * Slides the head row of optionViews off screen over 800 ms after a 400 ms delay, then
     * recurses for the next row until items or rows run out.
     */
    private void animateOptionsOut() {
        ViewPropertyAnimator animator = optionViews.get(0).animate();
        animator.translationX(-screenWidth);
        animator.setDuration(800L);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Applies the setting paired with the row that just left; items and rows are
                // paired by position and both lists are consumed from the front.
                if (optimizeItems.size() > 0) {
                    SaveItem saveItem = optimizeItems.remove(0);
                    applySaveItem(saveItem);
                }

                if (optionViews.size() > 0) {
                    View view = optionViews.remove(0);
                    view.setVisibility(View.GONE);
                }
                // Another row is animated only while both items and rows remain; removing the head
                // makes the next row the new head.
                if ((optimizeItems != null) && (optimizeItems.size() > 0) && (optionViews.size() > 0)) {
                    animateOptionsOut();
                    return;
                }
                // Items beyond the five rows are applied at once, without animation.
                while ((optimizeItems != null) && (optimizeItems.size() > 0)) {
                    applySaveItem(optimizeItems.remove(0));
                }
                // The settings side is done; if the progress thread has already finished, this
                // posts message 999 after 400 ms.
                cleanAnimDone = true;
                if (cleanThreadDone && cleanAnimDone) {
                    cleanHandler.sendEmptyMessageDelayed(999, 400L);
                }


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).setStartDelay(400L).start();
    }

    /**
     * Applies one setting and raises savedTime: when savedTime is already non-zero it is
     * multiplied by a per-setting factor, otherwise a percentage of the usable-time estimate is
     * added.
     */
    private void applySaveItem(SaveItem saveItem) {
        // Usable-time estimate from the latest battery level, remaining capacity and voltage; the
        // percentage branches scale it.
        long expectedValue = BatteryUtils.getUsableTime(PowerSavingActivity.this, batteryLevel,
                remainingCapacity, voltage);
        switch (saveItem.type) {
            // Boost charging is switched on; savedTime is left unchanged and only the display is
            // refreshed.
            case 7:
                AppUtils2.openBoostCharging(PowerSavingActivity.this);
                updateSavedTimeText();
                return;
            case 1://wifi
                // Example: savedTime 5000 becomes 5600 (x1.12); savedTime 0 with expectedValue
                // 10000 becomes 200 (2%).
                BatteryUtils.setWifiData(PowerSavingActivity.this, false);
                if (savedTime != 0) {
                    savedTime = (long) (savedTime * 1.12);
                } else {
                    savedTime = (long) (savedTime + expectedValue * 0.02);
                }
                updateSavedTimeText();
                return;
            case 2: //关闭蓝牙
                // With savedTime 0 this case leaves the switch and takes the shared 1% addition at
                // the end.
                BatteryUtils.setBluetooth(false);
                if (savedTime != 0) {
                    savedTime = (long) (savedTime * 1.1);
                    updateSavedTimeText();
                    return;
                }
                break;
            case 3:
                // Sets the screen-off timeout to 30000 ms, the same limit initPhoneState uses to
                // offer this item.
                BatteryUtils.setScreenOffTimeout(PowerSavingActivity.this, 30000);
                if (savedTime != 0) {
                    savedTime = (long) (savedTime * 1.05);
                } else {
                    savedTime = (long) (savedTime + expectedValue * 0.005); // 0.5%
                }
                updateSavedTimeText();
                return;
            case 4:
                BatteryUtils.startAutoBrightness(PowerSavingActivity.this);
                if (savedTime != 0) {
                    savedTime = (long) (savedTime * 1.15);
                } else {
                    savedTime = (long) (savedTime + expectedValue * 0.03);
                }
                updateSavedTimeText();
                return;
            case 5:
                BatteryUtils.setAutoSync(false);
                if (savedTime != 0) {
                    savedTime = (long) (savedTime * 1.05);
                } else {
                    savedTime = (long) (savedTime + expectedValue * 0.005); // 0.5%
                }
                updateSavedTimeText();
                return;
            case 6:
                // Like bluetooth, a zero savedTime falls through to the shared 1% addition.
                BatteryUtils.setMobileData(PowerSavingActivity.this, false);
                if (savedTime != 0) {
                    savedTime = (long) (savedTime * 1.1);
                    updateSavedTimeText();
                    return;
                }
                break;
            default:
                updateSavedTimeText();
                return;
        }
        // Shared fallback for bluetooth and mobile data when savedTime was 0; e.g. expectedValue
        // 10000 adds 100.
        savedTime = (long) (savedTime + expectedValue * 0.01); // 1%
        updateSavedTimeText();
    }

    // 按应用耗电占比累加节省的时间
    private void addAppSavedTime(String packageName) {
        // Credits one stopped app with a share of the usable-time estimate, based on its recorded
        // power use.
        float share = 0.0F;
        try {
            BatteryBean appBean = remoteService.findBatteryBeanByPkgName(packageName);
            BatteryBean selfBean = remoteService.findBatteryBeanByPkgName(getPackageName());
            BatteryBean totalBean = remoteService.findBatteryBeanByUid(-1);
            if (totalBean != null && appBean != null) {
                // Without a record for this app itself the share is app over total; otherwise this
                // app's own use is taken out of the total. Example: app 30, total 200, self 50
                // gives 30 / 150 = 0.2.
                if (selfBean == null) {
                    share = (float) appBean.powerUsage / totalBean.powerUsage;
                } else if (totalBean.powerUsage > 0L) {
                    share = (float) appBean.powerUsage / (totalBean.powerUsage - selfBean.powerUsage);
                }
            }
        } catch (Exception e) {
        }
        // A null remoteService or a failing call leaves share at 0, making appTime 0 and taking
        // the 20000 floor below.
        float appTime = BatteryUtils.getUsableTime(this, batteryLevel, remainingCapacity, voltage) * share;
        // The credit is clamped: above 100000 adds 100000, from 20000 up adds a third (e.g. 60000
        // adds 20000), below 20000 adds 20000.
        if (appTime > 100000.0F) {
            savedTime = savedTime + 100000L;
        } else if (!(appTime < 20000.0F)) {
            savedTime = (long) (savedTime + appTime / 3.0F);
        } else {
            savedTime = savedTime + 20000L;
        }
        updateSavedTimeText();
    }

    private void updateSavedTimeText() {
        // Index 0 is read as hours and index 1 as minutes; each is padded to two digits, e.g. 3
        // hours 5 minutes shows 03 and 05.
        long[] timeArray = AppUtils2.getHMStringByTime(savedTime);
        if (timeArray[0] < 10L) {
            hourText.setVisibility(View.VISIBLE);
            hourUnitText.setVisibility(View.VISIBLE);
            hourText.setText("0" + timeArray[0]);
        } else {
            hourText.setVisibility(View.VISIBLE);
            hourUnitText.setVisibility(View.VISIBLE);
            hourText.setText("" + timeArray[0]);
        }
        if (timeArray[1] < 10L) {
            minuteText.setText("0" + timeArray[1]);
        } else {
            minuteText.setText("" + timeArray[1]);
        }

    }

    /**
     * Reads the stored JSON array of save entries; when nothing is stored or the text does not
     * parse, the exception is logged and an empty array is returned.
     */
    public static JSONArray getSaveAppCache(Context context) {
        JSONArray jsonArray = null;
        try {
            String jsonString =  SharedPrefsUtils.getLocalStatShared(context).getString("save_battery_cache", "");
            jsonArray = new JSONArray(jsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }
    /**
     * True from SDK level 16 on; mainHandler and startScan use it to decide whether the battery
     * layout or the save button is shown.
     */
    public static boolean isSupportAccessibility() {
        return android.os.Build.VERSION.SDK_INT >= 16;
    }

    /**
     * Flattens the comma-joined key_package of every entry into one list, e.g. entries a,b and c
     * give [a, b, c]. An entry without key_package throws, and the packages gathered before it are
     * still returned.
     */
    public static List<String> resolveData(JSONArray param) {
        List<String> caches = new ArrayList<String>();
        try {
            int length = param.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = param.getJSONObject(i);
                String pkgs = jsonObject.getString("key_package");
                String[] pkgsArray = pkgs.split(",");
                for (int j = 0; j < pkgsArray.length; j++) {
                    caches.add(pkgsArray[j]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return caches;
    }

    /**
     * Appends one entry holding the time and the comma-joined packages, e.g. [a, b] stores a,b,
     * and writes the whole array back in finally, even if building the entry failed.
     */
    public static void saveAppCacheToSharePre(Context context, long saveTime, List<String> pkgData) {
        final JSONArray jsonArray = getSaveAppCache(context);
        try {
            JSONObject jsonObject = new JSONObject();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < pkgData.size(); i++) {
                String pkg = pkgData.get(i);
                stringBuffer.append(pkg);
                if (i != pkgData.size() - 1) {
                    stringBuffer.append(",");
                }
            }
            jsonObject.put("key_time", saveTime);
            jsonObject.put("key_package", stringBuffer.toString());
            jsonArray.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SharedPrefsUtils.getLocalStatShared(context).edit().putString("save_battery_cache", jsonArray.toString()).commit();
        }
    }

    /**
     * Sends a kill signal to every running process whose name equals the package name.
     */
    public void amKillProcess(final String pkg) {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if (procInfo.processName.equals(pkg)) {
                android.os.Process.sendSignal(procInfo.pid,
                        android.os.Process.SIGNAL_KILL);
            }
        }
    }

    /**
     * Waits on a worker thread for the accessibility service, then opens the permission screen and
     * reruns the strong save.
     */
    public void checkBoostPermission() {
        new Thread(new Runnable() {
            public void run() {
                while (!boostPermissionGranted) {
                    // Polls without pause until the service reports enabled or another path sets
                    // boostPermissionGranted, such as onResume after a request.
                    if (!PowerBatteryAccessibilityService.isEnabled(getApplicationContext()))
                        continue;

                    Intent permissionIntent = new Intent(PowerSavingActivity.this, PowerBoostPermissionActivity.class);
                    permissionIntent.addFlags(0x44100000);
                    startActivity(permissionIntent);
                    boostPermissionGranted = true;
                    // Back on the main thread after 800 ms, the strong branch is rerun with
                    // advancedSave false, so it now reaches BoostTask.
                    mainHandler.postDelayed(new Runnable()
                    {

                        public void run()
                        {
                            forceAdvancedSave = true;
                            advancedSave = false;
                            startSaveFlow();
                        }
                    }, 800L);
                    return;
                }
            }
        }).start();
    }

    /**
     * Collects the selection, then takes one of three paths: strong save without accessibility
     * asks for it, strong save with advancedSave plays the in-screen animation, and the rest hand
     * the selection to BoostTask. Each path that saves records the app list and the save time.
     */
    private void startSaveFlow() {

        List<ItemContainer<SaveItem>> savedItemContainers = null;
        // getSaveData needs at least one group; each call's selection is also appended to
        // saveItems for the result screen.
        if ((saveGroups != null) && (saveGroups.size() > 0)) {
            savedItemContainers = getSaveData();
            saveItems.addAll(savedItemContainers);
        }
        // Nothing selected: a toast is shown and no save happens.
        if ((savedItemContainers == null) || (savedItemContainers.size() == 0))
        {
            Toast.makeText(this, getString(R.string.activity_savebattery_no_item), Toast.LENGTH_LONG).show();
            return;
        }

        try
        {
            // Logs one analytics event if any selected item is boost charging (type 7); the loop
            // stops at the first such item.
            Iterator<ItemContainer<SaveItem>> iterator = savedItemContainers.iterator();
            do
            {
                if (!iterator.hasNext())
                    break;

                ItemContainer<SaveItem> saveItem = iterator.next();
                if (saveItem.getContent().type != 7)
                    continue;

                FlurryAgent.logEvent("open_charging_battery_saver");
                break;
            } while (true);
        }
        catch (Exception e) {}

        List<String> packageNames = null;
        if (forceAdvancedSave) {
            if (! advancedSave) {
                // Without the accessibility service the permission flow is started instead and the
                // last-optimized time is still stamped.
                if (!PowerBatteryAccessibilityService.isEnabled(getApplicationContext())) {
                    opensystemsting();
                    SharedPrefsUtils.getLocalStatShared(this).edit().putLong("com.fentedex.battery.over_heating_last_optimized_time", System.currentTimeMillis()).commit();
                    return;
                }
                BoostTask boostTask = new BoostTask(this, savedItemContainers, batteryLevel,
                        remainingCapacity, voltage, true, remoteService);
                boostTask.setFinishListener(boostFinishListener);
                boostTask.init();
                boostTask.doBoost();
                // The rating clean counter is only raised while getShowTimesByVersion is below 3.
                if (RatePreferences.getShowTimesByVersion(this) < 3) {
                    RatePreferences.setCleanTimes(this,
                            RatePreferences.getCleanTimes(this) + 1);
                }
                try {
                    packageNames = new ArrayList<String>();
                    // Package names of the app container are recorded so later scans skip them;
                    // empty names are dropped.
                    if (savedItemContainers.get(0).getContent().type == 0) {
                        SaveItem appItem = savedItemContainers.get(0)
                                .getContent();
                        for (int i = 0; i < appItem.apps.size(); i++) {
                            String packageName = appItem.apps.get(i).packageName;
                            if (!TextUtils.isEmpty(packageName)) {
                                packageNames.add(packageName);
                            }
                        }
                    }
                    if (packageNames.size() > 0) {
                        cacheSavedApps(packageNames);// 缓存已经释放的应用
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recordDailySave();
                SharedPrefsUtils.getLocalStatShared(this).edit().putLong("com.fentedex.battery.over_heating_last_optimized_time", System.currentTimeMillis()).commit();
                return;
            }
            if (RatePreferences.getShowTimesByVersion(this) < 3) {
                RatePreferences.setCleanTimes(this, RatePreferences.getCleanTimes(this) + 1);
            }
            // Unlike the BoostTask paths, this plays the clean animation here and opens the result
            // screen itself through message 999.
            showCleanAnimation(savedItemContainers);//显示动画相当于start过程，并开启该动画
            try {
                packageNames = new ArrayList<String>();
                if (savedItemContainers.get(0).getContent().type == 0) {
                    SaveItem appItem = savedItemContainers.get(0)
                            .getContent();
                    for (int i = 0; i < appItem.apps.size(); i++) {
                        String packageName = appItem.apps.get(i).packageName;
                        if (!TextUtils.isEmpty(packageName)) {
                            packageNames.add(packageName);
                        }
                    }
                }
                if (packageNames.size() > 0) {
                    cacheSavedApps(packageNames);
                }// 缓存已经优化应用
            } catch (Exception e) {
                e.printStackTrace();
            }
            recordDailySave();
            SharedPrefsUtils.getLocalStatShared(this).edit().putLong("com.fentedex.battery.over_heating_last_optimized_time", System.currentTimeMillis()).commit();
            return;
        }
        // Normal save from the save button: BoostTask runs non-strong with the current battery
        // values and the same bookkeeping follows.
        BoostTask boostTask = new BoostTask(this, savedItemContainers, batteryLevel, remainingCapacity, voltage, false, remoteService);
        boostTask.setFinishListener(boostFinishListener);
        boostTask.init();
        boostTask.doBoost();
        if (RatePreferences.getShowTimesByVersion(this) < 3)
            RatePreferences.setCleanTimes(this,
                    1 + RatePreferences.getCleanTimes(this));
        try
        {
            packageNames = new ArrayList<String>();
            if (savedItemContainers.get(0).getContent().type == 0)
            {
                SaveItem appItem = savedItemContainers.get(0).getContent();

                for (int i = 0; i < appItem.apps.size(); i++)
                {
                    String packageName = appItem.apps.get(i).packageName;
                    if (TextUtils.isEmpty(packageName))
                        continue;

                    packageNames.add(packageName);
                }
            }

            if (packageNames.size() > 0)
                cacheSavedApps(packageNames);// 缓存已经释放的应用
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        recordDailySave();
        SharedPrefsUtils.getLocalStatShared(this).edit().putLong("com.fentedex.battery.over_heating_last_optimized_time", System.currentTimeMillis()).commit();

    }


    /**
     * The app group contributes its single container whole; the settings group contributes only
     * selected items. Order follows saveGroups, so an app container, when present, comes first, as
     * showCleanAnimation and startSaveFlow expect.
     */
    public List<ItemContainer<SaveItem>> getSaveData()
    {
        List<ItemContainer<SaveItem>> result = new ArrayList<ItemContainer<SaveItem>>();
        for (SaveGroup saveGroup : saveGroups)
            if (saveGroup.getContent().type == 0)
            {
                result.add(saveGroup.getItems().get(0));
            }
            else if (saveGroup.getContent().type == 1)
                for (ItemContainer<SaveItem> itemContainer : saveGroup.items)
                {
                    if (!itemContainer.getContent().selected)
                        continue;
                    result.add(itemContainer);
                }
        return result;
    }

    // 检查系统全局参数
    public List<SaveItem> initPhoneState() {
        // Reads current device settings and returns one unselected item for each that can be
        // lowered, in the order mobile data, bluetooth, brightness, timeout, sync.
        List<SaveItem> list = new ArrayList<SaveItem>();
        boolean hasSettings = false;
        if (("lowBatteryPage".equals(fromSource))
                || ("lowBatteryAlertWindow".equals(fromSource))) {
            // From the low-battery entries a brightness item is offered when lightness is 70 or
            // more; elsewhere it is offered when auto-brightness is off.
            hasSettings = BatteryUtils.GetLightness(this) < 70;
        } else {
            hasSettings = BatteryUtils.isAutoBrightness(this);
        }
        int screenOff = BatteryUtils.getScreenOffTimeout(this);
        boolean bluetoothOn = BatteryUtils.getBluetoothStatus();
        boolean syncOn = BatteryUtils.getSyncStatus(this);
        // Mobile data is checked only up to SDK level 19.
        if ((Build.VERSION.SDK_INT <= 19)) {
            boolean mobileDataOn = BatteryUtils.getMobileDataState(this, null);
            if (mobileDataOn) {
                SaveItem mobileDataItem = new SaveItem();
                mobileDataItem.selected = false;
                mobileDataItem.type = 6;
                list.add(mobileDataItem);
            }
        }
        if (bluetoothOn) {
            SaveItem bluetoothItem = new SaveItem();
            bluetoothItem.selected = false;
            bluetoothItem.type = 2;
            list.add(bluetoothItem);
        }
        if (! hasSettings) {
            SaveItem brightnessItem = new SaveItem();
            brightnessItem.selected = false;
            brightnessItem.type = 4;
            list.add(brightnessItem);
        }
        // Timeouts above 30 s get an item; applying it sets exactly 30000 ms.
        if (screenOff > 30000) {
            SaveItem timeoutItem = new SaveItem();
            timeoutItem.selected = false;
            timeoutItem.type = 3;
            list.add(timeoutItem);
        }
        if (syncOn) {
            SaveItem syncItem = new SaveItem();
            syncItem.selected = false;
            syncItem.type = 5;
            list.add(syncItem);
        }

        return list;
    }
    /**
     * FLAG_SYSTEM marks apps installed in the system image; the next check also counts updated
     * system apps, and getPackageKind treats both as system.
     */
    public boolean isSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public boolean isSystemUpdateApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    @Override
    public void onBackPressed() {
        // While not busy, the listed entry points return to Main2Activity with CLEAR_TOP, so the
        // main screen is reused; every other entry just closes this screen.
        if (!busy) {
            if ((getIntent().getIntExtra("widgetActivity", 0) == 1)
                    || ("drifter".equals(fromSource))
                    || ("toolbar".equals(fromSource))
                    || ("widget".equals(fromSource))
                    || ("BatteryGuideActivity".equals(fromSource))
                    || ("lowBatteryAlertWindow".equals(fromSource))
                    || ("splash".equals(fromSource))){
                Intent intent = new Intent(this, Main2Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_saving);
        Analytics.flurryFunction("省电界面", getIntent().getStringExtra("click_from"));
        fromSource = getIntent().getStringExtra("from");
        ignorePackage = getIntent().getStringExtra("ignorePkg");
        onNewIntent(getIntent());
        // The bind completes later on the main thread; until then remoteService is null, which the
        // scan and adapter code must tolerate.
        bindService(new Intent(this, PowerBatteryRemoteService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        app = ((PBApplication)getApplication());
        strongMode = false;
        batteryCapacity = BatteryUtils.getBatteryCapacity(app);
        fullChargedHour = (TextView) this.findViewById(R.id.text_full_charged_hour);
        hourUnit = (TextView) this.findViewById(R.id.text_hour_unit_activity_main);
        fullChargedMinute = (TextView) this.findViewById(R.id.text_full_charged_minute);

        detectionText = (TextView) findViewById(R.id.detection_in);
        detectionText.setText("");
        scanProgress = (TextView) findViewById(R.id.scan_progress);
        scanProgress.setText("0");
        /* 显示 扫描软件，图标 icon*/
        scanIcons.add((ImageView) findViewById(R.id.app_icon_11));
        // These ten views, in this order, are the scanIcons slots 0..9 that each icon batch fills.
        scanIcons.add((ImageView) findViewById(R.id.app_icon_12));
        scanIcons.add((ImageView) findViewById(R.id.app_icon_13));
        scanIcons.add((ImageView) findViewById(R.id.app_icon_14));
        scanIcons.add((ImageView) findViewById(R.id.app_icon_15));
        scanIcons.add((ImageView) findViewById(R.id.app_icon_21));
        scanIcons.add((ImageView) findViewById(R.id.app_icon_22));
        scanIcons.add((ImageView) findViewById(R.id.app_icon_23));
        scanIcons.add((ImageView) findViewById(R.id.app_icon_24));
        scanIcons.add((ImageView) findViewById(R.id.app_icon_25));

        appOval = findViewById(R.id.v_app_oval);
        switchOval = findViewById(R.id.v_switch_oval);

        scanCircleView = (ScanCircleView) findViewById(R.id.scv_scan);
        scanIconLayout = findViewById(R.id.ll_scan_icon);
        // The icon row stays hidden until animHandler message 9.
        scanIconLayout.setVisibility(View.INVISIBLE);
        scanCircleView.startAnima();

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anima_battery_saver_scanning);//动画
        layoutAnim = new LayoutAnimationController(anim);
        layoutAnim.setOrder(0);
        layoutAnim.setDelay(1);


        optionScreenSave = findViewById(R.id.opScreenSave);
        optionBrightScreen = findViewById(R.id.opBrightScreen);
        optionBrightness = findViewById(R.id.opBrightness);
        optionAutoStart = findViewById(R.id.opAutoStart);
        optionBackgroundApp = findViewById(R.id.opoBackgroundApp);
        TextView optionScreenSaveTitle = (TextView) optionScreenSave
                .findViewById(R.id.item_name);
        optionScreenSaveTitle.setText(getString(R.string.scan_bluetooth));
        TextView optionBrightScreenTitle = (TextView) optionBrightScreen
                .findViewById(R.id.item_name);
        optionBrightScreenTitle.setText(getString(R.string.scan_mobile_data));
        TextView optionBrightnessTitle = (TextView) optionBrightness
                .findViewById(R.id.item_name);
        optionBrightnessTitle.setText(getString(R.string.scan_screen_light));
        TextView optionAutoStartTitle = (TextView) optionAutoStart
                .findViewById(R.id.item_name);
        optionAutoStartTitle.setText(getString(R.string.scan_screen_time_out));
        TextView optionBackgroundAppTitle = (TextView) optionBackgroundApp
                .findViewById(R.id.item_name);
        optionBackgroundAppTitle.setText(getString(R.string.scan_sync));
        // scanItems keeps the five rows in this order; startOptionScan slides them out one by one
        // from index 0.
        scanItems = new ArrayList<View>();
        scanItems.add(optionScreenSave);
        scanItems.add(optionBrightScreen);
        scanItems.add(optionBrightness);
        scanItems.add(optionAutoStart);
        scanItems.add(optionBackgroundApp);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;// 获取窗口宽度
        int[] viewPosition = new int[2];
        // Screen position of the first row, read during onCreate, anchors both translate
        // animations.
        optionScreenSave.getLocationOnScreen(viewPosition);
        moveAnim = new TranslateAnimation(viewPosition[0], viewPosition[0] - screenWidth,
                viewPosition[1], viewPosition[1]);
        moveAnim.setDuration(400);
        moveAnim.setFillAfter(true);
        moveBackAnim = new TranslateAnimation(viewPosition[0], viewPosition[0]
                - screenWidth, viewPosition[1], viewPosition[1]);
        moveBackAnim.setDuration(400);
        moveBackAnim.setFillAfter(true);
        // Starting height of topAnimator; each scan row collapses from 40 dp to 0.
        int minDp=AppUtils2.dpToPx(this, 40);
        topAnimator = ValueAnimator.ofInt(minDp, 0);
        topAnimator.setDuration(200L);

        iconScaleAnim = new ScaleAnimation(0F, 1.0F, 0F, 1.0F, 1, 0.5F, 1, 0.5F);
        iconScaleAnim.setDuration(110L);
        iconScaleAnim.setFillAfter(false);
        iconIndex = 0;
        iconScaleAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Hides the icon and moves on; after the tenth, the settings phase starts if every
                // package is loaded, otherwise the next batch is loaded.
                scanIcons.get(iconIndex).setVisibility(View.INVISIBLE);
                iconIndex++;
                if (iconIndex < 10) {
                    scanIcons.get(iconIndex - 1).clearAnimation();
                    scanIcons.get(iconIndex).startAnimation(iconScaleAnim);
                } else if (addButtonEnabled) {
                    // 所有应用图标都已展示，进入系统设置扫描
                    animHandler.sendEmptyMessage(2);
                } else {
                    loadIconsAsync();
                }
            }


            public void onAnimationRepeat(Animation animation) {

            }


            // Each icon becomes visible as its grow animation starts, since loadIconsAsync hid all
            // ten first.
            public void onAnimationStart(Animation animation) {
                if (iconIndex < scanIcons.size()) {
                    scanIcons.get(iconIndex).setVisibility(View.VISIBLE);
                }
            }
        });
        startTime = System.currentTimeMillis();

        // Lists user apps off the main thread, then starts the 0-to-9 count at once and the app
        // phase 1200 ms later; this runs in parallel with startScan.
        new Thread(new Runnable() {
            public void run() {
                for (PackageInfo packageInfo : getUserInstalledApps()) {
                    scanPackages.add(packageInfo.packageName);
                }
                animHandler.sendEmptyMessage(9);
                animHandler.sendEmptyMessageDelayed(-1, 1200L);
            }
        }).start();

        moreIcon = (ImageView) findViewById(R.id.icon_more);
        AppUtils2.setSvg(moreIcon, this, R.xml.more_icon, 24f);

        batteryLayout = (LinearLayout) findViewById(R.id.LinearLayout_battery);

        saveButton = (Button) findViewById(R.id.bt_saver);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // During the scan the button only explains that scanning is not finished.
                if (scanning) {
                    Toast.makeText(PowerSavingActivity.this, R.string.scan_not_finished,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // The save button always takes the non-strong path of startSaveFlow.
                forceAdvancedSave = false;
                startSaveFlow();
            }
        });
        strongButton = (TextView) findViewById(R.id.bt_Strong);
        strongButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!strongMode) {
                    // Strong save starts with advancedSave false, so startSaveFlow first checks
                    // the accessibility service.
                    forceAdvancedSave = true;
                    advancedSave = false;
                    {
                        String itemName = "advance-save";
                        String event = "BatterySaver_";
                        Bundle params = new Bundle();
                        params.putString("item_name", itemName);
                        params.putString("content_type", "type");
                        event = event + itemName;
                        analytics.logEvent(event, params);
                    }
                    startSaveFlow();
                }
            }
        });
        findViewById(R.id.action_title).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!busy){
                    onBackPressed();
                }
            }
        });
        findViewById(R.id.battery_saver_titleimg_add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The ignore-list screen opens only once every scan icon has been queued.
                if ((!busy) && (addButtonEnabled)){
                    startActivity(new Intent(PowerSavingActivity.this, AppIgnoreListActivity.class));
                }
            }
        });
        batteryInfoReady = false;
        // Starts the app and settings scan, whose result reaches mainHandler independently of the
        // icon animation.
        startScan();
        // Registration is checked first so a second onCreate path cannot register twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Entry from either low-battery notification reports a click to the server and logs an
        // analytics event 300 ms later.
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
                }, 300);
            } else if ("low_battery_custom".equals(from)) {
                reporter.sendNotificationInfoToServer("notification_low_battery_system", "2");
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        FlurryAgent.logEvent("notification_low_battery_system_clicked");
                    }
                }, 300);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the scan circle, notifies listeners of the update broadcast, and unbinds the
        // service bound in onCreate.
        if (scanCircleView != null)
            scanCircleView.stopAnima();
        sendBroadcast(new Intent("com.fentedex.battery.update"));
        unbindService(serviceConnection);
        // Marking all clean phases done makes the icon chain take its ending branch instead of
        // loading another batch.
        cleanFinished = true;
        cleanAnimDone = true;
        cleanThreadDone = true;
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if(whiteListAdapter != null){
            whiteListAdapter.recycle();
        }
        // Clearing the groups and the application's cached beans makes the next opening of this
        // screen scan afresh.
        if(saveGroups != null){
            saveGroups.clear();
        }
        ((PBApplication) getApplicationContext()).setBatterySaverItemBeans(null);
        ((PBApplication) getApplicationContext()).setBatterySaverAppBeans(null);
    }
    public void onEventMainThread(WhiteListAddEvent event)
    {
        // Event-bus handlers forward white-list changes made on other screens to the same listener
        // the adapter uses.
        whiteListListener.onWhiteListAdd(event.packageName);
    }

    public void onEventMainThread(WhiteListDeleteEvent event)
    {
        whiteListListener.onWhiteListDelete(event.packageName);
    }
    public void onEventMainThread(IgnoreOnceEvent event)
    {
        whiteListListener.ignoreOnce(event.packageName);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is active only while the screen
        // is in the foreground.
        unregisterReceiver(batteryReceiver);
    }

    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Reported voltage is normalised to volts: 4200 becomes 4.2, a value between 10
                // and 999 such as 420 becomes 4.2, and a single digit is kept as is.
                int voltageTemp = intent.getIntExtra("voltage", 0);
                if (voltageTemp < 1000) {
                    if (voltageTemp >= 10)
                        voltage = voltageTemp / 100.0;
                    else
                        voltage = voltageTemp / 1.0;
                } else {
                    voltage = voltageTemp / 1000.0;
                }
                // Remaining capacity from capacity and level, rounded down to a multiple of 10:
                // 3000 at 57% gives 1710, and 1715 would also become 1710.
                remainingCapacity = (int)(batteryCapacity * batteryLevel / 100.0);
                remainingCapacity = remainingCapacity / 10 * 10;
                int total = intent.getIntExtra("scale", 0);
                int current = intent.getIntExtra("level", 100);
                // Level as a percentage of scale, e.g. level 45 of scale 100 gives 45.
                batteryLevel = current * 100 / total;
                if (! batteryInfoReady) {
                    batteryInfoReady = true;
                }
                fullChargedHour.setVisibility(View.VISIBLE);
                hourUnit.setVisibility(View.VISIBLE);
                // Time left is the level times the per-percent discharge time; the hour part is
                // hidden when 0 and padded below 10, e.g. 7 shows 07.
                long unitTime =  BatteryUtils.getDisChargingTimeForOnePercent((PBApplication) getApplication());
                long fullChargedTime = batteryLevel * unitTime;
                long[] timeArray = AppUtils2.getHMStringByTime(fullChargedTime);
                if (timeArray[0] == 0) {
                    fullChargedHour.setVisibility(View.GONE);
                    hourUnit.setVisibility(View.GONE);
                } else if (timeArray[0] < 10) {
                    fullChargedHour.setVisibility(View.VISIBLE);
                    hourUnit.setVisibility(View.VISIBLE);
                    fullChargedHour.setText("0" + timeArray[0]);
                } else {
                    fullChargedHour.setVisibility(View.VISIBLE);
                    hourUnit.setVisibility(View.VISIBLE);
                    fullChargedHour.setText("" + timeArray[0]);
                }
                if (timeArray[1] < 10) {
                    fullChargedMinute.setText("0" + timeArray[1]);
                } else {
                    fullChargedMinute.setText("" + timeArray[1]);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (whiteListAdapter != null){
            whiteListAdapter.notifyDataSetChanged();
        }
        // Registering for the sticky battery intent delivers the current state right away, so the
        // battery fields are filled soon after resume.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, intentFilter);
        // After a permission request, returning here counts as granted, which ends the polling
        // loop in checkBoostPermission.
        if (boostPermissionRequested) {
            boostPermissionGranted = true;
        }
    }

    @Override
    public void openPopupWindow() {
        // SaveHost popup callback: opens the app permission screen.
        PermissionHelper.openAppPremissionActivity(this);
    }

    @Override
    public void opensystemsting() {
        // Opens the permission screen, marks a request in progress and starts polling; the event
        // tells other listeners a boost permission was requested.
        startActivity(new Intent(this, PowerBoostPermissionActivity.class));
        boostPermissionRequested = true;
        boostPermissionGranted = false;
        checkBoostPermission();
        EventBus.getDefault().post(new BoostPermissionEvent());
    }


    public void startScan()// 开始扫描
    {
        // Scanning state hides the save button where SDK 16 or newer is reported, or shows it
        // while hiding the battery layout otherwise.
        scanning = true;
        if (isSupportAccessibility()) {
            saveButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            batteryLayout.setVisibility(View.GONE);
        }
        saveButton.setText(R.string.scanning);
        new Thread(new Runnable() {
            public void run() {
                // A new list is built on every scan and assigned from this worker thread;
                // mainHandler reads it only after message 2 is posted below.
                saveGroups = new ArrayList<SaveGroup>();
                List<RunningAppInfo> list = null;
                List appBeans = ((PBApplication)getApplicationContext()).getBatterySaverAppBeans();
                if (appBeans != null) {
                    list = new ArrayList<RunningAppInfo>();
                    list.addAll(appBeans);
                }
                // Cached app beans from the application are used when present; otherwise the
                // running apps are queried, which may wait up to 2 s for the service.
                if ((list == null) || (list.size() == 0)) {// 应用列表为空时重新获取正在运行的应用
                    list = getWhiteListApps();
                }

                if ((list != null) && (list.size() > 0)) {
                    SaveGroup appGroup = new SaveGroup();
                    SaveGroupContent appGroupContent = new SaveGroupContent();
                    appGroupContent.type = 0;
                    appGroup.setContent(appGroupContent);
                    SaveItem appItem = new SaveItem();
                    appItem.type = 0;// 应用类型为0
                    appItem.apps = list;
                    ItemContainer<SaveItem> appItemContainer = new ItemContainer<SaveItem>();

                    appItemContainer.setContent(appItem);
                    appGroup.add(appItemContainer);
                    saveGroups.add(appGroup);
                }
                // Message 2 adds the settings group and then builds the lists.
                mainHandler.sendEmptyMessage(2);
            }
        }).start();
    }

    public void uploadScanStatus() {
        new Thread(new Runnable() {
            public void run() {
                // Whole seconds since onCreate, e.g. 12500 ms gives 12, are uploaded with the
                // scanned package count.
                int useTime = (int)((System.currentTimeMillis() - startTime) / 1000L);
                FileUtils.uploadScanStatus(PowerSavingActivity.this, useTime, scanPackages.size());
            }
        }).start();
    }
}
