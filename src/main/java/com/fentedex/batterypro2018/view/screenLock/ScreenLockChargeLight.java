/*
 * Runs the charging lock screen: it inflates a layout with a clock, the battery percentage, a time
 * estimate, a charging GIF, a settings menu, a notification badge and a single tip card. Battery,
 * time-tick, countdown and stop-trickle intents all arrive through onBatteryChanged, which updates
 * shared fields such as batteryLevel, charging and countdown and then calls showChargeTime and
 * startGif or stopGif. When the screen turns on, updateWhenScreenOn queues two background
 * Runnables on TaskScheduler, and junk-size events come in through EventBus while the view is
 * attached. These background paths build card models and post a message to messageHandler, which
 * calls addModuleView on the handler's thread. The hosting Context must be a
 * QuickChargingNewActivity, because its batteryService and isCharging fields are read and written
 * throughout.
 */
package com.fentedex.batterypro2018.view.screenLock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.ChargeShowActivity2;
import com.fentedex.batterypro2018.activity.QuickChargingNewActivity;
import com.fentedex.batterypro2018.activity.SmartLockSettingActivity;
import com.fentedex.batterypro2018.activity.SplashActivity;
import com.fentedex.batterypro2018.bean.AppPowerBean;
import com.fentedex.batterypro2018.view.GifView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import unnamed.RunningAppUtils;
import unnamed.BatteryUtils;
import unnamed.ChargeEvent;
import unnamed.ChargeShowFileUtil;
import unnamed.Analytics;
import unnamed.AppUtils2;
import unnamed.AndroidUtil;
import unnamed.EventBus;
import unnamed.JunkModuleCard;
import unnamed.JunkSizeEvent;
import unnamed.ModuleCard;
import unnamed.SharedPrefsUtils;
import unnamed.TaskScheduler;
import unnamed.ProblemModuleInfo;
import unnamed.ScreenLockListener;
import unnamed.UsageModuleCard;

public class ScreenLockChargeLight extends ScreenLockRelativeLayout {
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the view. msg.what picks the card: 0 problem apps, 1 today's usage, 2 junk.
     * Messages that arrive after the activity is gone or finishing are dropped, so no card is
     * inflated into a dying window. Each addModuleView call replaces the card that is shown, so
     * the last message handled wins.
     */
    public Handler messageHandler = new Handler() {
        @Override

        public final void handleMessage(Message msg) {
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 0:
                        addModuleView(problemModule);
                        break;
                    case 1:
                        addModuleView(usageModule);
                        break;
                    case 2:
                        addModuleView(junkModule);
                        break;
                }
            }
        }
    };
    /**
     * Set in initViews by casting getContext(), so constructing this view with any other Context
     * type throws ClassCastException.
     */
    private QuickChargingNewActivity activity;

    private ImageView smartSettingImg;
    private View settingLayout;
    private TextView settingText;
    private TextView chargeShowSettingText;
    private View titleLayout;
    private boolean showAdButtonFlash;
    private RelativeLayout moduleContainer;
    /**
     * Loaded lazily by loadRunningAppsTask on its first successful run and reused afterwards; it
     * stays null if the service lookup throws, so the next run tries again.
     */
    private List<String> whiteListPkgNames;
    /**
     * The three card models are written on background threads and read by messageHandler after the
     * matching message is sent.
     */
    private ProblemModuleInfo problemModule;
    private UsageModuleCard usageModule;
    private JunkModuleCard junkModule;
    /**
     * Set to true only when charging has reached 100% and the trickle phase is not marked
     * finished.
     */
    private boolean trickleActive = false;
    /**
     * Minutes left in the trickle phase, shown by showChargeTime(2); reset to 0 while below 100%
     * and overwritten by "update_countdown_action" intents.
     */
    private int countdown = 2;
    private long lastCountdownTime = 0;
    private boolean charging = false;
    private int batteryLevel = 0;
    /**
     * Last level passed to recordChargingPower, so repeated battery intents at the same level are
     * not recorded twice.
     */
    private int lastBatteryLevel = 0;

    private TextView timeText = null;
    private TextView ampmText;
    private TextView weekText = null;
    private TextView dateText = null;
    private View messagesView;
    private TextView messageNumText;
    private TextView batteryPercentText = null;
    private TextView hourText;
    private TextView minuteText;
    private TextView fullChargedText;
    /**
     * 0 for AC, 1 for USB or wireless; it picks the per-percent charging rate in showChargeTime.
     */
    private int plugType = 0;
    private float chargeRatio = 0.0F;
    private float dischargeRatio = 0.0F;
    private boolean isReady = true;
    private boolean isPaused = false;
    private boolean isVisibleState = false;
    /**
     * Estimated charge currently held, in the capacity unit returned by BatteryUtils and rounded
     * down to a multiple of 10.
     */
    private int chargeCapacity = 0;
    /**
     * Battery voltage in volts after onBatteryChanged normalises the raw extra.
     */
    private double voltage = 0.0D;
    private boolean initialized = true;
    private int tickCount = 0;
    private boolean isChargeShowing = false;
    private int animationIndex = 0;
    private GifView gifView;
    /**
     * Gate checked by onBatteryChanged: while false, battery updates only stop the GIF and leave
     * the text unchanged.
     */
    private boolean isActive = true;
    private boolean isAdShown = false;

    private int lastPlugged = -1;

    private boolean isChargeGuideShown = false;
    /**
     * Runs on a TaskScheduler queue thread, not the UI thread, so it blocks while polling and only
     * posts the result back through messageHandler.
     */
    private Runnable loadRunningAppsTask = new Runnable() {
        @Override

        public final void run() {
            try {
                if (whiteListPkgNames == null) {
                    try {
                        // wait until the activity's service is available
                        while (activity.batteryService == null) {
                            SystemClock.sleep(100);
                        }
                        whiteListPkgNames = activity.batteryService.findAllWhiteListPkgName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The whitelist is passed along with the activity. No card is posted when the
                // count is 0 or when anything above throws.
                int runningApps = RunningAppUtils.getRunningAppData(activity, whiteListPkgNames).size();
                if (runningApps > 0) {
                    problemModule = new ProblemModuleInfo();
                    problemModule.type = 1;
                    problemModule.appCount = runningApps;
                    Message statMsg = new Message();
                    statMsg.what = 0;
                    messageHandler.sendMessage(statMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Unlike loadRunningAppsTask, this does not wait for the service: if batteryService is null
     * nothing is posted. A null list is skipped too, but an empty list still posts a card with 0
     * apps and "0.00".
     */
    private Runnable loadTodayPowerTask = new Runnable() {
        @Override

        public final void run() {
            try {
                if (activity.batteryService != null) {
                    List temp = activity.batteryService.findTodayAppPower();
                    if (temp != null) {
                        usageModule = new UsageModuleCard();
                        usageModule.type = 2;
                        usageModule.appCount = temp.size();
                        // Locale.ENGLISH keeps '.' as the decimal separator, so Double.valueOf can
                        // parse the formatted strings in the loop below.
                        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
                        double allPower = 0.0;
                        format.applyPattern("0.00");
                        for (int i = 0; i < temp.size(); i++) {
                            // Each value is rounded to two decimals before it is summed, so the
                            // total is a sum of rounded values. For example, 0.004 and 1.236 mAh
                            // become "0.00", raised to 0.01, and "1.24", giving a total of "1.25".
                            String AppPower = String.valueOf(format.format(BatteryUtils.getmAHUnit(((AppPowerBean) temp.get(i)).powerUsage)));
                            // every app counts with at least 0.01 mAh
                            if (AppPower.equals("0.00")) {
                                AppPower = "0.01";
                            }
                            allPower += Double.valueOf(AppPower).doubleValue();
                        }
                        usageModule.totalPower = format.format(allPower);
                        Message statMsg = new Message();
                        statMsg.what = 1;
                        messageHandler.sendMessage(statMsg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public ScreenLockChargeLight(Context context) {
        super(context);
        initViews();
    }

    public ScreenLockChargeLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ScreenLockChargeLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Each JSON object's "key_package" string is split on commas, so
     * [{"key_package":"a,b"},{"key_package":"c"}] yields [a, b, c]. An exception stops the loop
     * and returns the names gathered so far.
     */
    private static List<String> parsePackageNames(JSONArray json) {
        List<String> packages = new ArrayList<String>();
        try {
            for (int i = 0; i < json.length(); i++) {
                String[] strings = json.getJSONObject(i).getString("key_package").split(",");
                for (int j = 0; j < strings.length; j++) {
                    packages.add(strings[j]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packages;
    }

    /**
     * Reads the cached array from the "save_battery_cache" preference. If reading or parsing
     * fails, an empty array is returned, so callers never get null.
     */
    private static JSONArray loadBatteryCache(Context context) {
        JSONArray batteryCache = null;
        try {
            batteryCache = new JSONArray(SharedPrefsUtils.getLocalStatShared(context).getString("save_battery_cache", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (batteryCache == null) {
            batteryCache = new JSONArray();
        }
        return batteryCache;
    }

    /**
     * Every constructor calls this. activity is assigned first because the click listeners and the
     * later getApplication casts depend on the host activity.
     */
    private void initViews() {
        activity = (QuickChargingNewActivity) getContext();
        LayoutInflater.from(getContext()).inflate(R.layout.lightning_charge_for_sl, this, true);

        // Stored for the view's lifetime and not re-read after construction.
        showAdButtonFlash = AppUtils2.isShowAdButtonFlash(getContext());

        this.isActive = true;
        this.isChargeShowing = false;
        this.animationIndex = 0;

        initGifView();
        moduleContainer = (RelativeLayout) findViewById(R.id.module_container);
        getPriorityAd();
        this.trickleActive = false;
        this.lastCountdownTime = 0;
        this.countdown = 0;
        this.isReady = true;
        this.isPaused = false;
        this.tickCount = 0;
        smartSettingImg = (ImageView) findViewById(R.id.smart_setting_img);
        this.timeText = (TextView) findViewById(R.id.time_text);

        settingLayout = findViewById(R.id.setting_layout);
        settingText = (TextView) findViewById(R.id.setting_text);
        // Opens the smart-lock settings screen, hides the menu, records the unlock time and then
        // asks the inherited screenLockListener to unlock. FLAG_ACTIVITY_NEW_TASK lets the start
        // go through the view's context.
        settingText.setOnClickListener(new OnClickListener() {

            @Override
            public final void onClick(View v) {
                if (getContext() != null) {

                    Intent intent = new Intent(getContext(), SmartLockSettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getContext().startActivity(intent);
                    settingLayout.setVisibility(View.GONE);
                    // A missing batteryService or a failing remote call is ignored so the unlock
                    // still happens.
                    try {
                        activity.batteryService.updateUnLockTime(1);
                    } catch (Exception e) {
                    }

                    if (screenLockListener != null) {
                        screenLockListener.unLock();
                    }
                }
            }
        });

        chargeShowSettingText = (TextView) findViewById(R.id.charge_show_setting_text);
        // Same flow as the settings item, but it opens the charge-show screen with "from" set to
        // "quick_charging_page" and uses CLEAR_TOP instead of SINGLE_TOP.
        chargeShowSettingText.setOnClickListener(new OnClickListener() {

            @Override
            public final void onClick(View v) {
                if (getContext() != null) {
                    FlurryAgent.logEvent("SL_charging_show_setting_clicked");
                    Intent intent = new Intent(getContext(), ChargeShowActivity2.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "quick_charging_page");
                    getContext().startActivity(intent);
                    settingLayout.setVisibility(View.GONE);
                    try {
                        activity.batteryService.updateUnLockTime(1);
                    } catch (Exception e) {
                    }
                    if (screenLockListener != null) {
                        screenLockListener.unLock();
                    }
                }
            }
        });

        titleLayout = findViewById(R.id.title_layout);
        // Tapping the title toggles the settings menu between shown and hidden;
        // dismissSettingLayout and hideSettingLayout close it from outside.
        titleLayout.setOnClickListener(new OnClickListener() {

            @Override
            public final void onClick(View v) {
                settingLayout.setVisibility(settingLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });

        ampmText = (TextView) findViewById(R.id.ampm);
        this.batteryPercentText = (TextView) findViewById(R.id.battery_persentage);
        // Shows "N/A" until the first battery intent supplies a real percentage.
        this.batteryPercentText.setText(getContext().getString(R.string.current_capacity, "N/A"));

        this.timeText = (TextView) findViewById(R.id.time_text);
        // Same clock logic as refreshTimeDisplay, so a change to the clock format must be made in
        // both places. Hours 00–11 give AM and 12–23 give PM; for example 11:59 is AM and 12:00 is
        // PM.
        if (((PBApplication) ((Activity) getContext()).getApplication()).is12HourClockLocal()) {
            if (Integer.valueOf(new SimpleDateFormat("HH", Locale.ENGLISH).format(new Date())) <= 11) {
                ampmText.setText("AM");
            } else {
                ampmText.setText("PM");
            }
            ampmText.setVisibility(View.VISIBLE);
            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "hh:mm"));
        } else {
            ampmText.setVisibility(View.GONE);
            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "HH:mm"));
        }

        this.weekText = (TextView) findViewById(R.id.week_text);
        this.weekText.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE", (PBApplication) ((Activity) getContext()).getApplication()));
        this.dateText = (TextView) findViewById(R.id.date_text);
        this.dateText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));

        messagesView = findViewById(R.id.messages);
        // The notification badge area is shown only on SDK levels above 18 and hidden on older
        // ones.
        if (AndroidUtil.getAndroidSDKVersion() > 18) {
            messagesView.setVisibility(View.VISIBLE);
        } else {
            messagesView.setVisibility(View.GONE);
        }
        messageNumText = (TextView) findViewById(R.id.message_num);
        hourText = (TextView) findViewById(R.id.text_full_charged_hour);
        minuteText = (TextView) findViewById(R.id.text_full_charged_minute);
        fullChargedText = (TextView) findViewById(R.id.full_charged_text);

        if (charging) {
            startGif();
        }
        // The charge-show id is read with -100 as the default when none is stored and reported to
        // analytics, as initGifView also does.
        this.initialized = false;
        int chargingShowVersion = SharedPrefsUtils.getLocalStatShared(getContext()).getInt("charge_show_id_version_1", -100);
        Analytics.flurryChargingShowMode(getContext(), chargingShowVersion);
    }

    /**
     * type -1 shows the remaining discharge time, 0 and 1 the time to full (both branches are
     * identical), and 2 the trickle countdown. Hours and minutes are zero-padded to two digits.
     * Exceptions are printed and leave the previous text in place.
     */
    private void showChargeTime(int type) {
        try {
            switch (type) {
                case -1:
                    fullChargedText.setText(R.string.quick_charge_title2);
                    // Remaining time is the per-percent discharge time multiplied by the current
                    // level, so at 50% it is 50 times the one-percent time.
                    long time = BatteryUtils.getDisChargingTimeForOnePercent((PBApplication) ((Activity) getContext()).getApplication()) * batteryLevel;
                    long[] hmStr = AppUtils2.getHMStringByTime(time);
                    if (hmStr[0] < 10) {
                        hourText.setText("0" + hmStr[0]);
                    } else {
                        hourText.setText("" + hmStr[0]);
                    }
                    if (hmStr[1] < 10) {
                        minuteText.setText("0" + hmStr[1]);
                    } else {
                        minuteText.setText("" + hmStr[1]);
                    }
                    break;
                case 0:
                    fullChargedText.setText(R.string.full_charged_title1);
                    // AC (plugType 0) passes true to get its per-percent rate, USB and wireless
                    // pass false. The result is scaled by the percent still missing; at 60% that
                    // is 40 times the rate.
                    time = plugType == 0 ? BatteryUtils.getChargingTimeForOnePercent(true) : BatteryUtils.getChargingTimeForOnePercent(false);
                    time = (100 - batteryLevel) * time;
                    hmStr = AppUtils2.getHMStringByTime(time);
                    if (hmStr[0] < 10) {
                        hourText.setText("0" + hmStr[0]);
                    } else {
                        hourText.setText("" + hmStr[0]);
                    }
                    if (hmStr[1] < 10) {
                        minuteText.setText("0" + hmStr[1]);
                    } else {
                        minuteText.setText("" + hmStr[1]);
                    }
                    break;
                case 1:
                    fullChargedText.setText(R.string.full_charged_title1);
                    time = plugType == 0 ? BatteryUtils.getChargingTimeForOnePercent(true) : BatteryUtils.getChargingTimeForOnePercent(false);
                    time = (100 - batteryLevel) * time;
                    hmStr = AppUtils2.getHMStringByTime(time);
                    if (hmStr[0] < 10) {
                        hourText.setText("0" + hmStr[0]);
                    } else {
                        hourText.setText("" + hmStr[0]);
                    }
                    if (hmStr[1] < 10) {
                        minuteText.setText("0" + hmStr[1]);
                    } else {
                        minuteText.setText("" + hmStr[1]);
                    }
                    break;
                case 2:
                    fullChargedText.setText(R.string.full_charged_title3);
                    hourText.setText("00");
                    // The countdown is padded to two digits ("07"), a negative value is shown as
                    // "2", and 10 or more is shown as is.
                    if (this.countdown < 10 && this.countdown >= 0)
                        minuteText.setText("0" + this.countdown);
                    else if (this.countdown < 0)
                        minuteText.setText("2");
                    else {
                        minuteText.setText(String.valueOf(this.countdown));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The GIF file path comes from the stored charge-show id. A failure is printed and leaves the
     * GifView without a path.
     */
    private void initGifView() {
        gifView = (GifView) findViewById(R.id.gv_gif);
        try {
            int chargingShowVersion = SharedPrefsUtils.getLocalStatShared(getContext()).getInt("charge_show_id_version_1", -100);
            gifView.setGifPath(ChargeShowFileUtil.getLocalFilePath(getContext(), chargingShowVersion));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tapping the GIF opens the charge-show screen and records the unlock time, but unlike the
        // settings items it does not call unLock.
        gifView.setOnClickListener(new OnClickListener() {
            @Override

            public final void onClick(View v) {
                if (getContext() != null) {
                    FlurryAgent.logEvent("SL_lightning_gif_click");
                    Intent intent = new Intent(getContext(), ChargeShowActivity2.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", "quick_charging_page");
                    getContext().startActivity(intent);
                    try {
                        activity.batteryService.updateUnLockTime(1);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Called on every ACTION_TIME_TICK and when updateWhenScreenOn handles a full battery; it
     * repeats the clock code from initViews and re-finds the week and date views each time.
     */
    private void refreshTimeDisplay() {
        if (((PBApplication) ((Activity) getContext()).getApplication()).is12HourClockLocal()) {
            if (Integer.valueOf(new SimpleDateFormat("HH", Locale.ENGLISH).format(new Date())) <= 11) {
                ampmText.setText("AM");
            } else {
                ampmText.setText("PM");
            }
            ampmText.setVisibility(View.VISIBLE);
            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "hh:mm"));
        } else {
            ampmText.setVisibility(View.GONE);
            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "HH:mm"));
        }
        this.weekText = (TextView) findViewById(R.id.week_text);
        this.weekText.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE", (PBApplication) ((Activity) getContext()).getApplication()));
        this.dateText = (TextView) findViewById(R.id.date_text);
        this.dateText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));
    }

    /**
     * Combines loadBatteryCache and parsePackageNames, so it returns an empty list when nothing is
     * cached.
     */
    private List<String> getAppCache() {
        JSONArray batteryCache = loadBatteryCache(getContext());
        List<String> cacheList = parsePackageNames(batteryCache);
        return cacheList;
    }

    /**
     * Clearing the container first keeps at most one card visible. The card text depends on
     * devta.type: 1 problem apps, 2 today's usage, 4 junk size. Any other type still gets an
     * inflated card but with its default text and background.
     */
    public void addModuleView(final ModuleCard devta) {
        if (moduleContainer != null) {
            moduleContainer.removeAllViews();
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View baseView = inflater.inflate(R.layout.item_quickcharging_module_new, null);
        View backImageView = baseView.findViewById(R.id.content_layout);
        TextView titleTextView = (TextView) baseView.findViewById(R.id.title);
        TextView desTextView = (TextView) baseView.findViewById(R.id.content1_desc);
        TextView okTextView = (TextView) baseView.findViewById(R.id.ok_btn);

        switch (devta.type) {
            case 1:
                ProblemModuleInfo problemModule = (ProblemModuleInfo) devta;
                backImageView.setBackgroundResource(R.drawable.app_save);
                titleTextView.setText(activity.getString(R.string.problem_found));
                desTextView.setText(activity.getString(R.string.main_page_consumption_apps, problemModule.appCount));
                okTextView.setText(activity.getString(R.string.fix_now));
                break;
            case 2:
                UsageModuleCard usageModule = (UsageModuleCard) devta;
                backImageView.setBackgroundResource(R.drawable.app_usage);
                titleTextView.setText(activity.getString(R.string.usage_tag_c));
                // Builds "<count><apps text>\n<total text><total>mAh", for example 5 apps and
                // "12.30" give "5…\n…12.30mAh".
                desTextView.setText(new StringBuffer("").append(usageModule.appCount).append(activity.getString(R.string.consumption_app_many)).append("\n").append(activity.getString(R.string.consume_total)).append(usageModule.totalPower).append("mAh").toString());
                okTextView.setText(activity.getString(R.string.view_first_card));
                break;
            case 4:
                JunkModuleCard junkCardModule = (JunkModuleCard) devta;
                backImageView.setBackgroundResource(R.drawable.junk_clean);
                titleTextView.setText(activity.getString(R.string.main_junksize_desc));
                desTextView.setText(Html.fromHtml(activity.getString(R.string.dialog_quit_jink_clean_content, junkCardModule.junkSize)));
                okTextView.setText(activity.getString(R.string.Clean_Up_Now));
                break;
        }

        // A tap opens the matching module through SplashActivity, then records the unlock time and
        // an ad click. A failure in either call is ignored.
        baseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                openModuleWithSplash(devta);
                try {
                    activity.batteryService.updateUnLockTime(1);
                    activity.setAdClick();
                } catch (Exception e) {
                }
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moduleContainer.addView(baseView, layoutParams);
    }

    @Override
    public void destoryVideo() {

    }

    @Override
    public void dismissSettingLayout() {
        if (settingLayout != null && settingLayout.getVisibility() == View.VISIBLE) {
            settingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void getPriorityAd() {
    }

    @Override
    public void hideSettingLayout() {
        settingLayout.setVisibility(View.GONE);
    }

    /**
     * Registers only when not already registered, so attaching again does not throw a
     * duplicate-subscriber error. Junk-size events are delivered only between this call and
     * onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This one entry point handles four actions: battery changes, minute ticks, trickle countdown
     * updates and trickle stop.
     */
    @Override
    public void onBatteryChanged(Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
            // Converts the raw level to a percentage of the scale; for example level 45 with scale
            // 50 gives 90.
            this.batteryLevel = level * 100 / scale;
            this.batteryPercentText.setText(getContext().getString(R.string.current_capacity, getContext().getString(R.string.percent_s, batteryLevel + "")));
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // devices report the voltage in different units; scale it to volts
            if (voltage < 1000) {
                if (voltage < 10)
                    this.voltage = voltage / 1.0D;
                else
                    this.voltage = voltage / 100.0D;
            } else {
                this.voltage = voltage / 1000.0D;
            }
            this.chargeCapacity = (int) BatteryUtils.getBatteryCapacity((PBApplication) ((Activity) getContext()).getApplication());
            // Estimated charge held is capacity times level over 100, rounded down to tens: 3100
            // at 45% gives 1395, stored as 1390.
            this.chargeCapacity = (this.chargeCapacity * this.batteryLevel / 100);
            this.chargeCapacity = (this.chargeCapacity / 10 * 10);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // BATTERY_STATUS_FULL also counts as charging, so a phone that is full but still
            // plugged in keeps the charging screen. The activity's isCharging flag is kept in step
            // with this view.
            if ((status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL)) {
                this.charging = true;
                activity.isCharging = true;
            } else {
                this.charging = false;
                activity.isCharging = false;
            }
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // A missing plugged extra forces not charging even if the status said charging. A
            // value of 0 or another unlisted value matches no case and leaves plugType unchanged.
            if (plugged != -1) {
                switch (plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        this.plugType = 0;
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        this.plugType = 1;
                        break;
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        this.plugType = 1;
                        break;
                }
            } else {
                this.charging = false;
                activity.isCharging = false;
            }

            // The trickle-finished flag comes from the service when possible. The
            // "trickle_is_finish" preference (default false) is used when the service is absent or
            // its call throws.
            boolean trickleIsFinish = false;
            try {
                SharedPreferences prefs = null;
                if (activity.batteryService != null) {
                    try {
                        trickleIsFinish = activity.batteryService.getTrickleIsFinish();
                    } catch (Exception e) {
                        prefs = SharedPrefsUtils.getLocalStatShared(getContext());
                        trickleIsFinish = prefs.getBoolean("trickle_is_finish", false);
                    }
                } else {
                    prefs = SharedPrefsUtils.getLocalStatShared(getContext());
                    trickleIsFinish = prefs.getBoolean("trickle_is_finish", false);
                }
            } catch (Exception e) {
            }

            if (isActive) {
                if (charging) {
                    // Below 80% and from 80% to 99% both clear the trickle state and show the time
                    // to full. At 100% the trickle countdown starts from the "trickle_TIME"
                    // preference (default 2) unless the trickle is already finished, in which case
                    // the discharge estimate is shown and the GIF stops.
                    if (batteryLevel < 80) {
                        this.trickleActive = false;
                        this.countdown = 0;
                        this.lastCountdownTime = 0;
                        showChargeTime(0);
                        startGif();
                    } else if (batteryLevel < 100) {
                        this.trickleActive = false;
                        this.countdown = 0;
                        this.lastCountdownTime = 0;
                        showChargeTime(1);
                        startGif();
                    } else {
                        if (trickleIsFinish) {
                            showChargeTime(-1);
                            stopGif();
                        } else {
                            this.trickleActive = true;
                            this.countdown = SharedPrefsUtils.getLocalStatShared(getContext()).getInt("trickle_TIME", 2);
                            showChargeTime(2);
                            startGif();
                        }
                    }
                    // Charging power is recorded only when the level differs from the last
                    // recorded one and the service exists; lastBatteryLevel is updated before the
                    // call, so a failed call is not retried at that level.
                    if (lastBatteryLevel != batteryLevel && getContext() != null && activity.batteryService != null) {
                        try {
                            lastBatteryLevel = batteryLevel;
                            activity.batteryService.recordChargingPower(batteryLevel, charging);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    showChargeTime(-1);
                    stopGif();
                }
            } else {
                stopGif();
            }
        } else {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                try {
                    refreshTimeDisplay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("update_countdown_action".equals(intent.getAction())) {
                // The countdown value comes from the "countdown_extra" extra (default 0) and is
                // padded to two digits. A negative value is printed as is here, unlike in
                // showChargeTime.
                this.countdown = intent.getIntExtra("countdown_extra", 0);
                if (countdown < 10 && countdown >= 0)
                    minuteText.setText("0" + countdown);
                else {
                    minuteText.setText(String.valueOf(countdown));
                }
            } else if ("stop_trickle_action".equals(intent.getAction())) {
                // The stop-trickle action switches the display to the discharge estimate but
                // leaves trickleActive and the GIF as they are.
                showChargeTime(-1);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters so a detached view no longer receives EventBus junk-size events.
        super.onDetachedFromWindow();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Event sizes are in bytes: 31,457,280 bytes is 30 MB. A card is posted only above 20 MB, and
     * the size is truncated, so 25.7 MB is shown as "25MB". The card is posted through
     * messageHandler so it is built on the handler's thread rather than the event thread.
     */
    public void onEventAsync(JunkSizeEvent event) {
        long size = event.junkInfo.totalSize;
        if (size > 0) {
            float mb = size / 1048576f;
            if (mb > 20) {
                junkModule = new JunkModuleCard();
                junkModule.type = 4;
                junkModule.junkSize = ((int) mb) + "MB";
                messageHandler.sendEmptyMessage(2);
            }
        }
    }

    public void onEventMainThread(ChargeEvent event) {

    }

    /**
     * Types 1 to 4 start SplashActivity with "to_module" set to the type; any other type starts
     * nothing.
     */
    public void openModuleWithSplash(ModuleCard baseModule) {
        Intent i = new Intent(activity, SplashActivity.class);
        switch (baseModule.type) {
            case 1:
                i.putExtra("to_module", 1);
                activity.startActivity(i);
                break;
            case 2:
                i.putExtra("to_module", 2);
                activity.startActivity(i);
                break;
            case 3:
                i.putExtra("to_module", 3);
                activity.startActivity(i);
                break;
            case 4:
                i.putExtra("to_module", 4);
                activity.startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshAdOnPause() {

    }

    @Override
    public void refreshAdOnResume() {

    }

    @Override
    public void release() {
        stop9tMode();
    }

    @Override
    public void request9tMode() {
    }

    @Override
    public void setNotifyNum(int num) {
        // A count of 0 clears and hides the badge; any other value, including a negative one, is
        // shown as text.
        if (num == 0) {
            messageNumText.setText("");
            messageNumText.setVisibility(View.GONE);
        } else {
            messageNumText.setText(String.valueOf(num));
            messageNumText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOnNotifyClickListener(final ScreenLockListener screenLockManager) {
        // The same listener is used by the settings and charge-show items to unlock, so those
        // items unlock only after this has been called.
        this.screenLockListener = screenLockManager;
        messagesView.setOnClickListener(new OnClickListener() {
            @Override

            public final void onClick(View v) {
                // No null check: a null listener passed in makes a tap here throw.
                screenLockListener.gotoNotification();
            }
        });
    }

    public void startGif() {
        if (getContext() != null && gifView != null) {
            gifView.startGif();
        }
    }

    @Override
    public void stop9tMode() {
    }

    @Override
    public void stopChargeShow() {
        stopGif();
    }

    public void stopGif() {
        if (getContext() != null && gifView != null) {
            gifView.stopGif();
        }
    }

    @Override
    public void updateWhenScreenOn(int level) {
        // The usage card goes first, so a problem card, when there is one, is the card left shown.
        TaskScheduler.scheduleInQueue(loadTodayPowerTask);
        TaskScheduler.scheduleInQueue(loadRunningAppsTask);
        // A screen-on update assumes the device is charging and marks the view active before the
        // next battery intent confirms it.
        this.charging = true;
        this.isActive = true;
        this.batteryLevel = level;
        this.batteryPercentText.setText(getContext().getString(R.string.current_capacity, getContext().getString(R.string.percent_s, String.valueOf(level))));
        // Same level thresholds as onBatteryChanged, using the level passed in rather than one
        // read from an intent.
        if (level < 80) {
            this.trickleActive = false;
            this.countdown = 0;
            this.lastCountdownTime = 0;
            showChargeTime(0);
        } else if (level < 100) {
            this.trickleActive = false;
            this.countdown = 0;
            this.lastCountdownTime = 0;
            showChargeTime(1);
        } else {
            boolean trickleIsFinish = false;
            try {
                SharedPreferences prefs = null;
                if (activity.batteryService != null) {
                    try {
                        trickleIsFinish = activity.batteryService.getTrickleIsFinish();
                    } catch (Exception e) {
                        prefs = SharedPrefsUtils.getLocalStatShared(getContext());
                        trickleIsFinish = prefs.getBoolean("trickle_is_finish", false);
                    }
                } else {
                    prefs = SharedPrefsUtils.getLocalStatShared(getContext());
                    trickleIsFinish = prefs.getBoolean("trickle_is_finish", false);
                }
            } catch (Exception e) {
            }
            if (!trickleIsFinish) {
                this.trickleActive = true;
                this.countdown = SharedPrefsUtils.getLocalStatShared(getContext()).getInt("trickle_TIME", 2);
                showChargeTime(2);
                startGif();
            } else {
                showChargeTime(-1);
                stopGif();
            }
            // Only the full-battery branch refreshes the clock and returns early, because it has
            // already started or stopped the GIF itself. The other branches leave the clock until
            // the next ACTION_TIME_TICK reaches onBatteryChanged.
            refreshTimeDisplay();
            return;
        }
        // Reached only below 100%, where the GIF always runs.
        startGif();
    }
}
