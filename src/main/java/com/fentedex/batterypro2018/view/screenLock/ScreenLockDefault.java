/*
 * Drives a lock-screen panel shown while the phone charges: a clock, the battery percentage and
 * progress bar, a three-stage charge indicator with a time estimate, an optional "charging show"
 * (a video, a flashing LED effect or a heart-style animation), and one tip card. Battery
 * broadcasts reach onBatteryChanged, and the host calls updateWhenScreenOn when the screen comes
 * on. Both pick a stage from the level and pass it to updateChargeState. onBatteryChanged also
 * starts or stops the show through startChargingShow and stopChargingShow. Those two share
 * currentShowId, so repeated updates do not restart an animation that is already running. The tip
 * card is built by two background tasks and an event callback, which post to the handler so that
 * addModuleView runs on the handler's thread. Event delivery depends on registering with EventBus
 * when the view is attached and unregistering when it is detached.
 */
package com.fentedex.batterypro2018.view.screenLock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.activity.ChangeSkinActivity;
import com.fentedex.batterypro2018.activity.ChargeShowActivity2;
import com.fentedex.batterypro2018.activity.QuickChargingNewActivity;
import com.fentedex.batterypro2018.activity.SmartLockSettingActivity;
import com.fentedex.batterypro2018.activity.SplashActivity;
import com.fentedex.batterypro2018.bean.AppPowerBean;
import com.fentedex.batterypro2018.view.BatteryChargeProgressBar;
import com.fentedex.batterypro2018.view.TwinkleRoundView;
import com.fentedex.batterypro2018.view.flashled.FlashLedView;
import com.fentedex.batterypro2018.view.readheart.InCallHeartAnimLayout;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AndroidUtil;
import unnamed.AppUtils2;
import unnamed.Analytics;
import unnamed.BatteryUtils;
import unnamed.ChargeEvent;
import unnamed.ChargeShowFileUtil;
import unnamed.JunkModuleCard;
import unnamed.JunkSizeEvent;
import unnamed.ModuleCard;
import unnamed.ProblemModuleInfo;
import unnamed.RunningAppUtils;
import unnamed.ScreenLockListener;
import unnamed.SharedPrefsUtils;
import unnamed.TaskScheduler;
import unnamed.UsageModuleCard;
import unnamed.VideoPlayer;
import unnamed.SurfaceViewDisplay;
import unnamed.EventBus;

/**
 * initView casts the view's context to QuickChargingNewActivity, so this view can only be created
 * inside that activity. The fields hold view references looked up once, plus state shared by the
 * battery handlers, the charging show and the tip-card tasks.
 */
public class ScreenLockDefault extends ScreenLockRelativeLayout {

    private TextView ampmText;

    private View messagesView;

    private TextView messageNumText;

    /**
     * The hour and minute fields hold the two-digit estimate written by updateChargeState. In the
     * trickle stage the minute field shows trickleTime instead.
     */
    private TextView fullChargedHourText;
    private TextView fullChargedMinuteText;
    private TextView fullChargedTitleText;
    private View timeLeftDetailView;
    /**
     * Minutes shown during the trickle stage. initView resets it to 0. Battery updates set it to 0
     * below 100 percent, or to the stored "trickle_TIME" value (default 2) at 100 percent. The
     * "update_countdown_action" broadcast overwrites it directly.
     */
    private int trickleTime = 2;
    /**
     * Charging flag worked out in onBatteryChanged from status and plug type and copied to
     * activity.isCharging. updateWhenScreenOn forces it to true.
     */
    private boolean isCharging = false;

    /**
     * Whole percent from 0 to 100, computed as level * 100 / scale with integer division. For
     * example, level 45 on scale 50 gives 90.
     */
    private int batteryLevel = 0;
    /**
     * Last level passed to recordChargingPower. A new record is written only when the current
     * level differs from it. It starts at 0, so the first charging update at any nonzero level
     * records.
     */
    private int lastRecordedLevel = 0;
    private TextView batteryPercentText = null;
    private BatteryChargeProgressBar progressBar = null;
    private TextView timeText = null;
    private TextView weekText = null;
    private TextView dateText = null;
    private TwinkleRoundView speedRound = null;
    private TwinkleRoundView continuousRound = null;
    private TwinkleRoundView trickleRound = null;
    /**
     * 0 for AC power and 1 for USB or wireless. A value of 0 selects
     * getChargingTimeForOnePercent(true); any other value selects false. Unplugged or unknown plug
     * values leave it as it was.
     */
    private int plugType = 0;
    private boolean chargeStateChanged = false;
    /**
     * Estimated charge left, rounded down to a multiple of 10. It is derived from the battery
     * capacity and the current level in onBatteryChanged.
     */
    private int remainingCapacity = 0;
    private double voltage = 0;
    private boolean adLoaded = false;
    private int adLoadCount = 0;
    private boolean isScreenOn = true;
    /**
     * Id of the show that is currently running, or -100 for none. -100 is also the default when no
     * show id is stored. Start paths compare the stored id against it so they skip re-running a
     * show that is already playing. stopChargingShow resets it to -100.
     */
    private int currentShowId = -100;
    private boolean videoPrepared = false;
    private int lastChargeState = -1;
    private boolean videoPaused = false;
    private View playerContainer;
    private SurfaceView liveView;
    private VideoPlayer videoPlayer;
    private View volumeBtn;
    private ImageView volumeImg;
    /**
     * Sound on or off for the video show, persisted under "video_voice_is_open". The default is
     * muted.
     */
    private boolean videoVoiceOpen = false;
    private RelativeLayout moduleContainer;
    /**
     * Loaded lazily on the first run of runningAppsTask and then reused. It stays null if the
     * service call throws, so the next run tries again.
     */
    private List<String> whiteListPkgNames;
    private UsageModuleCard usageCard;
    private ProblemModuleInfo problemCard;
    private JunkModuleCard junkCard;
    /**
     * Background job scheduled from updateWhenScreenOn. It fetches the whitelist if needed, counts
     * what RunningAppUtils returns for it, and when the count is positive stores a problem card
     * and posts message 0 to the handler.
     */
    private Runnable runningAppsTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (ScreenLockDefault.this.whiteListPkgNames == null) {
                    try {
                        // wait until the activity's service is available
                        while (ScreenLockDefault.this.activity.batteryService == null) {
                            SystemClock.sleep(100);
                        }
                        // The whitelist comes from the activity's service. Any exception while
                        // fetching it is printed and the count below runs with a null list.
                        ScreenLockDefault.this.whiteListPkgNames = ScreenLockDefault.this.activity.batteryService.findAllWhiteListPkgName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                int runningCount = RunningAppUtils.getRunningAppData(ScreenLockDefault.this.activity, ScreenLockDefault.this.whiteListPkgNames).size();
                // A count of zero leaves problemCard as it was and posts nothing, so no problem
                // card replaces the card already shown.
                if (runningCount > 0) {
                    ScreenLockDefault.this.problemCard = new ProblemModuleInfo();
                    ScreenLockDefault.this.problemCard.type = 1;
                    ScreenLockDefault.this.problemCard.appCount = runningCount;
                    // Only the handler touches views. This thread just stores the card in a field
                    // and signals with what = 0.
                    Message message = new Message();
                    message.what = 0;
                    ScreenLockDefault.this.handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Background job that builds the usage card from today's per-app power list. It does nothing
     * when the service or the list is null. An empty list still posts a card with 0 apps and a
     * total of "0.00".
     */
    private Runnable todayPowerTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (ScreenLockDefault.this.activity.batteryService != null) {
                    List<AppPowerBean> powerList = ScreenLockDefault.this.activity.batteryService.findTodayAppPower();
                    if (powerList != null) {
                        ScreenLockDefault.this.usageCard = new UsageModuleCard();
                        ScreenLockDefault.this.usageCard.type = 2;
                        ScreenLockDefault.this.usageCard.appCount = powerList.size();
                        // The English locale fixes the decimal point as '.', so the formatted
                        // strings can be parsed back by Double.valueOf below whatever the device
                        // locale is.
                        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
                        df.applyPattern("0.00");
                        double consumeTotal = 0.0;
                        for (int i = 0; i < powerList.size(); i++) {
                            String mAHUnit = String.valueOf(df.format(BatteryUtils.getmAHUnit(((AppPowerBean) powerList.get(i)).powerUsage)));
                            // every app counts at least 0.01 mAh
                            if (mAHUnit.equals("0.00")) {
                                mAHUnit = "0.01";
                            }
                            // The total is the sum of the rounded per-app strings, not of the raw
                            // values. For example, 0.003, 2.5 and 1.2 mAh become 0.01, 2.50 and
                            // 1.20, giving a total of "3.71".
                            consumeTotal += Double.valueOf(mAHUnit).doubleValue();
                        }
                        ScreenLockDefault.this.usageCard.totalPower = df.format(consumeTotal);
                        Message message = new Message();
                        message.what = 1;
                        ScreenLockDefault.this.handler.sendMessage(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private View chargeShowRemindLayout;
    private ImageView chargeShowIcon0;
    private ImageView chargeShowIcon1;
    private ImageView chargeShowIcon2;
    private InCallHeartAnimLayout heartAnimLayout;
    private View settingLayout;
    private TextView chargeShowSettingText;
    private long adRequestTime = 0;
    private long adLoadTime = 0;
    private long adShowTime = 0;
    private long adClickTime = 0;
    boolean adClicked = false;
    private boolean moduleShown = false;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view. Codes 0, 1 and 2 show the problem, usage and junk card respectively. Any
     * other code is ignored. Messages are dropped once the activity is null or finishing.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (ScreenLockDefault.this.activity == null || ScreenLockDefault.this.activity.isFinishing()) {
                return;
            }
            switch (message.what) {
                case 0:
                    // addModuleView replaces the current card, so whichever message arrives last
                    // decides which card stays on screen.
                    ScreenLockDefault.this.addModuleView(ScreenLockDefault.this.problemCard);
                    break;
                case 1:
                    ScreenLockDefault.this.addModuleView(ScreenLockDefault.this.usageCard);
                    break;
                case 2:
                    ScreenLockDefault.this.addModuleView(ScreenLockDefault.this.junkCard);
                    break;
            }
        }
    };
    /**
     * The hosting activity. Its batteryService, isCharging and isForeground fields are read and
     * written throughout this class.
     */
    private QuickChargingNewActivity activity;
    private ImageView smartSettingImg;

    private TextView settingText;
    private View titleLayout;
    private boolean showAdButtonFlash;
    private FlashLedView flashLedView;

    /**
     * All three constructors run initView after super, so every way of creating this view ends in
     * the same setup and the same cast of its context.
     */
    public ScreenLockDefault(Context context) {
        super(context);
        initView();
    }

    public ScreenLockDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScreenLockDefault(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflation has to come first, because every findViewById below searches the inflated
     * children. Listeners are attached as each view is found. The clock is filled once ampmText
     * and timeText exist. The skin, video controls and layout margins are set before the stored
     * charging show is started at the end.
     */
    private void initView() {
        this.activity = (QuickChargingNewActivity) getContext();
        // Passing true attaches the inflated layout to this view itself, so findViewById on this
        // finds its children.
        LayoutInflater.from(getContext()).inflate(com.fentedex.batterypro2018.R.layout.quickcharging_battery_for_sl, this, true);
        this.trickleTime = 0;
        this.showAdButtonFlash = AppUtils2.isShowAdButtonFlash(getContext());
        this.isScreenOn = true;
        this.adRequestTime = 0;
        this.adLoaded = false;
        this.adLoadCount = 0;
        this.chargeShowRemindLayout = findViewById(com.fentedex.batterypro2018.R.id.rl_nitify_to_charge_show);

        this.chargeShowIcon0 = ((ImageView) findViewById(com.fentedex.batterypro2018.R.id.charge_show_icon0));
        this.chargeShowIcon1 = ((ImageView) findViewById(com.fentedex.batterypro2018.R.id.charge_show_icon1));
        this.chargeShowIcon2 = ((ImageView) findViewById(com.fentedex.batterypro2018.R.id.charge_show_icon2));

        // Tapping the reminder logs the event, opens the show picker with "from" set to
        // "quick_charging_page", hides the settings menu and stops the current show. It then calls
        // updateUnLockTime(1); any failure of that service call is swallowed.
        this.chargeShowRemindLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ScreenLockDefault.this.getContext() != null) {
                    FlurryAgent.logEvent("charging_show_remind_icon");
                    Intent intent = new Intent(ScreenLockDefault.this.getContext(), ChargeShowActivity2.class).setFlags(335544320);
                    intent.putExtra("from", "quick_charging_page");
                    ScreenLockDefault.this.getContext().startActivity(intent);
                    ScreenLockDefault.this.settingLayout.setVisibility(8);
                    ScreenLockDefault.this.stopChargingShow();
                    try {
                        ScreenLockDefault.this.activity.batteryService.updateUnLockTime(1);
                    } catch (Exception e) {
                    }
                }
            }
        });
        this.moduleContainer = ((RelativeLayout) findViewById(com.fentedex.batterypro2018.R.id.module_container));
        // Called here for the ad hook, but the override in this class has an empty body.
        getPriorityAd();
        flashLedView = ((FlashLedView) findViewById(com.fentedex.batterypro2018.R.id.flv_charge_bg));

        this.heartAnimLayout = ((InCallHeartAnimLayout) findViewById(com.fentedex.batterypro2018.R.id.ichal_heart_bg));

        this.smartSettingImg = ((ImageView) findViewById(com.fentedex.batterypro2018.R.id.smart_setting_img));
        this.timeText = ((TextView) findViewById(com.fentedex.batterypro2018.R.id.time_text));
        this.settingLayout = findViewById(com.fentedex.batterypro2018.R.id.setting_layout);
        this.settingText = ((TextView) findViewById(com.fentedex.batterypro2018.R.id.setting_text));
        // Opens the smart-lock settings screen, hides the settings menu and records the unlock
        // time. It then unlocks through screenLockListener if one has been set by
        // setOnNotifyClickListener.
        this.settingText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ScreenLockDefault.this.getContext() != null) {
                    Intent smartSettingIntent = new Intent(ScreenLockDefault.this.getContext(),
                            SmartLockSettingActivity.class).setFlags(805306368);
                    ScreenLockDefault.this.getContext().startActivity(smartSettingIntent);
                    ScreenLockDefault.this.settingLayout.setVisibility(8);
                    try {
                        ScreenLockDefault.this.activity.batteryService.updateUnLockTime(1);
                    } catch (Exception e) {
                    }
                    if (ScreenLockDefault.this.screenLockListener != null) {
                        ScreenLockDefault.this.screenLockListener.unLock();
                    }
                }
            }
        });

        this.chargeShowSettingText = ((TextView) findViewById(com.fentedex.batterypro2018.R.id.charge_show_setting_text));
        // Same flow as the reminder tap above, with different intent flags and a different
        // analytics event, plus an unlock through the listener when one is set.
        this.chargeShowSettingText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ScreenLockDefault.this.getContext() != null) {
                    FlurryAgent.logEvent("SL_charging_show_setting_clicked");
                    Intent intent = new Intent(ScreenLockDefault.this.getContext(), ChargeShowActivity2.class).setFlags(805306368);
                    intent.putExtra("from", "quick_charging_page");
                    ScreenLockDefault.this.getContext().startActivity(intent);
                    ScreenLockDefault.this.settingLayout.setVisibility(8);
                    ScreenLockDefault.this.stopChargingShow();
                    try {
                        ScreenLockDefault.this.activity.batteryService.updateUnLockTime(1);

                    } catch (Exception e) {
                    }
                    if (ScreenLockDefault.this.screenLockListener != null) {
                        ScreenLockDefault.this.screenLockListener.unLock();
                    }
                }
            }
        });

        this.titleLayout = findViewById(com.fentedex.batterypro2018.R.id.title_layout);
        // Tapping the title toggles the settings menu. Visibility 8 (GONE) becomes 0 (VISIBLE),
        // and any other visibility becomes GONE.
        this.titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ScreenLockDefault.this.settingLayout.getVisibility() == 8) {
                    ScreenLockDefault.this.settingLayout.setVisibility(0);
                } else {
                    ScreenLockDefault.this.settingLayout.setVisibility(8);
                }
            }
        });

        this.ampmText = ((TextView) findViewById(com.fentedex.batterypro2018.R.id.ampm));

        // Opens the skin picker with "from" set to "QuickCharging" and then unlocks through
        // screenLockListener, which is assigned in setOnNotifyClickListener.
        findViewById(com.fentedex.batterypro2018.R.id.battery_line).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ScreenLockDefault.this.getContext() != null) {
                    Intent intent = new Intent(ScreenLockDefault.this.getContext(),
                            ChangeSkinActivity.class).setFlags(335544320);
                    intent.putExtra("from", "QuickCharging");
                    ScreenLockDefault.this.getContext().startActivity(intent);
                    ScreenLockDefault.this.screenLockListener.unLock();
                }
            }
        });

        this.batteryPercentText = ((TextView) findViewById(com.fentedex.batterypro2018.R.id.battery_persentage));
        // Shows "N/A" until the first battery update or updateWhenScreenOn supplies a real level.
        this.batteryPercentText.setText(getContext().getString(com.fentedex.batterypro2018.R.string.current_capacity, "N/A"));
        this.timeText = ((TextView) findViewById(com.fentedex.batterypro2018.R.id.time_text));
        // updateTimeDisplay writes ampmText and timeText, so it must run after both are found
        // above.
        updateTimeDisplay();

        this.speedRound = ((TwinkleRoundView) findViewById(com.fentedex.batterypro2018.R.id.speed_round));
        // An empty listener still makes the view clickable, so a tap on it is consumed and does
        // nothing. The same applies to the two rounds below.
        this.speedRound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.continuousRound = ((TwinkleRoundView) findViewById(com.fentedex.batterypro2018.R.id.continuous_round));
        this.continuousRound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.trickleRound = ((TwinkleRoundView) findViewById(com.fentedex.batterypro2018.R.id.trickle_round));
        this.trickleRound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.messagesView = findViewById(com.fentedex.batterypro2018.R.id.messages);
        // The notifications button is shown only on API levels above 18 and hidden on 18 or lower.
        if (AndroidUtil.getAndroidSDKVersion() > 18) {
            this.messagesView.setVisibility(0);
        } else {
            this.messagesView.setVisibility(8);
        }
        this.messageNumText = ((TextView) findViewById(com.fentedex.batterypro2018.R.id.message_num));
        this.timeLeftDetailView = findViewById(com.fentedex.batterypro2018.R.id.block_timeleft_detail);
        this.fullChargedHourText = ((TextView) findViewById(com.fentedex.batterypro2018.R.id.text_full_charged_hour));
        this.fullChargedMinuteText = ((TextView) findViewById(com.fentedex.batterypro2018.R.id.text_full_charged_minute));
        this.fullChargedTitleText = ((TextView) findViewById(com.fentedex.batterypro2018.R.id.full_charged_text));
        this.progressBar = ((BatteryChargeProgressBar) findViewById(com.fentedex.batterypro2018.R.id.progress));
        try {
            // skin setting holds two comma separated file names below the skin folder
            String skinSetting = SharedPrefsUtils.getLocalSettingShared(getContext()).getString("charging_skin", null);
            // A setting such as "a.png,b.png" loads two bitmaps for the progress bar. A value with
            // only one name throws inside the try, and that throwable is swallowed, so the bar
            // keeps its default look.
            if (!TextUtils.isEmpty(skinSetting)) {
                String skinDir = getContext().getFilesDir().getAbsolutePath() + "skin/";
                String[] skinFiles = skinSetting.split(",");
                Bitmap firstBitmap = BitmapFactory.decodeFile(new StringBuilder().append(skinDir).append(skinFiles[0]).toString());
                Bitmap secondBitmap = BitmapFactory.decodeFile(new StringBuilder().append(skinDir).append(skinFiles[1]).toString());
                this.progressBar.setSkin(firstBitmap, secondBitmap);
            }
        } catch (Throwable t) {
        }

        this.playerContainer = findViewById(com.fentedex.batterypro2018.R.id.playerContainer);
        this.liveView = ((SurfaceView) findViewById(com.fentedex.batterypro2018.R.id.live_view));
        this.volumeBtn = findViewById(com.fentedex.batterypro2018.R.id.volume_btn);
        this.volumeImg = ((ImageView) findViewById(com.fentedex.batterypro2018.R.id.volume_img));
        // The show type decides below whether the volume button is visible. Only the value "video"
        // shows it.
        String showType = SharedPrefsUtils.getLocalStatShared(this.activity).getString("charge_show_type_version_1", "");
        this.videoVoiceOpen = SharedPrefsUtils.getLocalStatShared(this.activity).getBoolean("video_voice_is_open", false);
        if (this.videoVoiceOpen) {
            this.volumeImg.setImageResource(com.fentedex.batterypro2018.R.drawable.volume_on);
        } else {
            this.volumeImg.setImageResource(com.fentedex.batterypro2018.R.drawable.volume_close);
        }
        // The toggle does nothing until a video player exists. When one does, it flips the flag,
        // the icon and the player's volume together, and commits the new value so later runs of
        // initView and startChargingShow restore it.
        this.volumeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ScreenLockDefault.this.videoPlayer != null) {
                    if (ScreenLockDefault.this.videoVoiceOpen) {
                        ScreenLockDefault.this.videoVoiceOpen = false;
                        ScreenLockDefault.this.volumeImg.setImageResource(com.fentedex.batterypro2018.R.drawable.volume_close);
                        ScreenLockDefault.this.videoPlayer.CloseVolume();
                        SharedPrefsUtils.getLocalStatShared(ScreenLockDefault.this.activity).edit().putBoolean("video_voice_is_open", ScreenLockDefault.this.videoVoiceOpen)
                                .commit();

                    } else {
                        ScreenLockDefault.this.videoVoiceOpen = true;
                        ScreenLockDefault.this.volumeImg.setImageResource(com.fentedex.batterypro2018.R.drawable.volume_on);
                        ScreenLockDefault.this.videoPlayer.OpenVolume();
                        SharedPrefsUtils.getLocalStatShared(ScreenLockDefault.this.activity).edit().putBoolean("video_voice_is_open", ScreenLockDefault.this.videoVoiceOpen)
                                .commit();

                    }
                }
            }
        });
        if ("video".equals(showType)) {
            this.volumeBtn.setVisibility(View.VISIBLE);
        } else {
            this.volumeBtn.setVisibility(View.GONE);
        }
        // Starts with all three margins at 0 dp. The LED shows in startChargingShow widen them,
        // and stopChargingShow calls this again to undo that.
        adjustLayoutMargins();
        if (isCharging) {
            showChargingShow();
            updateChargeState(0);
            progressBar.startCharging();
        }
        // Starts the stored show right away, whatever the charge state is. The next battery update
        // stops it if the phone is not charging.
        startChargingShow();
        int showId = SharedPrefsUtils.getLocalStatShared(getContext()).getInt("charge_show_id_version_1", -100);
        // Reports the stored show id, or -100 when none is stored, to analytics.
        Analytics.flurryChargingShowMode(getContext(), showId);
    }

    /**
     * Stage codes are 0 for fast (below 80 percent), 1 for continuous (80 to 99), 2 for trickle
     * (at 100) and -1 for not charging. Each code highlights one stage title in whitesmoke, runs
     * the matching round, sets the estimate text and starts or stops the progress bar. Any other
     * code changes nothing. Exceptions are printed and leave the view partly updated.
     */
    private void updateChargeState(int state) {
        try {
            TextView speedTitle = (TextView) findViewById(com.fentedex.batterypro2018.R.id.speed_title);
            TextView continuousTitle = (TextView) findViewById(com.fentedex.batterypro2018.R.id.continuous_title);
            TextView trickleTitle = (TextView) findViewById(com.fentedex.batterypro2018.R.id.trickle_title);
            switch (state) {
                case 0: {
                    speedTitle.setTextColor(getResources().getColor(com.fentedex.batterypro2018.R.color.whitesmoke));
                    continuousTitle.setTextColor(getResources().getColor(com.fentedex.batterypro2018.R.color.charging_font_color));
                    trickleTitle.setTextColor(getResources().getColor(com.fentedex.batterypro2018.R.color.charging_font_color));

                    this.fullChargedTitleText.setText(com.fentedex.batterypro2018.R.string.full_charged_title1);
                    // Time to full is (100 - batteryLevel) times the per-percent time. At 60
                    // percent that is 40 times the per-percent time. getHMStringByTime returns
                    // hours at index 0 and minutes at index 1.
                    long timePerPercent;
                    if (this.plugType == 0) {
                        timePerPercent = BatteryUtils.getChargingTimeForOnePercent(true);
                    } else {
                        timePerPercent = BatteryUtils.getChargingTimeForOnePercent(false);
                    }
                    long[] hourMinute = AppUtils2.getHMStringByTime((100 - batteryLevel) * timePerPercent);
                    // Pads to two digits: 5 becomes "05" and 12 stays "12".
                    if (hourMinute[0] < 10) {
                        this.fullChargedHourText.setText("0" + hourMinute[0]);
                    } else {
                        this.fullChargedHourText.setText("" + hourMinute[0]);
                    }
                    if (hourMinute[1] < 10) {
                        this.fullChargedMinuteText.setText("0" + hourMinute[1]);
                    } else {
                        this.fullChargedMinuteText.setText("" + hourMinute[1]);
                    }
                    this.speedRound.start();
                    this.continuousRound.stop();
                    this.trickleRound.stop();
                    // Starts the bar only when it is not already running, because this method runs
                    // on every battery update.
                    if ((this.progressBar != null) && (!this.progressBar.isStarted())) {
                        this.progressBar.startCharging();
                    }
                    break;
                }
                case 1: {
                    speedTitle.setTextColor(getResources().getColor(com.fentedex.batterypro2018.R.color.charging_font_color));
                    continuousTitle.setTextColor(getResources().getColor(com.fentedex.batterypro2018.R.color.whitesmoke));
                    trickleTitle.setTextColor(getResources().getColor(com.fentedex.batterypro2018.R.color.charging_font_color));
                    this.fullChargedTitleText.setText(com.fentedex.batterypro2018.R.string.full_charged_title1);
                    long timePerPercent;
                    if (this.plugType == 0) {
                        timePerPercent = BatteryUtils.getChargingTimeForOnePercent(true);
                    } else {
                        timePerPercent = BatteryUtils.getChargingTimeForOnePercent(false);
                    }
                    // Same estimate as the fast stage. Only the highlighted title and the running
                    // round differ.
                    long[] hourMinute = AppUtils2.getHMStringByTime((100 - batteryLevel) * timePerPercent);
                    if (hourMinute[0] < 10) {
                        this.fullChargedHourText.setText("0" + hourMinute[0]);
                    } else {
                        this.fullChargedHourText.setText("" + hourMinute[0]);
                    }
                    if (hourMinute[1] < 10) {
                        this.fullChargedMinuteText.setText("0" + hourMinute[1]);
                    } else {
                        this.fullChargedMinuteText.setText("" + hourMinute[1]);
                    }
                    this.speedRound.stop();
                    this.continuousRound.start();
                    this.trickleRound.stop();
                    if ((this.progressBar != null) && (!this.progressBar.isStarted())) {
                        this.progressBar.startCharging();
                    }
                    break;
                }
                case -1: {
                    speedTitle.setTextColor(getResources().getColor(com.fentedex.batterypro2018.R.color.charging_font_color));
                    continuousTitle.setTextColor(getResources().getColor(com.fentedex.batterypro2018.R.color.charging_font_color));
                    trickleTitle.setTextColor(getResources().getColor(com.fentedex.batterypro2018.R.color.charging_font_color));
                    this.fullChargedTitleText.setText(com.fentedex.batterypro2018.R.string.quick_charge_title2);
                    // Here the estimate is time left rather than time to full: batteryLevel times
                    // the per-percent discharge time. For example, 50 percent gives 50 times that
                    // time.
                    long dischargeTimePerPercent = BatteryUtils.getDisChargingTimeForOnePercent((PBApplication) this.activity
                            .getApplication());
                    long[] hourMinute = AppUtils2.getHMStringByTime(this.batteryLevel * dischargeTimePerPercent);
                    if (hourMinute[0] < 10) {
                        this.fullChargedHourText.setText("0" + hourMinute[0]);
                    } else {
                        this.fullChargedHourText.setText("" + hourMinute[0]);
                    }
                    if (hourMinute[1] < 10) {
                        this.fullChargedMinuteText.setText("0" + hourMinute[1]);
                    } else {
                        this.fullChargedMinuteText.setText("" + hourMinute[1]);
                    }
                    this.speedRound.stop();
                    this.continuousRound.stop();
                    this.trickleRound.stop();
                    // Stops the bar only if it is running, mirroring the start checks in the other
                    // stages.
                    if ((this.progressBar != null) && (this.progressBar.isStarted())) {
                        this.progressBar.stopCharging();
                    }
                    break;
                }
                case 2: {
                    speedTitle.setTextColor(getResources().getColor(com.fentedex.batterypro2018.R.color.charging_font_color));
                    continuousTitle.setTextColor(getResources().getColor(com.fentedex.batterypro2018.R.color.charging_font_color));
                    trickleTitle.setTextColor(getResources().getColor(com.fentedex.batterypro2018.R.color.whitesmoke));
                    this.fullChargedTitleText.setText(com.fentedex.batterypro2018.R.string.full_charged_title3);
                    // The hour is fixed at "00" in this stage. The minute shows trickleTime: 7
                    // shows "07", 15 shows "15", and any negative value shows "2".
                    this.fullChargedHourText.setText("00");
                    if ((this.trickleTime < 10) && (this.trickleTime >= 0)) {
                        this.fullChargedMinuteText.setText("0" + this.trickleTime);
                    } else if (this.trickleTime < 0) {
                        this.fullChargedMinuteText.setText("2");
                    } else {
                        this.fullChargedMinuteText.setText(this.trickleTime + "");
                    }
                    this.speedRound.stop();
                    this.continuousRound.stop();
                    this.trickleRound.start();
                    if ((this.progressBar != null) && (!this.progressBar.isStarted())) {
                        this.progressBar.startCharging();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the clock, weekday and date from the current time. It runs from initView, on each
     * TIME_TICK broadcast, and on the full-battery path of updateWhenScreenOn. The 12- or 24-hour
     * choice is read from the application every time it runs.
     */
    private void updateTimeDisplay() {
        if (((PBApplication) this.activity.getApplication()).is12HourClockLocal()) {
            // The hour is taken in 24-hour form in English digits so Integer.valueOf can parse it.
            // Hours 00 to 11 show "AM" and 12 to 23 show "PM", next to the "hh:mm" text.
            String hour = new SimpleDateFormat("HH", Locale.ENGLISH).format(new Date());
            if (Integer.valueOf(hour).intValue() <= 11) {
                this.ampmText.setText("AM");
            } else {
                this.ampmText.setText("PM");
            }
            this.ampmText.setVisibility(0);
            this.timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "hh:mm"));
        } else {
            this.ampmText.setVisibility(8);
            this.timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "HH:mm"));
        }

        // The week and date views are looked up again on every call rather than stored once in
        // initView.
        this.weekText = ((TextView) findViewById(com.fentedex.batterypro2018.R.id.week_text));
        this.weekText.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE", (PBApplication) this.activity.getApplication()));

        this.dateText = ((TextView) findViewById(com.fentedex.batterypro2018.R.id.date_text));
        this.dateText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));
    }

    /**
     * Puts the title, notifications button and action title back to 0 dp margins. The casts
     * require the title and notifications views to sit in a RelativeLayout and the action title in
     * a LinearLayout.
     */
    private void adjustLayoutMargins() {
        View titleView = findViewById(com.fentedex.batterypro2018.R.id.title_layout);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.topMargin = AppUtils2.dpToPx(getContext(), 0);
        titleParams.leftMargin = AppUtils2.dpToPx(getContext(), 0);
        titleView.setLayoutParams(titleParams);

        View messagesLayout = findViewById(com.fentedex.batterypro2018.R.id.messages);
        RelativeLayout.LayoutParams messagesParams = (RelativeLayout.LayoutParams) messagesLayout.getLayoutParams();
        messagesParams.topMargin = AppUtils2.dpToPx(getContext(), 0);
        messagesParams.rightMargin = AppUtils2.dpToPx(getContext(), 0);
        messagesLayout.setLayoutParams(messagesParams);

        View actionTitle = findViewById(com.fentedex.batterypro2018.R.id.action_title);
        LinearLayout.LayoutParams actionParams = (LinearLayout.LayoutParams) actionTitle.getLayoutParams();
        actionParams.leftMargin = AppUtils2.dpToPx(getContext(), 0);
        actionTitle.setLayoutParams(actionParams);
    }

    /**
     * Clears the container first, so only one card is shown at a time. Types 1, 2 and 4 fill in
     * their own background and texts; any other type keeps the layout's defaults. A tap on the
     * card opens the matching module and records the unlock time.
     */
    public void addModuleView(final ModuleCard moduleCard) {
        if (this.moduleContainer != null) {
            this.moduleContainer.removeAllViews();
        }
        // Inflated without a parent, so layout params are supplied when the view is added at the
        // end of this method.
        View itemView = ((LayoutInflater) getContext().getSystemService("layout_inflater"))
                .inflate(com.fentedex.batterypro2018.R.layout.item_quickcharging_module_new, null);
        View contentLayout = itemView.findViewById(com.fentedex.batterypro2018.R.id.content_layout);
        TextView titleView = (TextView) itemView.findViewById(com.fentedex.batterypro2018.R.id.title);
        TextView descView = (TextView) itemView.findViewById(com.fentedex.batterypro2018.R.id.content1_desc);
        TextView okBtn = (TextView) itemView.findViewById(com.fentedex.batterypro2018.R.id.ok_btn);
        switch (moduleCard.type) {
            case 1: {
                ProblemModuleInfo problemInfo = (ProblemModuleInfo) moduleCard;
                contentLayout.setBackgroundResource(com.fentedex.batterypro2018.R.drawable.app_save);
                titleView.setText(this.activity.getString(com.fentedex.batterypro2018.R.string.problem_found));
                descView.setText(this.activity.getString(com.fentedex.batterypro2018.R.string.main_page_consumption_apps,
                        Integer.valueOf(problemInfo.appCount)));
                okBtn.setText(this.activity.getString(com.fentedex.batterypro2018.R.string.fix_now));
                break;
            }
            case 2: {
                UsageModuleCard usageInfo = (UsageModuleCard) moduleCard;
                contentLayout.setBackgroundResource(com.fentedex.batterypro2018.R.drawable.app_usage);
                titleView.setText(this.activity.getString(com.fentedex.batterypro2018.R.string.usage_tag_c));
                // For 5 apps and a total of "3.71" this builds "5" plus the apps string, a
                // newline, the total label and "3.71mAh".
                descView.setText(new StringBuffer("").append(usageInfo.appCount)
                        .append(this.activity.getString(com.fentedex.batterypro2018.R.string.consumption_app_many))
                        .append("\n").append(this.activity.getString(com.fentedex.batterypro2018.R.string.consume_total))
                        .append(usageInfo.totalPower).append("mAh").toString());
                okBtn.setText(this.activity.getString(com.fentedex.batterypro2018.R.string.view_first_card));
                break;
            }
            case 4: {
                JunkModuleCard junkInfo = (JunkModuleCard) moduleCard;
                contentLayout.setBackgroundResource(com.fentedex.batterypro2018.R.drawable.junk_clean);
                titleView.setText(this.activity.getString(com.fentedex.batterypro2018.R.string.main_junksize_desc));
                // The resource string is passed through Html.fromHtml, so markup in it is rendered
                // rather than shown as text.
                descView.setText(Html.fromHtml(this.activity.getString(com.fentedex.batterypro2018.R.string.dialog_quit_jink_clean_content,
                        junkInfo.junkSize)));
                okBtn.setText(this.activity.getString(com.fentedex.batterypro2018.R.string.Clean_Up_Now));
                break;
            }
        }
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenLockDefault.this.openModuleWithSplash(moduleCard);
                try {
                    ScreenLockDefault.this.activity.batteryService.updateUnLockTime(1);
                } catch (Exception e) {
                }
            }
        });
        // -1 for both sizes makes the card fill the container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        this.moduleContainer.addView(itemView, params);
    }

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

    @Override
    public void onBatteryChanged(final Intent intent) {
        if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
            int scale = intent.getIntExtra("scale", 0);
            this.batteryLevel = (intent.getIntExtra("level", 100) * 100 / scale);
            this.batteryPercentText.setText(getContext().getString(com.fentedex.batterypro2018.R.string.current_capacity, new Object[]{getContext()
                    .getString(com.fentedex.batterypro2018.R.string.percent_s, this.batteryLevel + "")}));
            this.progressBar.setProgress(this.batteryLevel);

            // voltage may be reported in mV, in 10 mV steps or in V
            int voltageValue = intent.getIntExtra("voltage", 0);
            double voltage;
            // Example conversions: 4200 becomes 4.2, 420 becomes 4.2, and 4 stays 4.0.
            if (voltageValue < 1000) {
                if (voltageValue < 10) {
                    voltage = voltageValue / 1.0;
                } else {
                    voltage = voltageValue / 100.0;
                }
            } else {
                voltage = voltageValue / 1000.0;
            }
            this.voltage = voltage;
            // Capacity times level percent, truncated to tens. For example, a capacity of 2850 at
            // 57 percent gives 1624, which becomes 1620.
            this.remainingCapacity = ((int) BatteryUtils.getBatteryCapacity((PBApplication) this.activity.getApplication()));
            this.remainingCapacity = (this.batteryLevel * this.remainingCapacity / 100);
            this.remainingCapacity = (10 * (this.remainingCapacity / 10));
            int status = intent.getIntExtra("status", 1);
            // Status 2 or 5 counts as charging. Any other status clears the flag here and on the
            // activity.
            if ((status == 2) || (status == 5)) {
                isCharging = true;
                this.activity.isCharging = true;
            } else {
                isCharging = false;
                this.activity.isCharging = false;
            }
            int plugged = intent.getIntExtra("plugged", -1);
            // A plugged value of -1 means the extra was missing and forces not charging. AC sets
            // plugType 0. USB and wireless set 1. Any other value keeps the previous plugType and
            // the status-based charging flag.
            switch (plugged) {
                case -1:
                    isCharging = false;
                    this.activity.isCharging = false;
                    break;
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

            // Asks the service whether trickle charging has finished. If the service is null or
            // the call throws, it falls back to the stored "trickle_is_finish" flag (default
            // false), and any other error counts as not finished.
            boolean trickleFinished = false;
            try {
                if (this.activity.batteryService != null) {
                    try {
                        trickleFinished = this.activity.batteryService.getTrickleIsFinish();
                    } catch (Exception e) {
                        trickleFinished = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean("trickle_is_finish", false);
                    }
                } else {
                    trickleFinished = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean("trickle_is_finish", false);
                }
            } catch (Exception e) {
                trickleFinished = false;
            }
            // Below 80 percent uses stage 0, 80 to 99 uses stage 1, and 100 uses stage -1 with the
            // show stopped once trickle has finished. Otherwise 100 percent uses stage 2 with the
            // stored minutes. startChargingShow is called on each charging update and relies on
            // its id checks to avoid restarting.
            if (isCharging) {
                if (batteryLevel < 80) {
                    trickleTime = 0;
                    updateChargeState(0);
                    startChargingShow();
                } else if (batteryLevel < 100) {
                    trickleTime = 0;
                    updateChargeState(1);
                    startChargingShow();
                } else if (trickleFinished) {
                    updateChargeState(-1);
                    stopChargingShow();
                } else {
                    trickleTime = SharedPrefsUtils.getLocalStatShared(getContext()).getInt("trickle_TIME", 2);
                    updateChargeState(2);
                    startChargingShow();
                }

                // The recorded level is updated before the service call, so a call that throws is
                // not retried for the same level.
                if ((lastRecordedLevel != batteryLevel) && (getContext() != null)) {
                    if (this.activity.batteryService != null) {
                        try {
                            lastRecordedLevel = batteryLevel;
                            this.activity.batteryService.recordChargingPower(batteryLevel, isCharging);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else {
                updateChargeState(-1);
                stopChargingShow();
            }
            // This runs after updateChargeState, which may have just started the bar, so with the
            // screen off the bar always ends up stopped.
            if ((!isScreenOn) &&
                    (progressBar != null)) {
                progressBar.stopCharging();
            }
        } else if (intent.getAction().equals("android.intent.action.TIME_TICK")) {
            try {
                updateTimeDisplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("update_countdown_action".equals(intent.getAction())) {
            // Only the minute text changes here. The negative case is not mapped to "2" as in
            // stage 2, so -1 shows "-1".
            trickleTime = intent.getIntExtra("countdown_extra", 0);
            if ((trickleTime < 10) && (trickleTime >= 0)) {
                this.fullChargedMinuteText.setText("0" + trickleTime);
            } else {
                this.fullChargedMinuteText.setText(trickleTime + "");
            }
        } else if ("stop_trickle_action".equals(intent.getAction())) {
            // Switches the display to not charging, but leaves the charging show running.
            updateChargeState(-1);
        }
    }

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
     * Builds a junk card only when more than 20 MB is reported. For example, 31457280 bytes is 30
     * MB and gives "30MB"; exactly 20 MB gives no card. The card is shown through handler message
     * 2 rather than directly from this callback.
     */
    public void onEventAsync(JunkSizeEvent event) {
        long junkBytes = event.junkInfo.totalSize;
        if (junkBytes > 0) {
            float sizeMb = (float) junkBytes / 1048576.0F;
            if (sizeMb > 20.0F) {
                this.junkCard = new JunkModuleCard();
                this.junkCard.type = 4;
                this.junkCard.junkSize = ((int) sizeMb + "MB");
                this.handler.sendEmptyMessage(2);
            }
        }
    }

    public void onEventMainThread(ChargeEvent event) {
    }

    /**
     * Opens the splash screen with "to_module" equal to the card type for types 1 to 4. Any other
     * type starts nothing.
     */
    public void openModuleWithSplash(ModuleCard moduleCard) {
        Intent intent = new Intent(this.activity, SplashActivity.class);
        switch (moduleCard.type) {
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

    @Override
    public void setNotifyNum(int count) {
        if (count == 0) {
            this.messageNumText.setText("");
            this.messageNumText.setVisibility(8);
        } else {
            this.messageNumText.setText(count + "");
            this.messageNumText.setVisibility(0);
        }
    }

    @Override
    public void setOnNotifyClickListener(ScreenLockListener listener) {
        this.screenLockListener = listener;
        this.messagesView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenLockDefault.this.screenLockListener.gotoNotification();
            }
        });
    }

    /**
     * Only makes the LED view visible. The animation itself is started by startChargingShow.
     */
    public void showChargingShow() {
        if (this.flashLedView != null) {
            this.flashLedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the show type and id from preferences on every call, so a change made in the picker
     * takes effect on the next battery update. A "video" type plays the stored file. Other types
     * run an LED show for ids 8 to 10 or an animation for ids 20 to 23. Id -100 hides both views.
     * Errors are printed and leave the current state as it is.
     */
    public void startChargingShow() {
        try {
            String showType = SharedPrefsUtils.getLocalStatShared(getContext()).getString("charge_show_type_version_1", "");
            int id = SharedPrefsUtils.getLocalStatShared(getContext()).getInt("charge_show_id_version_1", -100);
            if ("video".equals(showType)) {
                adjustLayoutMargins();
                // A different stored id stops the old show first. The player object is then
                // reused, and its source is set again on every call.
                if (id != currentShowId) {
                    stopChargingShow();
                }
                currentShowId = id;
                if (this.videoPlayer == null) {
                    this.videoPlayer = new VideoPlayer();
                    this.videoPlayer.setDisplay(new SurfaceViewDisplay(this.liveView));
                }
                this.playerContainer.setVisibility(View.VISIBLE);
                try {
                    String path = ChargeShowFileUtil.getLocalFilePath(getContext(), id);
                    this.videoPlayer.setSource(path);
                    if (this.videoVoiceOpen) {
                        this.videoPlayer.OpenVolume();
                    } else {
                        this.videoPlayer.CloseVolume();
                    }
                    // Playback starts only while the activity is in the foreground. Otherwise the
                    // source and volume are set without playing.
                    if (this.activity.isForeground) {
                        this.videoPlayer.play();
                        this.videoPlayer.onResume();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.playerContainer.setVisibility(View.GONE);
                // Switching from a different show stops it before the id is checked below.
                if (currentShowId != id) {
                    stopChargingShow();
                }
                if (id == -100) {
                    if (this.flashLedView != null) {
                        this.flashLedView.setVisibility(View.INVISIBLE);
                    }
                    if (this.heartAnimLayout != null) {
                        this.heartAnimLayout.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
                if ((id == 8) || (id == 9) || (id == 10)) {
                    // The LED animation is started only when it is not already running, so
                    // repeated calls keep the current animation. Its view gets 16 dp margins, and
                    // 24 dp on the right for the notifications button. adjustLayoutMargins puts
                    // them back to 0 dp.
                    if ((this.flashLedView == null) || (!this.flashLedView.getAnimState())) {
                        currentShowId = id;
                        if (this.flashLedView != null) {
                            this.flashLedView.setVisibility(View.VISIBLE);
                            this.flashLedView.setFlashType(id);
                            this.flashLedView.startAnim();
                            View titleView = findViewById(com.fentedex.batterypro2018.R.id.title_layout);
                            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView
                                    .getLayoutParams();
                            titleParams.topMargin = AppUtils2.dpToPx(getContext(), 16);
                            titleParams.leftMargin = AppUtils2.dpToPx(getContext(), 16);
                            titleView.setLayoutParams(titleParams);

                            View messagesLayout = findViewById(com.fentedex.batterypro2018.R.id.messages);
                            RelativeLayout.LayoutParams messagesParams = (RelativeLayout.LayoutParams) messagesLayout
                                    .getLayoutParams();
                            messagesParams.topMargin = AppUtils2.dpToPx(getContext(), 16);
                            messagesParams.rightMargin = AppUtils2.dpToPx(getContext(), 24);
                            messagesLayout.setLayoutParams(messagesParams);

                            View actionTitle = findViewById(com.fentedex.batterypro2018.R.id.action_title);
                            LinearLayout.LayoutParams actionParams = (LinearLayout.LayoutParams) actionTitle
                                    .getLayoutParams();
                            actionParams.leftMargin = AppUtils2.dpToPx(getContext(), 16);
                            actionTitle.setLayoutParams(actionParams);
                        }
                    }
                } else if ((id == 23) && (currentShowId != id)) {
                    currentShowId = id;
                    this.flashLedView.setVisibility(View.GONE);
                    this.heartAnimLayout.setVisibility(View.VISIBLE);
                    this.heartAnimLayout.setAnimView(com.fentedex.batterypro2018.R.drawable.ic_anim_heart);
                    this.heartAnimLayout.startAnim();
                } else if ((id == 22) && (currentShowId != id)) {
                    currentShowId = id;
                    this.flashLedView.setVisibility(View.GONE);
                    this.heartAnimLayout.setVisibility(View.VISIBLE);
                    this.heartAnimLayout.setAnimView(com.fentedex.batterypro2018.R.drawable.ic_anim_kiss);
                    this.heartAnimLayout.startAnim();
                } else if ((id == 21) && (currentShowId != id)) {
                    currentShowId = id;
                    this.flashLedView.setVisibility(View.GONE);
                    this.heartAnimLayout.setAnimView(com.fentedex.batterypro2018.R.drawable.ic_anim_rose);
                    this.heartAnimLayout.setVisibility(View.VISIBLE);
                    this.heartAnimLayout.startAnim();
                } else if ((id == 20) && (currentShowId != id)) {
                    currentShowId = id;
                    this.flashLedView.setVisibility(View.GONE);
                    this.heartAnimLayout.setVisibility(View.VISIBLE);
                    this.heartAnimLayout.setAnimView(com.fentedex.batterypro2018.R.drawable.ic_anim_flower);
                    this.heartAnimLayout.startAnim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopChargeShow() {
        stopChargingShow();
    }

    /**
     * Stops whichever animation matches the show last started and clears that id, so the next
     * start runs it again. The video is only paused here; release and destoryVideo destroy
     * it.
     */
    public void stopChargingShow() {
        try {
            // The id is read before the reset so the matching view is stopped. The reset lets the
            // next startChargingShow start the same show again.
            int id = currentShowId;
            currentShowId = -100;
            if ((id == 22) || (id == 21) || (id == 20) || (id == 23)) {
                this.heartAnimLayout.stopAnim();
            } else if ((id == 8) || (id == 9) || (id == 10)) {
                if (this.flashLedView != null) {
                    this.flashLedView.setVisibility(View.INVISIBLE);
                    this.flashLedView.stopAnim();
                    adjustLayoutMargins();
                }
            }
            // The video is paused whatever the id was, as long as a player exists.
            if (this.videoPlayer != null) {
                this.videoPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateWhenScreenOn(int level) {
        // The usage card goes first, so a problem card, when there is one, is the card left shown.
        TaskScheduler.scheduleInQueue(todayPowerTask);
        TaskScheduler.scheduleInQueue(runningAppsTask);
        isCharging = true;
        isScreenOn = true;
        batteryLevel = level;
        // The percentage text and progress bar are updated before the stage, so the estimate in
        // updateChargeState uses the new batteryLevel.
        this.batteryPercentText.setText(getContext().getString(com.fentedex.batterypro2018.R.string.current_capacity, getContext().getString(com.fentedex.batterypro2018.R.string.percent_s, level + "")));
        this.progressBar.setProgress(level);

        if (level < 80) {
            trickleTime = 0;
            updateChargeState(0);
            this.progressBar.startCharging();
        } else if (level < 100) {
            trickleTime = 0;
            this.progressBar.startCharging();
            updateChargeState(1);
        } else {
            boolean trickleFinished = false;
            try {
                if (this.activity.batteryService != null) {
                    try {
                        trickleFinished = this.activity.batteryService.getTrickleIsFinish();
                    } catch (Exception e) {
                        trickleFinished = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean("trickle_is_finish", false);
                    }
                } else {
                    trickleFinished = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean("trickle_is_finish", false);
                }
            } catch (Exception e) {
                trickleFinished = false;
            }
            if (!trickleFinished) {
                trickleTime = SharedPrefsUtils.getLocalStatShared(getContext()).getInt("trickle_TIME", 2);
                updateChargeState(2);
            } else {
                updateChargeState(-1);
            }
            // At 100 percent the bar is stopped after updateChargeState, which may have just
            // started it in the trickle stage, so it ends up stopped either way.
            this.progressBar.stopCharging();
            updateTimeDisplay();
        }
    }

    @Override
    public void destoryVideo() {
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
    }

    @Override
    public void dismissSettingLayout() {
        // Hides the settings menu only when it is currently visible. hideSettingLayout below hides
        // it without checking.
        if ((this.settingLayout != null) && (this.settingLayout.getVisibility() == View.VISIBLE)) {
            this.settingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void getPriorityAd() {

    }

    @Override
    public void hideSettingLayout() {
        this.settingLayout.setVisibility(View.GONE);
    }

    @Override
    public void refreshAdOnPause() {

    }

    @Override
    public void refreshAdOnResume() {

    }

    @Override
    public void release() {
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
    }

    @Override
    public void request9tMode() {

    }

    @Override
    public void stop9tMode() {

    }
}
