/*
 * Builds the lock-screen charging view hosted by a QuickChargingNewActivity. It shows the clock,
 * date, battery percent and a time estimate, spins a gyroscope image with a live rotation readout,
 * and pulses a background glow while charging. onBatteryChanged handles battery broadcasts, clock
 * ticks and trickle-countdown broadcasts. It updates the shared level, charging, pluggedType and
 * countdown fields, picks a mode for updateChargeEstimate, and starts or stops the animations.
 * updateWhenScreenOn queues two tasks that build usage and problem cards; they, and onEventAsync
 * for junk sizes, pass a card to messageHandler by message code, and addModuleView replaces
 * whatever card is shown. The constructors run initView first, since the other methods rely on the
 * views and the activity reference it sets up.
 */
package com.fentedex.batterypro2018.view.screenLock;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.fentedex.batterypro2018.view.FingerGyroscopeView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AndroidUtil;
import unnamed.AppUtils2;
import unnamed.Analytics;
import unnamed.BatteryUtils;
import unnamed.ChargeEvent;
import unnamed.ChargeShowFileUtil;
import unnamed.EventBus;
import unnamed.JunkModuleCard;
import unnamed.JunkSizeEvent;
import unnamed.ModuleCard;
import unnamed.ProblemModuleInfo;
import unnamed.RunningAppUtils;
import unnamed.ScreenLockListener;
import unnamed.SharedPrefsUtils;
import unnamed.TaskScheduler;
import unnamed.UsageModuleCard;

/**
 * Must be created with a QuickChargingNewActivity as its context, because initView casts
 * getContext() to it; several methods also cast the context to Activity to reach PBApplication.
 */
public class ScreenLocChargeFinger extends ScreenLockRelativeLayout {
    /**
     * Glow image pulsed by startGif; it is invisible before the animator starts and after it is
     * cancelled.
     */
    ImageView energyBg;
    /**
     * True while the battery sits at 100% with the trickle phase not yet marked finished; cleared
     * whenever a charging level below 100 is handled.
     */
    private boolean trickling = false;
    /**
     * Value shown in the minute slot during the trickle phase, loaded from the trickle_TIME
     * preference (default 2) or from the countdown_extra of an update broadcast.
     */
    private int countdown = 2;
    private long trickleStartTime = 0;
    private boolean charging = false;
    /**
     * Battery percent from the last battery broadcast or from updateWhenScreenOn; both time
     * estimates scale by it.
     */
    private int level = 0;
    /**
     * Last level handed to recordChargingPower, so repeated broadcasts at an unchanged level are
     * not recorded again.
     */
    private int lastLevel = 0;
    private TextView batteryPercentText = null;
    private TextView timeText = null;
    private TextView weekText = null;
    private TextView dateText = null;
    private TextView ampmText;

    public ScreenLocChargeFinger(Context context) {
        super(context);
        initView();
    }

    public ScreenLocChargeFinger(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public ScreenLocChargeFinger(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }

    private View settingLayout;
    private TextView settingText;
    private TextView chargeShowSettingText;
    private QuickChargingNewActivity activity;
    private RelativeLayout moduleContainer;
    private UsageModuleCard usageModule;
    private ProblemModuleInfo problemModule;
    private JunkModuleCard junkModule;
    /**
     * Fetched from the battery service by runningAppsTask and reused on later runs; it stays null
     * until a fetch succeeds.
     */
    private List<String> whiteListPackages;

    private boolean showAdButtonFlash;
    /**
     * Finds the views the class uses, wires the click handlers and fills in the clock, so it has
     * to run before any other instance method touches a view.
     */
    private void initView() {
        // Throws ClassCastException if the view is hosted by any other context; click handlers and
        // tasks use this reference to reach batteryService.
        activity = (QuickChargingNewActivity) getContext();
        // Inflating with attachToRoot true adds the layout's children to this view, so the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.charge_finger_for_sl, this, true);
        showAdButtonFlash = AppUtils2.isShowAdButtonFlash(getContext());
        chargeScreenEnabled = true;
        trickling = false;
        trickleStartTime = 0;
        countdown = 0;
        lastChargeTime = 0;
        pending = false;
        pendingCount = 0;

        // Runs before anything can call startGif, which needs gyroscopeView and energyBg set
        // there.
        initGyroscope();
        moduleContainer = (RelativeLayout) findViewById(R.id.module_container);
        getPriorityAd();
        initialized = true;
        ready = false;
        cycleCount = 0;
        smartSettingImg = (ImageView) findViewById(R.id.smart_setting_img);
        timeText = (TextView) findViewById(R.id.time_text);
        settingLayout = findViewById(R.id.setting_layout);
        settingText = (TextView) findViewById(R.id.setting_text);
        // Opens the smart-lock settings screen, hides the menu, reports an unlock to the battery
        // service and unlocks the screen; a null or failing battery service is swallowed by the
        // catch so the unlock still happens.
        settingText.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View paramAnonymousView) {
                if (ScreenLocChargeFinger.this.getContext() != null) {
                    ScreenLocChargeFinger.this.getContext().startActivity(
                            new Intent(ScreenLocChargeFinger.this.getContext(), SmartLockSettingActivity.class)
                                    .setFlags(805306368));
                    settingLayout.setVisibility(8);
                    try {
                        activity.batteryService.updateUnLockTime(1);
                    } catch (Exception localException) {
                    }
                    if (ScreenLocChargeFinger.this.screenLockListener != null) {
                        ScreenLocChargeFinger.this.screenLockListener.unLock();
                    }
                }
            }
        });
        chargeShowSettingText = (TextView) findViewById(R.id.charge_show_setting_text);
        // Same sequence as the settings item, but it logs an analytics event first and opens the
        // charge-show screen with a from extra of quick_charging_page.
        chargeShowSettingText.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View paramAnonymousView) {
                if (ScreenLocChargeFinger.this.getContext() != null) {
                    FlurryAgent.logEvent("SL_charging_show_setting_clicked");
                    Intent localIntent = new Intent(ScreenLocChargeFinger.this.getContext(), ChargeShowActivity2.class).setFlags(
                            335544320);
                    localIntent.putExtra("from", "quick_charging_page");
                    ScreenLocChargeFinger.this.getContext().startActivity(localIntent);
                    settingLayout.setVisibility(8);
                    try {
                        activity.batteryService.updateUnLockTime(1);
                    } catch (Exception localException) {
                    }
                    if (ScreenLocChargeFinger.this.screenLockListener != null) {
                        ScreenLocChargeFinger.this.screenLockListener.unLock();
                    }
                }
            }
        });
        titleLayout = findViewById(R.id.title_layout);
        // Toggles the settings menu between GONE (8) and VISIBLE (0); any other state, such as
        // INVISIBLE, counts as shown and is hidden.
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View paramAnonymousView) {
                if (settingLayout.getVisibility() == 8) {
                    settingLayout.setVisibility(0);
                    return;
                }
                settingLayout.setVisibility(8);
            }
        });
        this.ampmText = ((TextView) findViewById(R.id.ampm));
        batteryPercentText = ((TextView) findViewById(R.id.battery_persentage));
        // Placeholder until the first battery broadcast or updateWhenScreenOn writes a real
        // percentage.
        batteryPercentText.setText("N/A");
        timeText = ((TextView) findViewById(R.id.time_text));

        // Same clock logic as updateTimeDisplay, run once so the clock is filled before the first
        // time tick arrives.
        if (((PBApplication) ((Activity) getContext()).getApplication()).is12HourClockLocal()) {
            int i = Integer.valueOf(new SimpleDateFormat("HH", Locale.ENGLISH).format(new Date())).intValue();
            if (i <= 11) {
                this.ampmText.setText("AM");
            } else {
                this.ampmText.setText("PM");
            }
            this.ampmText.setVisibility(View.VISIBLE);
            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "hh:mm"));
        } else {
            this.ampmText.setVisibility(View.GONE);
            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "HH:mm"));
        }

        weekText = (TextView) findViewById(R.id.week_text);
        weekText.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE", (PBApplication) ((Activity) getContext()).getApplication()));
        dateText = (TextView) findViewById(R.id.date_text);
        dateText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));

        messagesView = findViewById(R.id.messages);
        // The unread-message entry is shown only on API level 19 and above.
        if (AndroidUtil.getAndroidSDKVersion() > 18) {
            messagesView.setVisibility(View.VISIBLE);
        } else {
            messagesView.setVisibility(View.GONE);
        }
        messageNumText = ((TextView) findViewById(R.id.message_num));
        fullChargedHourText = ((TextView) findViewById(R.id.text_full_charged_hour));
        fullChargedMinuteText = ((TextView) findViewById(R.id.text_full_charged_minute));
        fullChargedText = ((TextView) findViewById(R.id.full_charged_text));

        if (charging) {
            updateChargeEstimate(0);
            startGif();
        }
        firstLoad = false;
        // The same preference key selects the charge-show image that initGyroscope loads; -100 is
        // what is read when nothing is stored.
        int priKey = SharedPrefsUtils.getLocalStatShared(getContext()).getInt("charge_show_id_version_1",-100);
        Analytics.flurryChargingShowMode(getContext(), priKey);

    }

    private TextView rpmText;
    private FingerGyroscopeView gyroscopeView;
    private ValueAnimator gifAnimator;
    /**
     * Loads the bitmap chosen by the charge_show_id_version_1 preference into the gyroscope view
     * and starts it spinning. Any exception while reading is logged and skips the rest of that try
     * block, but the speed listener is still attached.
     */
    private void initGyroscope() {
        rpmText = findViewById(R.id.tv_rpm);
        gyroscopeView = findViewById(R.id.gv_gif);
        energyBg = findViewById(R.id.img_energy_bg);
        try{
            int priKey = SharedPrefsUtils.getLocalStatShared(getContext()).getInt("charge_show_id_version_1",-100);
            Bitmap bitmap = BitmapFactory.decodeFile(ChargeShowFileUtil.getLocalFilePath(getContext(),priKey));
            gyroscopeView.setGyBmp(bitmap);
            gyroscopeView.startCircle();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Rather than touching rpmText here, the speed is boxed into a Float message for
        // rotateSpeedHandler, which sets the text on its own looper thread.
        gyroscopeView.setRotationSpeedListener(new FingerGyroscopeView.RotationSpeedListener() {
            @Override
            public void OnSpeedChange(float speed) {
                Message message = new Message();
                message.obj = speed;
                rotateSpeedHandler.sendMessage(message);
            }
        });
    }

    private ImageView smartSettingImg;// 设置图标按钮
    private boolean paused = false;
    private View messagesView;
    private TextView messageNumText;
    private TextView fullChargedHourText;
    private TextView fullChargedMinuteText;
    private TextView fullChargedText;
    private int batteryCapacity = 0;
    private double voltage = 0d;
    private boolean firstLoad = true;
    private int cycleCount = 0;

    /**
     * Flattens the key_package field of each object into one list by splitting on commas, e.g.
     * entries "a,b" and "c" give [a, b, c]. Duplicates are kept. The first bad entry stops the
     * loop, but packages gathered before it are still returned.
     */
    private static List<String> getWhiteListFromCache(JSONArray jsonArray) {
        List<String> whiteList = new ArrayList();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject credible = jsonArray.getJSONObject(i);

                String temp = credible.getString("key_package");
                String[] pkgs = temp.split(",");
                for (int j = 0; j < pkgs.length; j++) {
                    whiteList.add(pkgs[j]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return whiteList;
    }

    /**
     * Reads the save_battery_cache preference as a JSON array; a missing entry or malformed text
     * fails to parse and yields an empty array, so the result is never null.
     */
    private static JSONArray getCacheFromStore(Context context) {
        JSONArray jsonArray = null;
        try {
            String cacheString = SharedPrefsUtils.getLocalStatShared(context).getString("save_battery_cache", "");
            jsonArray = new JSONArray(cacheString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    /**
     * Package list built from the cached JSON; it is empty when nothing usable is stored.
     */
    private List<String> getAppCache() {
        return getWhiteListFromCache(getCacheFromStore(getContext()));
    }

    /**
     * Builds the problem card. It fetches the whitelist if not yet cached, then counts running
     * apps through RunningAppUtils with that list. When the count is above zero it posts message 0
     * to messageHandler; a zero count sends nothing, so the card already shown stays.
     */
    private Runnable runningAppsTask = new Runnable() {
        public void run() {
            try {
                if (whiteListPackages == null) {
                    try {
                        // Sleeps the thread running this task in 100 ms steps until the activity
                        // has a battery service.
                        while (activity.batteryService == null) {
                            SystemClock.sleep(100);
                        }
                        // Assigned only when the call succeeds; if it throws, the list stays null
                        // and the next run fetches again.
                        whiteListPackages = activity.batteryService.findAllWhiteListPkgName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                int runningAppNum = RunningAppUtils.getRunningAppData(activity, whiteListPackages).size();
                if (runningAppNum > 0) {
                    problemModule = new ProblemModuleInfo();
                    problemModule.type = 1;
                    problemModule.appCount = runningAppNum;
                    Message msg = new Message();
                    msg.what = 0;
                    messageHandler.sendMessage(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Builds the usage card from today's per-app power list. It does nothing while the battery
     * service is absent, and a non-null but empty list still posts a card with 0 apps and a total
     * of 0.00.
     */
    private Runnable todayPowerTask = new Runnable() {
        public void run() {
            try {
                if (activity.batteryService != null) {
                    List<AppPowerBean> data = activity.batteryService.findTodayAppPower();
                    if (data != null) {
                        usageModule = new UsageModuleCard();
                        usageModule.type = 2;
                        usageModule.appCount = data.size();
                        // English symbols keep the decimal separator a dot, which Double.valueOf
                        // below needs to parse the formatted text back.
                        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
                        df.applyPattern("0.00");
                        double total = 0;
                        // Each value is rounded to two places before summing, e.g. converted
                        // values 0.004, 1.25 and 2.004 become 0.01, 1.25 and 2.00, giving a total
                        // of 3.26.
                        for (int i = 0; i < data.size(); i++) {
                            String usage = String.valueOf(df.format(BatteryUtils.getmAHUnit(((AppPowerBean) data.get(i)).powerUsage)));
                            // count every app as at least 0.01 mAh
                            if (usage.equals("0.00")) {
                                usage = "0.01";
                            }
                            total += Double.valueOf(usage);
                        }
                        usageModule.totalPower = df.format(total);

                        Message msg = new Message();
                        msg.what = 1;
                        messageHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 0 when the last plug value was 1, and 1 for values 2 and 4; chooses the boolean passed to
     * the per-percent charging time.
     */
    private int pluggedType = 0;
    private float lastRate = 0F;
    private float lastSpeed = 0F;
    private long lastChargeTime = 0;
    private long lastCheckTime = 0;
    private long lastPowerTime = 0;
    private long lastSpeedTime = 0;

    private boolean isCleaned = false;
    private boolean pending = false;
    private int pendingCount = 0;
    /**
     * When false, battery broadcasts only stop the animations; initView and updateWhenScreenOn set
     * it true.
     */
    private boolean chargeScreenEnabled = true;

    /**
     * Pattern # prints no fraction digits, so the rpm shows as a whole number.
     */
    private DecimalFormat integerFormat = new DecimalFormat("#");



    /**
     * Built with the constructing thread's looper, so rpmText is updated on that thread.
     */
    private Handler rotateSpeedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getContext() == null){
                return;
            }
            Float speedF = (Float) msg.obj;
            // Takes the magnitude so both spin directions read positive, e.g. a speed of -0.9
            // gives -0.9 * 1000 / 180 = -5, shown as 5.
            float rpm = Math.abs(speedF * 1000 / 180);
            rpmText.setText(getContext().getString(R.string.rotate_speed, integerFormat.format(rpm)));
        }
    };



    private boolean dataLoaded = false;

    /**
     * Guards startGif against building a second animator; only stopGif resets it.
     */
    private boolean gifRunning = false;

    /**
     * Replaces the card area with one card built for the module's type: 1 is the problem card, 2
     * the usage card and 4 the junk card. Other types get the layout with its default texts and
     * background. Tapping the card opens the matching module through the splash screen.
     */
    public void addModuleView(final ModuleCard module) {
        // Clearing first leaves a single card, so when several messages arrive the last one
        // handled wins.
        if (moduleContainer != null)
            moduleContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the match-parent layout params are supplied when it is
        // added below.
        View root = inflater.inflate(R.layout.item_quickcharging_module_new, null);
        TextView title = (TextView) root.findViewById(R.id.title);
        TextView nameInfo = (TextView) root.findViewById(R.id.content1_desc);
        TextView okBtn = (TextView) root.findViewById(R.id.ok_btn);

        switch (module.type) {
            case 1:
                ProblemModuleInfo problem = (ProblemModuleInfo) module;
                root.setBackgroundResource(R.drawable.app_save);
                title.setText(activity.getString(R.string.problem_found));
                nameInfo.setText(activity.getString(R.string.main_page_consumption_apps, new Object[]{Integer.valueOf(problem.appCount)}));
                okBtn.setText(activity.getString(R.string.fix_now));
                break;
            case 2:
                UsageModuleCard usage = (UsageModuleCard) module;
                root.setBackgroundResource(R.drawable.app_usage);
                title.setText(activity.getString(R.string.usage_tag_c));
                // Produces, for example, "5", the app-count text, a line break, the total text,
                // then "3.26mAh".
                nameInfo.setText(new StringBuffer("").append(usage.appCount).append(
                        activity.getString(R.string.consumption_app_many)).append("\n").append(
                        activity.getString(R.string.consume_total)).append(usage.totalPower)
                        .append("mAh").toString());
                okBtn.setText(activity.getString(R.string.view_first_card));
                break;
            case 4:
                JunkModuleCard junkInfo = (JunkModuleCard) module;
                root.setBackgroundResource(R.drawable.junk_clean);
                title.setText(activity.getString(R.string.main_junksize_desc));
                // The junk text is parsed as HTML, with junkSize such as 30MB filled into the
                // format string.
                nameInfo.setText(Html.fromHtml(activity.getString(R.string.dialog_quit_jink_clean_content, junkInfo.junkSize)));
                okBtn.setText(activity.getString(R.string.Clean_Up_Now));
                break;
        }

        root.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View paramAnonymousView) {
                openModuleWithSplash(module);
                // A null or failing battery service is ignored; setAdClick then does not run,
                // because it follows in the same try block.
                try {
                    activity.batteryService.updateUnLockTime(1);
                    activity.setAdClick();
                } catch (Exception localException) {
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        moduleContainer.addView(root, params);
    }

    /**
     * Starts the splash screen with a to_module extra equal to the card type for types 1 to 4; any
     * other type starts nothing.
     */
    public void openModuleWithSplash(ModuleCard module) {
        Intent intent = new Intent(this.activity, SplashActivity.class);
        switch (module.type) {
            case 1:
                intent.putExtra("to_module", 1);
                this.activity.startActivity(intent);
                break;
            case 2:
                intent.putExtra("to_module", 2);
                this.activity.startActivity(intent);
                break;
            case 3:
                intent.putExtra("to_module", 3);
                this.activity.startActivity(intent);
                break;
            case 4:
                intent.putExtra("to_module", 4);
                this.activity.startActivity(intent);
                break;
        }
    }

    /**
     * Codes are 0 for the problem card, 1 for usage and 2 for junk. Messages are dropped once the
     * activity is null or finishing. Each card field is read when the message is handled, so the
     * latest card of that kind is shown.
     */
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message oldmsg) {
            if (activity == null || activity.isFinishing())
                return;
            switch (oldmsg.what) {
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
    };

    /**
     * Unregisters this view from the event bus when it leaves the window, if it was registered;
     * errors are only logged.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the title and the two-digit hour and minute fields for a mode: -1 is remaining run
     * time, 0 and 1 are time to full (same computation), and 2 is the trickle countdown. Other
     * values change nothing. Hours and minutes come from getHMStringByTime and are padded, e.g.
     * {1, 5} shows 01 and 05. Helper errors are logged and may leave the texts partly updated.
     */
    private void updateChargeEstimate(int type) {

        switch (type) {
            case -1:
                try {
                    fullChargedText.setText(R.string.quick_charge_title2);
                    // Scales the one-percent discharge time by the current level, e.g. level 40
                    // gives 40 times that per-percent time.
                    long time = BatteryUtils.getDisChargingTimeForOnePercent((PBApplication) ((Activity) getContext()).getApplication())
                            * level;
                    long[] times = AppUtils2.getHMStringByTime(time);
                    if (times[0] < 10) {
                        fullChargedHourText.setText("0" + times[0]);
                    } else {
                        fullChargedHourText.setText("" + times[0]);
                    }
                    if (times[1] < 10) {
                        fullChargedMinuteText.setText("0" + times[1]);
                    } else {
                        fullChargedMinuteText.setText("" + times[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 0:
                try {
                    fullChargedText.setText(R.string.full_charged_title1);
                    long time = 0;
                    // pluggedType 0 asks for the per-percent time with true, and type 1 with
                    // false; the result is scaled by the percent still missing, e.g. level 60
                    // gives 40.
                    if (pluggedType == 0) {
                        time = BatteryUtils.getChargingTimeForOnePercent(true) * (100 - level);
                    } else {
                        time = BatteryUtils.getChargingTimeForOnePercent(false) * (100 - level);
                    }
                    long[] times = AppUtils2.getHMStringByTime(time);
                    if (times[0] < 10) {
                        fullChargedHourText.setText("0" + times[0]);
                    } else {
                        fullChargedHourText.setText("" + times[0]);
                    }
                    if (times[1] < 10) {
                        fullChargedMinuteText.setText("0" + times[1]);
                    } else {
                        fullChargedMinuteText.setText("" + times[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    fullChargedText.setText(R.string.full_charged_title1);
                    long time = 0L;
                    if (pluggedType == 0) {
                        time = BatteryUtils.getChargingTimeForOnePercent(true) * (100 - level);
                    } else {
                        time = BatteryUtils.getChargingTimeForOnePercent(false) * (100 - level);
                    }
                    long[] times = AppUtils2.getHMStringByTime(time);
                    if (times[0] < 10) {
                        fullChargedHourText.setText("0" + times[0]);
                    } else {
                        fullChargedHourText.setText("" + times[0]);
                    }
                    if (times[1] < 10) {
                        fullChargedMinuteText.setText("0" + times[1]);
                    } else {
                        fullChargedMinuteText.setText("" + times[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    fullChargedText.setText(R.string.full_charged_title3);
                    fullChargedHourText.setText("00");
                    // Countdown 0 to 9 is padded (5 becomes 05), 10 and up is shown as is, and a
                    // negative value shows 2.
                    if (countdown < 10 && countdown >= 0){
                        fullChargedMinuteText.setText("0" + String.valueOf(countdown));
                    }else if (countdown < 0){
                        fullChargedMinuteText.setText("2");
                    }else {
                        fullChargedMinuteText.setText(String.valueOf(countdown));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void updateWhenScreenOn(int level) {
        // The usage card goes first, so a problem card, when there is one, is the card left shown.
        TaskScheduler.scheduleInQueue(todayPowerTask);
        TaskScheduler.scheduleInQueue(runningAppsTask);
        charging = true;
        chargeScreenEnabled = true;
        this.level = level;
        batteryPercentText.setText(getContext().getString(R.string.percent_s, String.valueOf(level)));
        if (level < 80) {
            trickling = false;
            countdown = 0;
            trickleStartTime = 0;
            updateChargeEstimate(0);
        } else if (level >= 100) {
            // Trickle completion comes from the battery service, falling back to the
            // trickle_is_finish preference when the service is null or its call throws; any other
            // failure leaves it false, which keeps the countdown shown.
            boolean isTrickleFinish = false;
            try {
                if (activity.batteryService != null) {
                    try {
                        isTrickleFinish = activity.batteryService.getTrickleIsFinish();
                    } catch (Exception e) {
                        isTrickleFinish = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean("trickle_is_finish", false);
                    }
                } else {
                    isTrickleFinish = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean("trickle_is_finish", false);
                }
            } catch (Exception e) {

            }
            if (!isTrickleFinish) {
                trickling = true;
                // Reloads the countdown from the preference on each call at 100%, overwriting any
                // value set by a countdown broadcast.
                countdown = SharedPrefsUtils.getLocalStatShared(getContext()).getInt("trickle_TIME", 2);
                updateChargeEstimate(2);
                startGif();
            } else {
                updateChargeEstimate(-1);
                stopGif();
            }
            // The clock is refreshed only on this path; other levels rely on time ticks.
            updateTimeDisplay();
            return;
        } else {
            trickling = false;
            countdown = 0;
            trickleStartTime = 0;
            updateChargeEstimate(1);
        }
        startGif();
    }

    /**
     * Always restarts the gyroscope spin, but builds the pulsing glow only while gifRunning is
     * false, so repeated calls do not stack animators.
     */
    public void startGif() {
        gyroscopeView.startCircle();
        if (!gifRunning) {
            gifRunning = true;
            // One cycle scales the glow from 0.1 to 1.3 over 1500 ms and repeats without end
            // (repeat count -1) until stopGif cancels it.
            gifAnimator = ValueAnimator.ofFloat(0.1f, 1.3f);
            // Kept hidden at its starting scale until onAnimationStart makes it visible.
            energyBg.setVisibility(INVISIBLE);
            energyBg.setScaleX(0.1f);
            energyBg.setScaleY(0.1f);
            gifAnimator.setDuration(1500);
            gifAnimator.setRepeatCount(-1);
            gifAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    energyBg.setScaleY(value);
                    energyBg.setScaleX(value);
                    // Alpha is capped at 0.3 and falls only in the last 30% of each cycle: at
                    // fraction 0.5 it is 0.3, and at 0.8 it is 0.2.
                    float alpha = 1f - animation.getAnimatedFraction();
                    energyBg.setAlpha((float) Math.min(alpha, 0.3));
                }
            });
            gifAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    energyBg.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    energyBg.setVisibility(INVISIBLE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            gifAnimator.start();
        }
    }

    /**
     * Stops the spin on every call, and cancels the glow only if one is running. It then clears
     * gifRunning so the next startGif builds a new animator.
     */
    public void stopGif() {
        gyroscopeView.stopCircle();
        if (gifAnimator != null) {
            if (gifRunning) {
                gifAnimator.cancel();
                energyBg.setVisibility(INVISIBLE);
                gifRunning = false;
            }
        }
    }

    @Override
    public void onBatteryChanged(Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            int scale = intent.getIntExtra("scale", 0);
            // Converts the raw level to a percentage of scale, e.g. level 45 with scale 50 gives
            // 90.
            level = intent.getIntExtra("level", 100) * 100 / scale;
            batteryPercentText.setText(getContext().getString(R.string.percent_s, "" + level));
            int voltage = intent.getIntExtra("voltage", 0);
            // normalise the reported voltage to volts
            if (voltage < 1000) {
                // Below 10 is taken as volts already, 10 to 999 is divided by 100, and 1000 and up
                // by 1000; e.g. 4 stays 4.0, while 420 and 4200 both give 4.2.
                if (voltage < 10) {
                    this.voltage = voltage / 1d;
                } else {
                    this.voltage = voltage / 100d;
                }
            } else {
                this.voltage = voltage / 1000d;
            }
            // Scales the device capacity by level and rounds down to a multiple of ten, e.g. 3100
            // at 33% gives 1023, then 1020.
            batteryCapacity = (int) BatteryUtils.getBatteryCapacity((PBApplication) ((Activity) getContext()).getApplication());
            batteryCapacity = batteryCapacity * level / 100;
            batteryCapacity = batteryCapacity / 10 * 10;

            int batteryStatus = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Full counts as charging, so a device resting at 100% on the charger stays in the
            // charging branch below.
            boolean isCharging = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING
                    || batteryStatus == BatteryManager.BATTERY_STATUS_FULL;
            if (isCharging) {
                charging = true;
                activity.isCharging = true;
            } else {
                charging = false;
                activity.isCharging = false;
            }
            // A plugged value of -1, which is also what is read when the extra is absent,
            // overrides the status and clears charging. 1 sets pluggedType 0, 2 and 4 set 1, and
            // any other value keeps the previous type.
            int plugged = intent.getIntExtra("plugged", -1);
            switch (plugged) {
                case -1:
                    charging = false;
                    activity.isCharging = false;
                    break;
                case 1:
                    pluggedType = 0;
                    break;
                case 2:
                    pluggedType = 1;
                    break;
                case 4:
                    pluggedType = 1;
                    break;
                default:
                    break;
            }
            boolean isTrickleFinish = false;
            try {
                if (activity.batteryService != null) {
                    try {
                        isTrickleFinish = activity.batteryService.getTrickleIsFinish();
                    } catch (Exception e) {
                        isTrickleFinish = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean("trickle_is_finish", false);
                    }
                } else {
                    isTrickleFinish = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean("trickle_is_finish", false);
                }
            } catch (Exception e) {
            }

            // While charging, the level picks the mode as in updateWhenScreenOn, and the method
            // returns before the final stopGif. Not charging shows the run-time estimate and falls
            // through to stopGif, as does a disabled charge screen.
            if (chargeScreenEnabled) {
                if (charging) {
                    if (level < 80) {
                        trickling = false;
                        countdown = 0;
                        trickleStartTime = 0;
                        updateChargeEstimate(0);
                        startGif();
                    } else if (level < 100) {
                        trickling = false;
                        countdown = 0;
                        trickleStartTime = 0;
                        updateChargeEstimate(1);
                        startGif();
                    } else if (!isTrickleFinish) {
                        trickling = true;
                        // Reloaded from the preference on every broadcast at 100%, replacing any
                        // countdown written by an update broadcast.
                        countdown = SharedPrefsUtils.getLocalStatShared(getContext()).getInt("trickle_TIME", 2);
                        updateChargeEstimate(2);
                        startGif();
                    } else {
                        updateChargeEstimate(-1);
                        stopGif();
                    }
                    // Records only when the level changed since the last record; lastLevel is set
                    // before the call, so a level whose record throws is not retried.
                    if (lastLevel == level) return;
                    if (activity.batteryService != null) {
                        try {
                            lastLevel = level;
                            activity.batteryService.recordChargingPower(level, charging);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                } else {
                    updateChargeEstimate(-1);
                }

            }
            stopGif();
        } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            try {
                updateTimeDisplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("update_countdown_action".equals(intent.getAction())) {
            // Unlike mode 2 of updateChargeEstimate, a negative countdown is shown as is here,
            // e.g. -1 shows -1.
            countdown = intent.getIntExtra("countdown_extra", 0);
            if (countdown < 10 && countdown >= 0){
                fullChargedMinuteText.setText("0" + String.valueOf(countdown));
            }else {
                fullChargedMinuteText.setText(String.valueOf(countdown));
            }

        } else if ("stop_trickle_action".equals(intent.getAction())) {
            // Changes only the texts; trickling and the animations are left as they were.
            updateChargeEstimate(-1);
        }
    }

    /**
     * In 12-hour mode the AM/PM label comes from the 24-hour hour, so hours 0 to 11 give AM and 12
     * to 23 give PM, while the time itself uses hh:mm.
     */
    private void updateTimeDisplay() {
        boolean is12H = ((PBApplication) ((Activity) getContext()).getApplication()).is12HourClockLocal();

        if (is12H) {
            int i = Integer.valueOf(new SimpleDateFormat("HH", Locale.ENGLISH).format(new Date())).intValue();
            if (i <= 11) {
                this.ampmText.setText("AM");
            } else {
                this.ampmText.setText("PM");
            }
            this.ampmText.setVisibility(View.VISIBLE);

            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "hh:mm"));
        } else {
            this.ampmText.setVisibility(View.GONE);
            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "HH:mm"));
        }

        // Looks the week and date views up again on each call, using the same ids found in
        // initView.
        weekText = (TextView) findViewById(R.id.week_text);
        weekText.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE", (PBApplication) ((Activity) getContext()).getApplication()));
        dateText = (TextView) this.findViewById(R.id.date_text);
        dateText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));
    }

    /**
     * Posts a junk card only when the total exceeds 20 MB, dividing the size by 1024 * 1024. For
     * example, 31,457,280 gives 30.0 and the label 30MB. The int cast truncates, so 20.5 shows as
     * 20MB.
     */
    public void onEventAsync(JunkSizeEvent event) {
        long size = event.junkInfo.totalSize;
        if (size > 0) {
            float fsize = size / (1024f * 1024f);
            if (fsize > 20) {
                junkModule = new JunkModuleCard();
                junkModule.type = 4;
                junkModule.junkSize = (int) fsize + "MB";
                // Sending a message makes addModuleView run on messageHandler's looper thread.
                messageHandler.sendEmptyMessage(2);
            }
        }
    }

    public void onEventMainThread(ChargeEvent event) {
    }

    @Override
    public void setOnNotifyClickListener(ScreenLockListener screenLockListener) {
        this.screenLockListener = screenLockListener;
        messagesView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View paramAnonymousView) {
                ScreenLocChargeFinger.this.screenLockListener.gotoNotification();
            }
        });
    }

    @Override
    public void setNotifyNum(int num) {
        if (num == 0) {
            messageNumText.setText("");
            messageNumText.setVisibility(View.GONE);
        } else {
            messageNumText.setText(String.valueOf(num));
            messageNumText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopChargeShow() {
        stopGif();
    }

    @Override
    public void dismissSettingLayout() {
        if (settingLayout != null && settingLayout.getVisibility() == VISIBLE) {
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

    @Override
    public void request9tMode() {

    }

    @Override
    public void refreshAdOnResume() {

    }

    @Override
    public void refreshAdOnPause() {
    }

    @Override
    public void stop9tMode() {

    }

    @Override
    public void destoryVideo() {
    }

    @Override
    public void release() {

    }

    private boolean initialized = true;
    private boolean ready = false;
    private View titleLayout = null;
    private int lastStatus = -1;
}
