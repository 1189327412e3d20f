/*
 * Renders a full-screen charging lock view that keeps a clock, a battery percentage, a
 * time-to-full or time-remaining estimate and a looping charge-show video up to date, and can show
 * one tappable promo card. Battery and time broadcasts arrive through onBatteryChanged, which
 * updates the shared fields batteryLevel, charging, chargeType and countdown, rewrites the
 * estimate and starts or pauses the video. Two background Runnables and an EventBus junk-size
 * event build card objects and post message codes 0, 1 or 2 to messageHandler, which puts the card
 * on screen through addModuleView. The view must be built with a QuickChargingNewActivity as its
 * context, because many paths read batteryService, isForeground and isCharging from it.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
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

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.BatteryUtils;
import unnamed.ChargeEvent;
import unnamed.ChargeShowFileUtil;
import unnamed.AndroidUtil;
import unnamed.AppUtils2;
import unnamed.Analytics;
import unnamed.EventBus;
import unnamed.JunkModuleCard;
import unnamed.ModuleCard;
import unnamed.ProblemModuleInfo;
import unnamed.RunningAppUtils;
import unnamed.ScreenLockListener;
import unnamed.SharedPrefsUtils;
import unnamed.TaskScheduler;
import unnamed.SurfaceViewDisplay;
import unnamed.UsageModuleCard;
import unnamed.JunkSizeEvent;
import unnamed.VideoPlayer;

/**
 * Each displayed value is written to a pair of views, the plain one and the one whose name ends in
 * 2, so both copies show the same text after every update.
 */
public class ScreenLockVideo extends ScreenLockRelativeLayout {

    private TextView          settingText;

    private View              titleLayout;
    private View              settingLayout;
    private TextView          chargeShowSettingText;
    /**
     * The hosting activity, taken by casting the context in initView; building this view inside
     * any other context throws ClassCastException there.
     */
    private QuickChargingNewActivity activity;
    private View              playerContainer;
    private SurfaceView       liveView;
    private VideoPlayer       player;
    private View              volumeBtn;
    private ImageView         volumeImg;

    private RelativeLayout    moduleContainer;
    /**
     * Package names fetched once from the battery service by appDataLoader and reused on later
     * runs; null until that first fetch succeeds.
     */
    private List<String>      whiteListPkgNames;

    /**
     * Card objects are created on the loader's thread and then read by messageHandler, so each
     * loader assigns its field before sending the matching message.
     */
    private ProblemModuleInfo problemCard;
    private JunkModuleCard    junkCard;
    private UsageModuleCard   usageCard;
    private TextView          amPmText;
    private TextView          amPmText2;

    private View              messagesLayout;
    private TextView          messageNum;

    private TextView          fullChargedHour;
    private TextView          fullChargedHour2;
    private TextView          fullChargedMinute;
    private TextView          fullChargedMinute2;
    private TextView          fullChargedText;
    private TextView          fullChargedText2;

    /**
     * Minutes shown in the trickle state; initView resets it to 0, and it is later loaded from the
     * "trickle_TIME" preference or from the countdown broadcast extra.
     */
    private int               countdown  = 2;
    /**
     * Set to true by updateWhenScreenOn and recomputed from status and plug type in
     * onBatteryChanged; it decides between charge and discharge estimates.
     */
    private boolean           charging   = false;
    /**
     * Battery percentage, 0 to 100 after scaling, used as the multiplier in every time estimate.
     */
    private int               batteryLevel     = 0;
    /**
     * Level last passed to recordChargingPower, so the same level is not recorded twice in a row.
     */
    private int               lastRecordedLevel = 0;

    private TextView          batteryPercentage  = null;
    private TextView          batteryPercentage2  = null;

    private TextView          timeText           = null;
    private TextView          timeText2           = null;

    private TextView          weekText           = null;
    private TextView          weekText2           = null;

    private TextView          dateText           = null;
    private TextView          dateText2           = null;

    /**
     * 0 for AC power, 1 for USB or wireless; chooses which per-percent charging time BatteryUtils
     * returns.
     */
    private int               chargeType         = 0;

    /**
     * After a battery update, holds the estimated remaining mAh rounded down to a multiple of 10.
     */
    private int               batteryCapacity    = 0;
    /**
     * Voltage after the magnitude scaling in onBatteryChanged.
     */
    private double            voltage            = 0;

    private boolean           chargeStarted      = false;

    private int               lastLevel          = 0;

    private boolean           cardShown          = false;

    private int               lastStatus         = -1;

    private boolean           isPaused           = false;

    /**
     * Sound preference for the video, persisted under "video_voice_is_open"; startChargingShow
     * applies it each time it sets a source.
     */
    private boolean           voiceOpen = false;


    public ScreenLockVideo(Context context) {
        super(context);
        initView();
    }

    public ScreenLockVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScreenLockVideo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The order matters: the layout is inflated before any findViewById, and liveView,
     * playerContainer and voiceOpen are all set before startChargingShow runs at the end, since
     * the player is bound to the surface and given the sound state there.
     */
    private void initView() {
        activity = (QuickChargingNewActivity) getContext();
        // Inflating with attachToRoot true makes the layout's children children of this view,
        // which is what lets findViewById on this view find them.
        LayoutInflater.from(getContext()).inflate(R.layout.charge_video_for_sl, this, true);

        countdown = 0;
        lastUpdateTime = 0;
        chargeStarted = false;
        lastLevel = 0;

        moduleContainer = findViewById(R.id.module_container);

        // In this class the override is empty.
        getPriorityAd();

        timeText = (TextView) findViewById(R.id.time_text);
        timeText2 = (TextView) findViewById(R.id.time_text2);
        settingLayout = findViewById(R.id.setting_layout);
        settingText = (TextView) findViewById(R.id.setting_text);
        // Opens the smart-lock settings screen, hides the menu, reports the unlock to the battery
        // service and unlocks. The service call sits in its own try so a null service or a failure
        // there does not stop the unlock that follows.
        settingText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getContext() != null) {
                    Intent intent = new Intent(getContext(), SmartLockSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getContext().startActivity(intent);
                    settingLayout.setVisibility(GONE);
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
        // Same flow as the settings entry, but it also logs an analytics event, marks the caller
        // with the "from" extra and pauses the video before unlocking.
        chargeShowSettingText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getContext() != null) {
                    FlurryAgent.logEvent("SL_charging_show_setting_clicked");
                    Intent intent = new Intent(getContext(), ChargeShowActivity2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("from", "quick_charging_page");
                    getContext().startActivity(intent);
                    settingLayout.setVisibility(GONE);
                    // Pauses the player so the video does not keep playing behind the screen that
                    // has just been opened.
                    stopChargingShow();
                    try{
                        activity.batteryService.updateUnLockTime(1);
                    } catch (Exception e){

                    }
                    if (screenLockListener != null) {
                        screenLockListener.unLock();
                    }
                }

            }
        });
        titleLayout = findViewById(R.id.title_layout);
        // Tapping the title toggles the settings menu between shown and hidden.
        titleLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                settingLayout.setVisibility(settingLayout.getVisibility() == GONE ? VISIBLE : GONE);
            }
        });
        amPmText = (TextView) findViewById(R.id.ampm);
        amPmText2 = (TextView) findViewById(R.id.ampm2);
        batteryPercentage = (TextView) findViewById(R.id.battery_persentage);
        batteryPercentage2 = (TextView) findViewById(R.id.battery_persentage2);
        // Placeholder text until the first level arrives from updateWhenScreenOn or
        // onBatteryChanged.
        batteryPercentage.setText(getContext()
                .getString(R.string.current_capacity, "N/A"));
        batteryPercentage2.setText(getContext()
                .getString(R.string.current_capacity, "N/A"));

        timeText = (TextView) findViewById(R.id.time_text);
        timeText2 = (TextView) findViewById(R.id.time_text2);
        // The 12-hour branch reads the hour in 24-hour form from "HH" (0 to 23): 11 gives AM and
        // 12 gives PM, and the time itself is then printed with "hh", so 13:05 shows as 01:05 PM.
        if (((PBApplication) ((Activity) getContext()).getApplication()).is12HourClockLocal()) {
            String c = new SimpleDateFormat("HH", Locale.ENGLISH).format(new Date());
            int hour = Integer.valueOf(c);
            if (hour <= 11) {
                amPmText.setText("AM");
                amPmText2.setText("AM");
            } else {
                amPmText.setText("PM");
                amPmText2.setText("PM");
            }
            amPmText.setVisibility(VISIBLE);
            amPmText2.setVisibility(VISIBLE);
            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "hh:mm"));
            timeText2.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "hh:mm"));
        } else {
            amPmText.setVisibility(GONE);
            amPmText2.setVisibility(GONE);
            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "HH:mm"));
            timeText2.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "HH:mm"));
        }


        weekText = (TextView) findViewById(R.id.week_text);
        weekText2 = (TextView) findViewById(R.id.week_text2);
        weekText.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE", (PBApplication) ((Activity) getContext()).getApplication()));
        weekText2.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE", (PBApplication) ((Activity) getContext()).getApplication()));

        dateText = (TextView) findViewById(R.id.date_text);
        dateText2 = (TextView) findViewById(R.id.date_text2);
        dateText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));
        dateText2.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));


        messagesLayout = findViewById(R.id.messages);

        // The messages entry is shown only on SDK levels above 18, that is API 19 and up.
        if (AndroidUtil.getAndroidSDKVersion() > 18) {
            messagesLayout.setVisibility(VISIBLE);
        } else {
            messagesLayout.setVisibility(GONE);
        }

        messageNum = (TextView) findViewById(R.id.message_num);

        fullChargedHour = (TextView) findViewById(R.id.text_full_charged_hour);
        fullChargedMinute = (TextView) findViewById(R.id.text_full_charged_minute);
        fullChargedText = (TextView) findViewById(R.id.full_charged_text);

        fullChargedHour2 = (TextView) findViewById(R.id.text_full_charged_hour2);
        fullChargedMinute2 = (TextView) findViewById(R.id.text_full_charged_minute2);
        fullChargedText2 = (TextView) findViewById(R.id.full_charged_text2);


        playerContainer = (View) findViewById(R.id.playerContainer);
        liveView = (SurfaceView) findViewById(R.id.live_view);
        volumeBtn = (View) findViewById(R.id.volume_btn);
        volumeImg = (ImageView) findViewById(R.id.volume_img);

        // The saved charge-show type decides whether the volume button appears; only the value
        // "video" shows it.
        SharedPreferences themePrefs = SharedPrefsUtils.getLocalStatShared(activity);
        String type = themePrefs.getString("charge_show_type_version_1", "");


        voiceOpen = SharedPrefsUtils.getLocalStatShared(activity).getBoolean("video_voice_is_open",false);
        if(voiceOpen){
            volumeImg.setImageResource(R.drawable.volume_on);
        }else{
            volumeImg.setImageResource(R.drawable.volume_close);
        }

        // Does nothing while no player exists. Otherwise it flips voiceOpen, swaps the icon, mutes
        // or unmutes the player and persists the new value with commit, which writes synchronously
        // on this thread.
        volumeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(player!= null) {
                    if(voiceOpen){
                        voiceOpen = false;
                        volumeImg.setImageResource(R.drawable.volume_close);
                        player.CloseVolume();
                        SharedPrefsUtils.getLocalStatShared(activity).edit().putBoolean("video_voice_is_open",voiceOpen).commit();
                    }else{
                        voiceOpen = true;
                        volumeImg.setImageResource(R.drawable.volume_on);
                        player.OpenVolume();
                        SharedPrefsUtils.getLocalStatShared(activity).edit().putBoolean("video_voice_is_open",voiceOpen).commit();
                    }
                }
            }
        });


        if("video".equals(type)){
            volumeBtn.setVisibility(VISIBLE);
        }else{
            volumeBtn.setVisibility(GONE);
        }

        if(this.charging){
            updateFullChargedTime(0);
        }

        // Starts playback of the saved charge show; on a fresh view the player is created here.
        startChargingShow();

        // -100 is the fallback when no charge show id has been saved, and that value is passed on
        // to analytics unchanged.
        int currentChargeShowID = SharedPrefsUtils.getLocalStatShared(getContext()).getInt(
                "charge_show_id_version_1", -100);

        Analytics.flurryChargingShowMode(getContext(), currentChargeShowID);

        // The close button is wired now but stays hidden until a card is posted through
        // messageHandler.
        setCloseViewListener();
        hideCloseView();
    }

    // status: 0/1 charging below/above 80%, 2 trickle countdown, -1 discharging
    private void updateFullChargedTime(int status) {
        // Each estimate multiplies a per-percent time from BatteryUtils by the percentages left,
        // then splits the result into hours and minutes with getHMStringByTime. For example, times
        // of {1, 5} show as "01" and "05". Any exception is only logged, so the views keep their
        // previous text.
        try {
            switch (status) {
                case 0:
                    fullChargedText.setText(R.string.full_charged_title1);
                    fullChargedText2.setText(R.string.full_charged_title1);
                    long mchargetime = 0;
                    // AC charging (type 0) asks for the per-percent time with true, and USB or
                    // wireless with false.
                    if (chargeType == 0) {
                        mchargetime = BatteryUtils.getChargingTimeForOnePercent(true);
                    } else {
                        mchargetime = BatteryUtils.getChargingTimeForOnePercent(false);
                    }
                    // Percent still to charge; at level 100 it becomes 0, so the estimate reads
                    // 00:00.
                    long chargeTime = mchargetime * (100 - batteryLevel);
                    long[] times = AppUtils2.getHMStringByTime(chargeTime);
                    // Pads to two digits only below 10; a value of 10 or more, including hours
                    // above 99, is printed as is.
                    if (times[0] < 10) {
                        fullChargedHour.setText("0" + times[0]);
                        fullChargedHour2.setText("0" + times[0]);
                    } else {
                        fullChargedHour.setText("" + times[0]);
                        fullChargedHour2.setText("" + times[0]);
                    }
                    if (times[1] < 10) {
                        fullChargedMinute.setText("0" + times[1]);
                        fullChargedMinute2.setText("0" + times[1]);
                    } else {
                        fullChargedMinute.setText("" + times[1]);
                        fullChargedMinute2.setText("" + times[1]);
                    }

                    break;
                // Same title and the same computation as case 0; the caller uses 1 for levels 80
                // to 99.
                case 1:
                    fullChargedText.setText(R.string.full_charged_title1);
                    fullChargedText2.setText(R.string.full_charged_title1);
                    long mchargetime2 = 0;
                    if (chargeType == 0) {
                        mchargetime2 = BatteryUtils.getChargingTimeForOnePercent(true);
                    } else {
                        mchargetime2 = BatteryUtils.getChargingTimeForOnePercent(false);
                    }
                    long chargeTime2 = mchargetime2 * (100 - batteryLevel);
                    long[] times2 = AppUtils2.getHMStringByTime(chargeTime2);
                    if (times2[0] < 10) {
                        fullChargedHour.setText("0" + times2[0]);
                        fullChargedHour2.setText("0" + times2[0]);
                    } else {
                        fullChargedHour.setText("" + times2[0]);
                        fullChargedHour2.setText("" + times2[0]);
                    }
                    if (times2[1] < 10) {
                        fullChargedMinute.setText("0" + times2[1]);
                        fullChargedMinute2.setText("0" + times2[1]);
                    } else {
                        fullChargedMinute.setText("" + times2[1]);
                        fullChargedMinute2.setText("" + times2[1]);
                    }

                    break;
                // Trickle phase: hours are fixed at "00" and minutes show countdown. For example,
                // 3 shows "03" and 12 shows "12", while any negative countdown shows "2".
                case 2:
                    fullChargedText.setText(R.string.full_charged_title3);
                    fullChargedText2.setText(R.string.full_charged_title3);
                    fullChargedHour.setText("00");
                    fullChargedHour2.setText("00");
                    if(countdown < 10&&countdown >= 0){
                        fullChargedMinute.setText("0" + String.valueOf(countdown));
                        fullChargedMinute2.setText("0" + String.valueOf(countdown));
                    } else if(countdown <0){
                        fullChargedMinute.setText("2");
                        fullChargedMinute2.setText("2");
                    }else {
                        fullChargedMinute.setText("" + String.valueOf(countdown));
                        fullChargedMinute2.setText("" + String.valueOf(countdown));

                    }
                    break;
                // Discharging or trickle finished: the remaining-use estimate is the per-percent
                // discharge time multiplied by the current level, so at level 50 it is 50 times
                // the per-percent value.
                case -1:
                    fullChargedText.setText(R.string.quick_charge_title2);
                    fullChargedText2.setText(R.string.quick_charge_title2);
                    long mchargetimeDis = BatteryUtils.getDisChargingTimeForOnePercent((PBApplication) ((Activity) getContext()).getApplication());;

                    long chargeTimeDis = mchargetimeDis * (batteryLevel);
                    long[] timesDis = AppUtils2.getHMStringByTime(chargeTimeDis);
                    if (timesDis[0] < 10) {
                        fullChargedHour.setText("0" + timesDis[0]);
                        fullChargedHour2.setText("0" + timesDis[0]);
                    } else {
                        fullChargedHour.setText("" + timesDis[0]);
                        fullChargedHour2.setText("" + timesDis[0]);
                    }
                    if (timesDis[1] < 10) {
                        fullChargedMinute.setText("0" + timesDis[1]);
                        fullChargedMinute2.setText("0" + timesDis[1]);
                    } else {
                        fullChargedMinute.setText("" + timesDis[1]);
                        fullChargedMinute2.setText("" + timesDis[1]);
                    }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats initView's clock, weekday and date setup; it runs on each ACTION_TIME_TICK and after
     * a full-battery update in updateWhenScreenOn. The week and date views are looked up again on
     * every call.
     */
    private void refreshTimeDisplay(){
        if (((PBApplication) ((Activity) getContext()).getApplication()).is12HourClockLocal()) {
            String c = new SimpleDateFormat("HH", Locale.ENGLISH).format(new Date());
            int hour = Integer.valueOf(c);
            if (hour <= 11) {
                amPmText.setText("AM");
                amPmText2.setText("AM");
            } else {
                amPmText.setText("PM");
                amPmText2.setText("PM");
            }
            amPmText.setVisibility(VISIBLE);
            amPmText2.setVisibility(VISIBLE);
            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "hh:mm"));
            timeText2.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "hh:mm"));
        } else {
            amPmText.setVisibility(GONE);
            amPmText2.setVisibility(GONE);
            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "HH:mm"));
            timeText2.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "HH:mm"));
        }

        weekText = (TextView) findViewById(R.id.week_text);
        weekText2 = (TextView) findViewById(R.id.week_text2);
        weekText.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE", (PBApplication) ((Activity) getContext()).getApplication()));
        weekText2.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE", (PBApplication) ((Activity) getContext()).getApplication()));

        dateText = (TextView) findViewById(R.id.date_text);
        dateText2 = (TextView) findViewById(R.id.date_text2);
        dateText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));
        dateText2.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));

    }

    /**
     * Counts running apps outside the white list and, when at least one exists, posts a problem
     * card with message 0. It blocks with SystemClock.sleep while waiting for the service, so it
     * must run off the main thread, which is how updateWhenScreenOn queues it through
     * TaskScheduler.
     */
    private Runnable appDataLoader = new Runnable() {
        public void run() {
            try {
                if (whiteListPkgNames == null) {
                    try {
                        // wait until the activity's service is available
                        while (activity.batteryService == null) {
                            SystemClock.sleep(100);
                        }
                        // Once this succeeds, later runs skip the lookup; if it throws, the list
                        // stays null and the null list is what gets passed to RunningAppUtils
                        // below.
                        whiteListPkgNames = activity.batteryService.findAllWhiteListPkgName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                List<?> mRunningAppList = RunningAppUtils
                        .getRunningAppData(
                                activity,
                                whiteListPkgNames);
                int pagePosition = 0;


                // The card's app count is the size of the running-app list, and no message is sent
                // when that size is 0.
                pagePosition = mRunningAppList.size();

                if (pagePosition > 0) {
                    problemCard = new ProblemModuleInfo();
                    problemCard.type = 1;
                    problemCard.appCount = pagePosition;
                    // The card is only built here; the view change is left to messageHandler,
                    // which runs on the thread that created the view.
                    Message message = new Message();
                    message.what = 0;
                    messageHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Sums today's per-app power use into a usage card and posts message 1. Unlike appDataLoader,
     * it does not wait: if the service is not yet available it returns without a card.
     */
    private Runnable powerDataLoader = new Runnable() {
        public void run() {
            try {
                if (activity.batteryService != null) {
                    List<AppPowerBean> mTotalPowerList = activity.batteryService.findTodayAppPower();
                    if (mTotalPowerList != null) {

                        usageCard = new UsageModuleCard();

                        usageCard.type = 2;
                        usageCard.appCount = mTotalPowerList.size();

                        DecimalFormat df = (DecimalFormat) NumberFormat
                                .getInstance(Locale.ENGLISH);
                        // The English locale keeps "." as the decimal separator, which the "0.00"
                        // comparison and Double.valueOf below both rely on.
                        df.applyPattern("0.00");

                        double totalPower = 0;
                        for (int i = 0; i < mTotalPowerList.size(); i++) {

                            // Each app's mAh value is rounded to two decimals before it is summed.
                            // For example, apps at 0.004 and 1.2 mAh become "0.01" and "1.20", so
                            // the total is "1.21".
                            String power = String.valueOf(df.format(BatteryUtils
                                    .getmAHUnit(mTotalPowerList.get(i).powerUsage)));

                            // count each app with at least 0.01 mAh
                            if (power.equals("0.00")) {
                                power = "0.01";
                            }
                            totalPower = totalPower + Double.valueOf(power);
                        }
                        // The total is stored as a formatted string because addModuleView appends
                        // it directly before "mAh".
                        usageCard.totalPower = df.format(totalPower);

                        Message message = new Message();
                        message.what = 1;
                        messageHandler.sendMessage(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private long lastUpdateTime = 0;
    private long lastSwitchTime = 0;
    private long lastChargeTime = 0;
    private long lastPauseTime = 0;


    /**
     * Created with no explicit Looper, so it runs on the looper of the thread that constructs the
     * view. It drops messages once the activity is finishing. Codes 0, 1 and 2 show the problem,
     * usage and junk cards, and each new card replaces the one shown before it.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    addModuleView(problemCard);
                    // bringToFront keeps the close button drawn above the card that addModuleView
                    // has just added to the layout.
                    findViewById(R.id.close_view).setVisibility(VISIBLE);
                    findViewById(R.id.close_view).bringToFront();
                    break;
                case 1:
                    addModuleView(usageCard);
                    findViewById(R.id.close_view).setVisibility(VISIBLE);
                    findViewById(R.id.close_view).bringToFront();
                    break;
                case 2:
                    ModuleCard card = junkCard;
                    addModuleView(card);
                    findViewById(R.id.close_view).setVisibility(VISIBLE);
                    findViewById(R.id.close_view).bringToFront();
                    break;
                default:
                    break;
            }
        }
    };


    private void hideCloseView(){
        findViewById(R.id.close_view).setVisibility(GONE);
    }

    /**
     * Time of the last tap on the close button.
     */
    private long closeTimeMillis = 0;

    /**
     * Closing hides the whole card container rather than one card; the next card that is posted
     * makes addModuleView show the container again.
     */
    private void setCloseViewListener(){
        findViewById(R.id.close_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(moduleContainer!= null) {
                    moduleContainer.setVisibility(GONE);
                }
                hideCloseView();
                closeTimeMillis = System.currentTimeMillis();
            }
        });
    }

    /**
     * Clears the container first, so at most one card is on screen. It then inflates the card
     * layout and fills the title, body and button for types 1 (problem apps), 2 (usage) and 4
     * (junk). Any other type keeps the layout's default text but still gets the click handler. The
     * module argument must not be null, because its type is read.
     */
    public void addModuleView(final ModuleCard module) {

        if (moduleContainer != null) {
            moduleContainer.removeAllViews();
            moduleContainer.setVisibility(VISIBLE);
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's layout params, which is why explicit
        // MATCH_PARENT params are supplied when the view is added below.
        View moduleView = inflater.inflate(R.layout.item_quickcharging_module_new, null);
        View mContentLayout = moduleView.findViewById(R.id.content_layout);
        TextView mTitle = moduleView.findViewById(R.id.title);
        TextView mBodyContent1 = moduleView.findViewById(R.id.content1_desc);

        TextView mOKBtn = moduleView.findViewById(R.id.ok_btn);

        switch (module.type) {
            case 1:
                ProblemModuleInfo problemCard = (ProblemModuleInfo) module;
                mContentLayout.setBackgroundResource(R.drawable.app_save);
                mTitle.setText(activity.getString(R.string.problem_found));
                mBodyContent1.setText(activity.getString(R.string.main_page_consumption_apps,
                        problemCard.appCount));

                mOKBtn.setText(activity.getString(R.string.fix_now));
                break;
            case 2:
                UsageModuleCard usageCard = (UsageModuleCard) module;
                mContentLayout.setBackgroundResource(R.drawable.app_usage);
                mTitle.setText(activity.getString(R.string.usage_tag_c));
                // Builds two lines: the app count followed by its label, then the total label, the
                // formatted total and "mAh".
                StringBuffer sb = new StringBuffer("");
                sb.append(usageCard.appCount)
                        .append(activity.getString(R.string.consumption_app_many))
                        .append("\n")
                        .append(activity.getString(R.string.consume_total))
                        .append(usageCard.totalPower)
                        .append("mAh");

                mBodyContent1.setText(sb.toString());

                mOKBtn.setText(activity.getString(R.string.view_first_card));
                break;
            case 4:
                JunkModuleCard junkCard = (JunkModuleCard) module;
                mContentLayout.setBackgroundResource(R.drawable.junk_clean);
                mTitle.setText(activity.getString(R.string.main_junksize_desc));
                // Html.fromHtml is used because the resource text may contain markup around the
                // inserted junk size.
                mBodyContent1.setText(Html.fromHtml(activity.getString(R.string.dialog_quit_jink_clean_content, junkCard.junkSize)));

                mOKBtn.setText(activity.getString(R.string.Clean_Up_Now));
                break;
            default:
                break;
        }

        // Tapping a card opens the matching module through the splash screen, then reports the
        // unlock and an ad click to the activity. Failures in those calls are swallowed, so the
        // navigation has already happened by then.
        moduleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openModuleWithSplash(module);
                try {
                    activity.batteryService.updateUnLockTime(1);
                    activity.setAdClick();
                } catch (Exception e) {
                }
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        moduleContainer.addView(moduleView, lp);
    }

    @Override
    public void request9tMode() {
    }

    @Override
    public void stop9tMode() {
    }

    /**
     * A count of 0 clears and hides the badge; any other value, including a negative one, is shown
     * as text.
     */
    @Override
    public void setNotifyNum(int num) {
        if (num == 0) {
            messageNum.setText("");
            messageNum.setVisibility(GONE);
        } else {
            messageNum.setText(String.valueOf(num));
            messageNum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOnNotifyClickListener(final ScreenLockListener listener) {
        this.screenLockListener = listener;
        messagesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLockVideo.this.screenLockListener.gotoNotification();
            }
        });
    }

    @Override
    public void refreshAdOnResume() {

    }

    @Override
    public void refreshAdOnPause() {

    }

    /**
     * Hands teardown to the player; destoryVideo below does the same.
     */
    @Override
    public void release() {
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void destoryVideo() {
        if (player != null) {
            player.onDestroy();
        }
    }

    /**
     * Only pauses the video; the player and its source are kept.
     */
    @Override
    public void stopChargeShow() {
        stopChargingShow();
    }

    /**
     * Unlike hideSettingLayout, this also tolerates a null settingLayout and changes nothing when
     * the menu is not shown.
     */
    @Override
    public void dismissSettingLayout() {
        if (settingLayout != null && settingLayout.getVisibility() == VISIBLE) {
            settingLayout.setVisibility(GONE);
        }
    }

    @Override
    public void hideSettingLayout() {
        settingLayout.setVisibility(GONE);
    }

    /**
     * Maps card types 1 to 4 onto the "to_module" extra with the same number and starts
     * SplashActivity; for any other type nothing is started.
     */
    public void openModuleWithSplash(ModuleCard module) {
        Intent intent = new Intent(activity, SplashActivity.class);
        switch (module.type) {
            case 1:
                intent.putExtra("to_module", 1);
                activity.startActivity(intent);
                break;
            case 2:
                intent.putExtra("to_module", 2);
                activity.startActivity(intent);
                break;
            case 3:
                intent.putExtra("to_module", 3);
                activity.startActivity(intent);
                break;
            case 4:
                intent.putExtra("to_module", 4);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Registers with the event bus while attached so the onEvent methods receive events; the
     * isRegistered check prevents a second registration when the view is attached again.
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
     * Unregisters on detach so the bus stops delivering events to a view that is no longer on
     * screen.
     */
    @Override
    protected void onDetachedFromWindow() {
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
     * Converts bytes to megabytes and posts message 2 only above 20 MB. For example, 31457280
     * bytes gives 30.0 MB and a card reading "30MB", while exactly 20971520 bytes gives 20.0,
     * which is not above 20, so no card is posted.
     */
    public void onEventAsync(JunkSizeEvent event) {
        long junkSize = event.junkInfo.totalSize;
        if (junkSize > 0) {
            float size = (float) junkSize / 1024 / 1024;
            // show the junk card only above 20 MB
            if (size > 20) {
                junkCard = new JunkModuleCard();
                junkCard.type = 4;
                // The cast truncates, so 25.9 MB is shown as "25MB".
                junkCard.junkSize = (int) size + "MB";
                messageHandler.sendEmptyMessage(2);
            }
        }
    }

    public void onEventMainThread(ChargeEvent event) {
    }

    /**
     * Creates the player once, bound to liveView, and on every call sets the source to the local
     * file of the saved charge show and applies the sound preference. It is called from initView
     * and on every charging battery update. An empty path leaves the container visible with no new
     * source set.
     */
    public void startChargingShow() {
        try {
            final int chargeShowID = SharedPrefsUtils.getLocalStatShared(getContext()).getInt(
                    "charge_show_id_version_1", -100);
            if (player == null) {
                player = new VideoPlayer();
                player.setDisplay(new SurfaceViewDisplay(liveView));
            }
            playerContainer.setVisibility(VISIBLE);

            try {
                String filePath = ChargeShowFileUtil
                        .getLocalFilePath(getContext(), chargeShowID);
                if (!TextUtils.isEmpty(filePath)) {
                    player.setSource(filePath);
                    if(voiceOpen) {
                        player.OpenVolume();
                    }
                    else {
                        player.CloseVolume();
                    }
                    // When the activity is not in the foreground, the source is set but playback
                    // is not started.
                    if(activity.isForeground) {
                        player.play();
                        player.onResume();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only pauses the player, so a later startChargingShow can resume with the same object.
     */
    public void stopChargingShow() {
        try {
            if(player != null){
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getPriorityAd() {
    }

    /**
     * Runs on screen-on: it queues both card loaders, treats the device as charging and sets the
     * level. It then picks the estimate the same way onBatteryChanged does: below 80 uses case 0,
     * 80 to 99 uses case 1, and 100 uses the trickle countdown or the finished state.
     */
    @Override
    public void updateWhenScreenOn(int currentLevel) {
        // The usage card goes first, so a problem card, when there is one, is the card left shown.
        TaskScheduler.scheduleInQueue(powerDataLoader);
        TaskScheduler.scheduleInQueue(appDataLoader);
        // Set without reading any battery status; the next onBatteryChanged recomputes it.
        this.charging =  true;
        batteryLevel = currentLevel;
        batteryPercentage.setText(getContext()
                .getString(R.string.current_capacity,
                        getContext().getString(
                                R.string.percent_s,
                                String.valueOf(currentLevel))));
        batteryPercentage2.setText(getContext()
                .getString(R.string.current_capacity,
                        getContext().getString(
                                R.string.percent_s,
                                String.valueOf(currentLevel))));
        if(currentLevel < 80){
            countdown = 0;
            updateFullChargedTime(0);
        } else if(currentLevel <100){
            countdown = 0;
            updateFullChargedTime(1);
        } else {
            // Asks the service whether trickle charging is finished and falls back to the
            // "trickle_is_finish" preference when the service is missing or throws; if even that
            // fails, the outer catch leaves the value false.
            boolean trickleFinish = false;
            try {
                if (activity.batteryService != null) {
                    try {
                        trickleFinish = activity.batteryService.getTrickleIsFinish();
                    } catch (Exception e) {
                        trickleFinish = SharedPrefsUtils.getLocalStatShared(
                                getContext()).getBoolean("trickle_is_finish",
                                false);
                    }
                } else {
                    trickleFinish = SharedPrefsUtils.getLocalStatShared(getContext())
                            .getBoolean("trickle_is_finish", false);
                }
            } catch (Exception e) {

            }
            if (!trickleFinish) {
                // The trickle countdown starts from the "trickle_TIME" preference, or 2 when it is
                // unset.
                countdown = SharedPrefsUtils.getLocalStatShared(
                        getContext()).getInt("trickle_TIME", 2);
                updateFullChargedTime(2);
            } else {
                updateFullChargedTime(-1);
            }
            refreshTimeDisplay();
        }
    }

    /**
     * Handles four actions: battery changes, minute ticks, countdown updates and trickle stop. It
     * calls equals on getAction(), so the intent must carry an action.
     */
    @Override
    public void onBatteryChanged(Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            // Converts the raw level to a percentage with integer division: level 45 on a scale of
            // 50 gives 90. A missing level is treated as 100.
            this.batteryLevel = (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100)/scale;
            batteryPercentage.setText(getContext()
                    .getString(R.string.current_capacity,
                            getContext().getString(
                                    R.string.percent_s,
                                    String.valueOf(this.batteryLevel))));
            batteryPercentage2.setText(getContext()
                    .getString(R.string.current_capacity,
                            getContext().getString(
                                    R.string.percent_s,
                                    String.valueOf(this.batteryLevel))));

            this.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

            // scale the reported voltage depending on its magnitude
            if(this.voltage < 1000){
                if(this.voltage < 10){
                    this.voltage = this.voltage/1;
                } else {
                    this.voltage = this.voltage/100;
                }
            }else {
                this.voltage = this.voltage/1000;
            }

            // Remaining charge is the total capacity times the level over 100, rounded down to
            // tens. For example, 3100 mAh at 33% gives 1023, which becomes 1020.
            batteryCapacity = (int)BatteryUtils.getBatteryCapacity((PBApplication) ((Activity) getContext()).getApplication());

            int capacity = batteryCapacity;

            batteryCapacity = capacity * this.batteryLevel / 100;
            batteryCapacity = batteryCapacity / 10 * 10;

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                    BatteryManager.BATTERY_STATUS_UNKNOWN);
            // A full battery counts as charging here, so the view stays in charging mode while
            // plugged in at 100%.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL) {
                this.charging = true;
                activity.isCharging = true;
            } else {
                this.charging = false;
                activity.isCharging = false;
            }

            // AC maps to type 0, USB and wireless to type 1. A missing extra (-1) forces the
            // not-charging state even when the status said charging; any other value leaves the
            // status-based flag as it is.
            int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            switch (plugType) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    chargeType = 0;
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    chargeType = 1;
                    break;
                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    chargeType = 1;
                    break;
                case -1: // no plug information in the intent
                    this.charging =  false;
                    activity.isCharging = false;
                    break;
                default:
                    break;
            }

            // Same service-then-preference lookup as in updateWhenScreenOn.
            boolean trickleFinish = false;
            try {
                if (activity.batteryService != null) {
                    try {
                        trickleFinish = activity.batteryService.getTrickleIsFinish();
                    } catch (Exception e) {
                        trickleFinish = SharedPrefsUtils.getLocalStatShared(
                                getContext()).getBoolean("trickle_is_finish",
                                false);
                    }
                } else {
                    trickleFinish = SharedPrefsUtils.getLocalStatShared(getContext())
                            .getBoolean("trickle_is_finish", false);
                }
            } catch (Exception e) {

            }
            // While charging, the video keeps playing in every state except a finished trickle at
            // 100%; the thresholds match updateWhenScreenOn.
            if(this.charging){
                if(this.batteryLevel < 80 ){
                    countdown = 0;
                    updateFullChargedTime(0);
                    startChargingShow();
                } else if(this.batteryLevel <100){
                    countdown = 0;
                    updateFullChargedTime(1);
                    startChargingShow();
                } else {
                    if(!trickleFinish){
                        countdown = SharedPrefsUtils.getLocalStatShared(
                                getContext()).getInt("trickle_TIME", 2);
                        updateFullChargedTime(2);
                        startChargingShow();
                    } else {
                        updateFullChargedTime(-1);
                        stopChargingShow();
                    }
                }
                // Records only when the level has changed and the service is bound.
                // lastRecordedLevel is updated before the call, so a call that fails is not
                // retried for the same level.
                if (lastRecordedLevel != this.batteryLevel && getContext() != null) {
                    if(activity.batteryService != null) {
                        try {
                            lastRecordedLevel = this.batteryLevel;
                            activity.batteryService.recordChargingPower(this.batteryLevel,this.charging);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Not charging: shows the discharge estimate and pauses the video.
                updateFullChargedTime(-1);
                stopChargingShow();
            }
        } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            // The clock refresh runs on each minute tick, and errors are only logged so the other
            // broadcasts keep working.
            try{
                refreshTimeDisplay();
            }catch(Exception e){
                e.printStackTrace();
            }

        } else if ("update_countdown_action".equals(intent.getAction())) {
            countdown = intent.getIntExtra("countdown_extra",0);
            if(countdown < 10&&countdown >= 0){
                fullChargedMinute.setText("0" + String.valueOf(countdown));
                fullChargedMinute2.setText("0" + String.valueOf(countdown));
            }else {
                fullChargedMinute.setText(""+ String.valueOf(countdown));
                fullChargedMinute2.setText(""+ String.valueOf(countdown));
            }
        } else if ("stop_trickle_action".equals(intent.getAction())) {
            updateFullChargedTime(-1);
        }
    }


}
