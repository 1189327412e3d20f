/*
 * Shows a lock-screen style page while the device charges: a spinner view over a pulsing
 * background, the clock, the battery percentage, a time-to-full or time-left estimate, a
 * notification badge and one suggestion card. Two broadcast receivers drive it. screenReceiver
 * starts or stops the animation and re-registers batteryReceiver when the screen turns on.
 * batteryReceiver turns battery, clock, countdown and notification broadcasts into view updates.
 * Background tasks and an EventBus handler build suggestion cards and pass them to messageHandler
 * to show; the host activity's remote service supplies the whitelist, power and trickle data.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.ChargeShowActivity2;
import com.fentedex.batterypro2018.activity.SmartLockSettingActivity;
import com.fentedex.batterypro2018.activity.SplashActivity;
import com.fentedex.batterypro2018.activity.chargeFingerGyroscope.ChargeFingerGyroscopeActivity;
import com.fentedex.batterypro2018.bean.AppPowerBean;
import com.fentedex.batterypro2018.service.NotificationMonitorService;
import com.fentedex.batterypro2018.util.fontutil.FontIconDrawable;
import com.fentedex.batterypro2018.view.FingerGyroscopeView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 充电时显示的指尖陀螺锁屏界面
 */
public final class ChargeFingerFragment extends Fragment {
    /**
     * Pulsing background image; startGif scales and fades it, and stopGif hides it.
     */
    ImageView energyBgImg;
    private BatteryCallback batteryCallback;
    private View messagesView;
    /**
     * Whitelisted package names. runningAppTask fetches them once from the remote service and
     * reuses them on later runs; null means they have not been fetched yet.
     */
    private List<String> whiteListPkgNames;

    private float rotationSpeed = 0;

    private float lastRotation = 0;
    /**
     * Cards are built by the tasks and by onEventAsync, then read by messageHandler when it gets
     * the matching message code.
     */
    private JunkModuleCard junkModule;
    private UsageModuleCard usageModule;
    private TextView rotationSpeedText;
    private ValueAnimator gifAnimator;

    private long startTime = 0;

    private int remainingMah = 0;//会在获取电池信息的实现里面获取
    private ValueAnimator pulseAnimator;
    /**
     * 0 为 AC 充电，1 为 USB 或无线充电
     */
    private int plugType = 0;
    private ImageView smartSettingImg;
    private View settingLayout;
    private TextView settingText;
    private TextView chargeShowSettingText;
    /**
     * True while gifAnimator runs. It keeps startGif from building a second animator and stopGif
     * from cancelling one that is not running.
     */
    private boolean gifRunning = false;
    private TextView messageNumText;

    private View rootView;
    private boolean showAdButtonFlash;
    private RelativeLayout moduleContainer;
    private View titleLayout;
    private ProblemModuleInfo problemModule;
    private FingerGyroscopeView gyroscopeView;

    /**
     * The pattern "#" drops all fraction digits, so the spin speed shows as a whole number.
     */
    private DecimalFormat speedFormat = new DecimalFormat("#");
    private boolean hasLoaded = true;

    private int gifFrame = 0;
    private boolean gifPrepared = false;
    private TextView timeText = null;
    private TextView weekText = null;
    private TextView dateText = null;
    private TextView batteryPercentText = null;

    private boolean isFirstLoad = true;
    private long lastCountdownTime = 0;
    private boolean screenBoostRunning = false;

    /**
     * Level last sent to recordChargingPower; a battery broadcast with the same level is not
     * recorded again.
     */
    private int lastRecordedLevel = 0;
    private long lastUpdateTime = 0;
    private long lastSampleTime=0;
    private long lastCheckTime=0;

    private TextView fullChargedText;
    private TextView fullChargedHourText;
    private TextView fullChargedMinuteText;
    private TextView ampmText;

    //问题模块 使用情况模块 ，可以根据type的不同来确定用哪个
    public void addModuleView(ModuleCard card) {
        // Clears the container first, so at most one card is shown and the card from the latest
        // message wins. The card's type picks the background, title, text and button: 1 is a
        // problem card with the running-app count, 2 is a usage card with the app count and total
        // mAh, and 4 is a junk card with its size string. Any other type keeps the inflated
        // layout's defaults.
        if (moduleContainer != null) {
            moduleContainer.removeAllViews();
        }
        //card就是搜集到的信息，只需要检测到type就可以
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_quickcharging_module_new, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content1 = (TextView) view.findViewById(R.id.content1_desc);
        TextView okBtn = (TextView) view.findViewById(R.id.ok_btn);
        //通过传进来的card的type来决定如何设置view
        switch (card.type) {
            case 1:
                ProblemModuleInfo problemCard = (ProblemModuleInfo) card;
                view.setBackgroundResource(R.drawable.app_save);
                title.setText(this.getActivity().getString(R.string.problem_found));
                content1.setText(this.getActivity().getString(R.string.main_page_consumption_apps, problemCard.appCount));
                okBtn.setText(this.getActivity().getString(R.string.fix_now));
                break;
            case 2:
                UsageModuleCard usageCard = (UsageModuleCard) card;
                view.setBackgroundResource(R.drawable.app_usage);
                title.setText(this.getActivity().getString(R.string.usage_tag_c));
                // The text is the app count and its label, then a new line, the total label and
                // the total with "mAh"; appCount 5 and totalPower "12.34" end in "12.34mAh".
                String summary = new StringBuffer("")
                        .append(usageCard.appCount)
                        .append(this.getActivity().getString(R.string.consumption_app_many))
                        .append("\n")
                        .append(this.getActivity().getString(R.string.consume_total))
                        .append(usageCard.totalPower).append("mAh").toString();
                content1.setText(summary);
                okBtn.setText(this.getActivity().getString(R.string.view_first_card));
                break;
            case 4:
                JunkModuleCard junkCard = (JunkModuleCard) card;
                view.setBackgroundResource(R.drawable.junk_clean);
                title.setText(this.getActivity().getString(R.string.main_junksize_desc));
                // The junk size string, such as "30MB", is put into an HTML resource string, so
                // any markup in that resource is rendered.
                content1.setText(Html.fromHtml(this.getActivity().getString(R.string.dialog_quit_jink_clean_content, junkCard.junkSize)));
                okBtn.setText(this.getActivity().getString(R.string.Clean_Up_Now));
                break;
        }
        // A tap opens the card's module through the splash screen, then reports an unlock to the
        // remote service. A failure in that report is only printed, including when the host is not
        // a ChargeFingerGyroscopeActivity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModuleWithSplash(card);
                try {
                    ((ChargeFingerGyroscopeActivity) ChargeFingerFragment.this.getActivity()).remoteService.updateUnLockTime(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        moduleContainer.addView(view, layoutParams);
    }

    /**
     * 读取正在运行的应用数量，生成问题模块
     */
    private Runnable runningAppTask = new Runnable() {
        // Queued through TaskScheduler when the screen turns on. On the first run it polls every
        // 100 ms until the host activity's remote service is connected, then caches the whitelist;
        // later runs skip that wait. A card is built only when at least one running app is found,
        // and message code 0 hands it to messageHandler.
        @Override
        public void run() {
            try {
                if (whiteListPkgNames == null) {
                    try {
                        while (((ChargeFingerGyroscopeActivity) getActivity()).remoteService == null) {
                            SystemClock.sleep(100);
                        }
                        whiteListPkgNames = ((ChargeFingerGyroscopeActivity) getActivity()).remoteService.findAllWhiteListPkgName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Running apps are counted with the whitelist as it stands, which is still null if
                // fetching it threw.
                int size = RunningAppUtils.getRunningAppData(getActivity(), whiteListPkgNames).size();

                if (size > 0) {
                    problemModule = new ProblemModuleInfo();
                    problemModule.type = 1;
                    problemModule.appCount = size;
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
     * 读使用情况模块
     */

    private Runnable todayPowerTask = new Runnable() {
        // Builds the usage card from today's per-app power list. It runs only when the remote
        // service is already connected; unlike runningAppTask, it does not wait for it. Message
        // code 1 hands the card to messageHandler.
        @Override
        public void run() {
            try {
                if (((ChargeFingerGyroscopeActivity) getActivity()).remoteService != null) {
                    List<AppPowerBean> powerList = ((ChargeFingerGyroscopeActivity) getActivity()).remoteService.findTodayAppPower();
                    if (powerList != null) {
                        //保留两位小数
                        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
                        decimalFormat.applyPattern("0.00");
                        String total = "0.00";
                        double sumAMH = 0;
                        for (int i = 0; i < powerList.size(); i++) {
                            // Each app's usage is rounded to two decimals before summing, and a
                            // value that rounds to 0.00 counts as 0.01, so every listed app adds
                            // something. For example, 0.004 and 1.236 become 0.01 and 1.24, for a
                            // total of "1.25".
                            String mAHUnitStr = String.valueOf(decimalFormat.format(BatteryUtils.getmAHUnit(powerList.get(i).powerUsage)));
                            if (mAHUnitStr.equals("0.00")) {
                                mAHUnitStr = "0.01";
                            }
                            sumAMH += Double.valueOf(mAHUnitStr);
                        }
                        total = decimalFormat.format(sumAMH);
                        usageModule = new UsageModuleCard();
                        usageModule.type = 2;
                        //appCount是消耗电量app的数量
                        usageModule.appCount = powerList.size();
                        //totalMah是mAh字样前面的部分 类型为string
                        usageModule.totalPower = total;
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
     * 主线程
     */
    public Handler messageHandler = new Handler() {
        // Built without an explicit looper, so it binds to the looper of the thread that
        // constructs the fragment; task and EventBus results come here to touch views. Code 0
        // shows the problem card, 1 the usage card and 2 the junk card. Messages that arrive after
        // the activity is gone or finishing are dropped.
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            //msg.what里面已经包含了种类
            switch (msg.what) {
                case 0:
                    //如果有问题出现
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
     * Registers batteryReceiver for battery, minute-tick, screen-boost, notification-count and
     * trickle broadcasts once the host activity exists. screenReceiver later unregisters and
     * re-registers it as the screen turns off and on.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("com.fentedex.battery.ACTION_SCREEN_BOOST");
        intentFilter.addAction("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE");
        intentFilter.addAction("stop_trickle_action");
        intentFilter.addAction("update_countdown_action");
        LockScreenHelper.registerReceiver(getActivity(), batteryReceiver, intentFilter);
    }

    /**
     * Unregisters both receivers. Each call is wrapped on its own, so a receiver that is not
     * registered does not stop the other from being released. This is the method here that
     * releases screenReceiver.
     */
    public void cancelBroadcastReceiver() {
        if (getActivity() != null) {
            try {
                getActivity().unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
            }
            try {
                getActivity().unregisterReceiver(screenReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Hides the settings menu that a tap on the title layout opens.
     */
    public void colseSetting() {
        if (settingLayout != null) {
            settingLayout.setVisibility(View.GONE);
        }
    }

    public void getPriorityAd() {

    }

    /**
     * Registers with EventBus only if not already registered, so onEventAsync can get junk-size
     * events. It also registers screenReceiver for screen on and off. screenOn starts true, so
     * battery updates apply until a screen-off broadcast arrives.
     */
    @Override
    @SuppressLint("CutPasteId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showAdButtonFlash = AppUtils2.isShowAdButtonFlash(getActivity());
        screenOn = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        LockScreenHelper.registerReceiver(getActivity(), screenReceiver, filter);
    }

    /**
     * Inflates the page, resets per-view state and binds every view that the receivers and
     * handlers later write to. It loads the spinner image whose id is stored under
     * charge_show_id_version_1 (default -100). A failure there is printed and the rest of the
     * setup still runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PBApplication pbApplication = (PBApplication) getActivity().getApplication();
        rootView = inflater.inflate(R.layout.fragment_charge_finger, null);
        startTime = 0;
        gifPrepared = false;
        sessionCount = 0;
        rotationSpeedText = (TextView) rootView.findViewById(R.id.tv_rpm);
        gyroscopeView = (FingerGyroscopeView) rootView.findViewById(R.id.gv_gif);
        energyBgImg = (ImageView) rootView.findViewById(R.id.img_energy_bg);
        try {
            int id = SharedPrefsUtils.getLocalStatShared(getActivity()).getInt(
                    "charge_show_id_version_1", -100);
            String filePath = ChargeShowFileUtil.getLocalFilePath(getContext(), id);
            gyroscopeView.setGyBmp(BitmapFactory.decodeFile(filePath));
            gyroscopeView.startCircle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //陀螺转速变化
        gyroscopeView.setRotationSpeedListener(new FingerGyroscopeView.RotationSpeedListener() {
            @Override
            public void OnSpeedChange(float speed) {
                Message message = new Message();
                message.obj = speed;
                speedHandler.sendMessage(message);
            }
        });
        //所有的模块card都会被加到这里
        moduleContainer = (RelativeLayout) rootView.findViewById(R.id.module_container);
        getPriorityAd();
        // These flags let the window show over the keyguard, dismiss a non-secure keyguard and
        // hide the status bar.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registers this activity with the application as the current screen saver. onDestroy
        // clears it, but only while the activity is not finishing.
        pbApplication.setScreenSaverActivity(getActivity());
        // Trickle and countdown state start fresh for each new view, so an earlier view's
        // countdown is not carried over.
        trickleActive = false;
        isFirstLoad = true;
        screenBoostRunning = false;
        lastCountdownTime = 0;
        countdown = 0;
        gifFrame = 0;
        smartSettingImg = (ImageView) rootView.findViewById(R.id.smart_setting_img);
        FontIconDrawable iconDrawable = FontIconDrawable.inflate(getActivity(), R.xml.more_icon);
        iconDrawable.setTextColor(getActivity().getResources().getColor(R.color.battery_green_light));
        iconDrawable.setTextSize(AppUtils2.dpToPx(getActivity(), 24));
        smartSettingImg.setImageDrawable(iconDrawable);
        settingLayout = rootView.findViewById(R.id.setting_layout);
        settingText = (TextView) rootView.findViewById(R.id.setting_text);
        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SmartLockSettingActivity.class);
                    getActivity().startActivity(intent);
                    settingLayout.setVisibility(View.GONE);
                    try {
                        ((ChargeFingerGyroscopeActivity) getActivity()).remoteService.updateUnLockTime(1);
                    } catch (Exception e) {
                    }
                }
            }
        });
        //打开充电显示设置界面
        chargeShowSettingText = (TextView) rootView.findViewById(R.id.charge_show_setting_text);
        chargeShowSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    FlurryAgent.logEvent("SL_charging_show_setting_clicked");
                    Intent intent = new Intent(getActivity(), ChargeShowActivity2.class);
                    intent.putExtra("from", "quick_charging_page");
                    getActivity().startActivity(intent);
                    settingLayout.setVisibility(View.GONE);
                    try {
                        ((ChargeFingerGyroscopeActivity) getActivity()).remoteService.updateUnLockTime(1);
                    } catch (Exception e) {
                    }
                }
            }
        });
        titleLayout = rootView.findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the title toggles the settings menu between GONE and VISIBLE; any other
                // starting value, such as INVISIBLE, becomes GONE.
                settingLayout.setVisibility(settingLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });

        ampmText = (TextView) rootView.findViewById(R.id.ampm);
        batteryPercentText = (TextView) rootView.findViewById(R.id.battery_persentage);
        // Placeholder until the first battery broadcast arrives.
        batteryPercentText.setText("N/A");
        timeText = (TextView) rootView.findViewById(R.id.time_text);

        PBApplication mPBApplication = (PBApplication) getActivity().getApplication();
        // Same clock logic as refreshTime. An "HH" hour above 11 is PM: 11 gives AM, while 12 and
        // 13 give PM.
        if (mPBApplication.is12HourClockLocal()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH", Locale.ENGLISH);
            String time = dateFormat.format(new Date());

            if (Integer.valueOf(time) > 11) {
                ampmText.setText("PM");
            } else {
                ampmText.setText("AM");
            }
            ampmText.setVisibility(View.VISIBLE);
            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "hh:mm"));
        } else {
            ampmText.setVisibility(View.GONE);
            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "HH:mm"));
        }
        weekText = (TextView) rootView.findViewById(R.id.week_text);
        weekText.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE",
                (PBApplication) getActivity().getApplication()));
        dateText = (TextView) rootView.findViewById(R.id.date_text);
        dateText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));

        messagesView = rootView.findViewById(R.id.messages);
        // The notification entry is made visible only above SDK 18; otherwise it keeps the
        // layout's visibility.
        if (AndroidUtil.getAndroidSDKVersion() > 18) {
            messagesView.setVisibility(View.VISIBLE);
        }
        messageNumText = (TextView) rootView.findViewById(R.id.message_num);
        messagesView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (batteryCallback != null) {
                    batteryCallback.gotoNotification();
                }

            }
        });
        fullChargedHourText = (TextView) rootView.findViewById(R.id.text_full_charged_hour);
        fullChargedMinuteText = (TextView) rootView.findViewById(R.id.text_full_charged_minute);
        fullChargedText = (TextView) rootView.findViewById(R.id.full_charged_text);

        // Only batteryReceiver sets charging, and it is registered after this method, so on a
        // first creation this is false. When the view is recreated after a battery update, the
        // estimate and animation start at once.
        if (charging) {
            refreshChargeTime(0);
            startGif();
        }

        hasLoaded = false;


        // Same key as above, read again for the analytics call.
        int chargeShowId = SharedPrefsUtils.getLocalStatShared(getActivity()).getInt(
                "charge_show_id_version_1", -100);
        Analytics.flurryChargingShowMode(getActivity(), chargeShowId);
        return rootView;
    }

    /**
     * Unregisters batteryReceiver and clears the screen-saver registration only while the activity
     * is present and not finishing. The EventBus unregistration runs in every case.
     */
    @Override
    public void onDestroy() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                getActivity().unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
            }
            ((PBApplication) getActivity().getApplication()).setScreenSaverActivity(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 获取junk 模块
     */
    public void onEventAsync(JunkSizeEvent event) {
        // EventBus runs onEventAsync handlers on a background thread, so the card goes to
        // messageHandler with code 2 for display. Bytes become MB by dividing by 1024*1024, and
        // only junk above 20 MB makes a card: 31457280 bytes is 30.0 MB and shows as "30MB". The
        // int cast truncates, so 25.9 MB shows as "25MB".
        long junkBytes = event.junkInfo.totalSize;
        if (junkBytes > 0) {
            float junkSize = junkBytes / (1024 * 1024 * 1.0f);
            float dismiss_threshold = 20;
            if (junkSize > dismiss_threshold) {
                junkModule = new JunkModuleCard();
                junkModule.type = 4;
                junkModule.junkSize = (int) junkSize + "MB";
                messageHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * type picks what is shown. 0 and 1 show the time to full at the current level:
     * batteryReceiver uses 0 below 80% and 1 from 80% to 99%. 2 shows the trickle countdown, and
     * -1 shows the time left on battery. Any exception while formatting is printed and ends the
     * update.
     */
    private void refreshChargeTime(int type) {
        try {
            long timePerPercent = 0;
            long[] hms;
            switch (type) {
                case 0: //显示充满所需时间
                    fullChargedText.setText(R.string.full_charged_title1);
                    // The per-percent charge time depends on whether the charger is AC (plugType
                    // 0). The remaining time is (100 - level) times it, so level 70 gives 30 times
                    // the per-percent time.
                    timePerPercent = BatteryUtils.getChargingTimeForOnePercent(plugType == 0);
                    hms = AppUtils2.getHMStringByTime((100 - batteryLevel) * timePerPercent);
                    // Hours and minutes are zero-padded to two digits: 3 becomes "03" and 12 stays
                    // "12".
                    if (hms[0] < 10) {
                        fullChargedHourText.setText("0" + hms[0]);
                    } else {
                        fullChargedHourText.setText("" + hms[0]);
                    }
                    if (hms[1] < 10) {
                        // At level 100 the remaining time is 0; a minute value under ten then
                        // shows as 15 instead of being zero-padded.
                        if (batteryLevel == 100) {
                            fullChargedMinuteText.setText("15");
                        } else {
                            fullChargedMinuteText.setText("0" + hms[1]);
                        }
                    } else {
                        fullChargedMinuteText.setText("" + hms[1]);
                    }
                    break;
                case 1://显示充满所需时间
                    fullChargedText.setText(R.string.full_charged_title1);
                    timePerPercent = BatteryUtils.getChargingTimeForOnePercent(plugType == 0);
                    hms = AppUtils2.getHMStringByTime((100 - batteryLevel) * timePerPercent);
                    if (hms[0] < 10) {
                        fullChargedHourText.setText("0" + hms[0]);
                    } else {
                        fullChargedHourText.setText("" + hms[0]);
                    }
                    if (hms[1] < 10) {
                        fullChargedMinuteText.setText("0" + hms[1]);
                    } else {
                        fullChargedMinuteText.setText("" + hms[1]);
                    }
                    break;
                // Hours are fixed at 00 and the minutes show the countdown: 7 shows "07", 12 shows
                // "12" and a negative value shows "2".
                case 2://涓流充电倒计时
                    fullChargedText.setText(R.string.full_charged_title3);
                    fullChargedHourText.setText("00");
                    int countdown = this.countdown;
                    if (countdown < 10 && countdown >= 0) {
                        fullChargedMinuteText.setText("0" + String.valueOf(countdown));
                    } else {
                        if (countdown < 0) {
                            fullChargedMinuteText.setText("2");
                        } else {
                            fullChargedMinuteText.setText(String.valueOf(countdown));
                        }
                    }
                    break;
                case -1: //未在充电
                    fullChargedText.setText(R.string.quick_charge_title2);
                    //使用剩余电量
                    timePerPercent = BatteryUtils.getDisChargingTimeForOnePercent((PBApplication) getActivity().getApplication());
                    hms = AppUtils2.getHMStringByTime(batteryLevel * timePerPercent);
                    if (hms[0] < 10) {
                        fullChargedHourText.setText("0" + hms[0]);
                    } else {
                        fullChargedHourText.setText("" + hms[0]);
                    }
                    if (hms[1] < 10) {
                        fullChargedMinuteText.setText("0" + hms[1]);
                    } else {
                        fullChargedMinuteText.setText("" + hms[1]);
                    }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // The clock is refreshed on every resume, because minute ticks arrive only while
        // batteryReceiver is registered. When the permission checked by AppUtils is off, the badge
        // shows 1.
        super.onResume();
        FlurryAgent.logEvent("QuichChargePage");
        refreshTime();
        if (!AppUtils.isPermissionEnabled(getActivity())) {
            messageNumText.setVisibility(View.VISIBLE);
            messageNumText.setText("1");
        }

    }

    //刷新时间、星期和日期显示
    private void refreshTime() {
        // Looks up the clock views again from rootView before writing them, so onCreateView must
        // have run. It is called on resume and on each minute tick.
        timeText = (TextView) rootView.findViewById(R.id.time_text);
        PBApplication mPBApplication = (PBApplication) getActivity().getApplication();
        if (mPBApplication.is12HourClockLocal()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH", Locale.ENGLISH);
            String time = dateFormat.format(new Date());

            if (Integer.valueOf(time) > 11) {
                ampmText.setText("PM");
            } else {
                ampmText.setText("AM");
            }
            ampmText.setVisibility(View.VISIBLE);
            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "hh:mm"));
        } else {
            ampmText.setVisibility(View.GONE);
            timeText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "HH:mm"));
        }
        weekText = (TextView) rootView.findViewById(R.id.week_text);
        weekText.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE",
                (PBApplication) getActivity().getApplication()));
        dateText = (TextView) rootView.findViewById(R.id.date_text);
        dateText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));
    }

    /**
     * 通过 SplashActivity 打开卡片对应的模块
     */
    public void openModuleWithSplash(ModuleCard moduleCard) {
        // Passes the card type unchanged as the "to_module" extra for types 1 to 4; any other type
        // starts nothing.
        int module = -1;
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        switch (moduleCard.type) {

            case 1:
                module = 1;
                intent.putExtra("to_module", module);
                getActivity().startActivity(intent);
                return;
            case 2:

                module = 2;
                intent.putExtra("to_module", module);
                getActivity().startActivity(intent);
                return;
            case 3:
                module = 3;
                intent.putExtra("to_module", module);
                getActivity().startActivity(intent);
                return;
            case 4:

                module = 4;
                intent.putExtra("to_module", module);
                getActivity().startActivity(intent);
                return;
            default:
                return;
        }
    }

    /**
     * The callback receives taps on the notification entry; with none set, those taps do nothing.
     */
    public void setBatteryCallBack(BatteryCallback callBack) {
        this.batteryCallback = callBack;
    }

    public interface BatteryCallback {
        void gotoNotification();
    }

    /**
     * The spinner is told to rotate on every call, but the pulse animator is built only when none
     * is running. It scales the background from 0.1 to 1.3 every 1500 ms and repeats without end.
     */
    public void startGif() {
        gyroscopeView.startCircle();
        if (!gifRunning) {
            gifRunning = true;
            gifAnimator = ValueAnimator.ofFloat(0.1F, 1.3F);
            energyBgImg.setVisibility(View.INVISIBLE);
            energyBgImg.setScaleX(0.1f);
            energyBgImg.setScaleY(0.1f);
            gifAnimator.setDuration(1500);
            gifAnimator.setRepeatCount(-1);
            gifAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    energyBgImg.setScaleY(value);
                    energyBgImg.setScaleX(value);
                    // Alpha is capped at 0.3 and fades once the cycle passes 70%: fraction 0.5
                    // gives 0.3 and fraction 0.9 gives about 0.1.
                    float scaleFactor = 1.0F - animation.getAnimatedFraction();
                    float alpha = (float) Math.min(scaleFactor, 0.3);
                    energyBgImg.setAlpha(alpha);
                }
            });
            gifAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The image starts INVISIBLE at scale 0.1 and appears only when the animator
                    // starts, so it never shows at full size before the pulse begins.
                    energyBgImg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    energyBgImg.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            gifAnimator.start();
        }
    }

    //停止gif展示
    public void stopGif() {
        // Stops the spinner on every call. The animator is cancelled and the image hidden only
        // when one is running, and clearing gifRunning lets the next startGif build a new
        // animator.
        gyroscopeView.stopCircle();
        if (gifAnimator != null && gifRunning) {
            gifAnimator.cancel();
            energyBgImg.setVisibility(View.INVISIBLE);
            gifRunning = false;
        }
    }

    private int sessionCount = 0;
    private boolean screenOn = true;// 屏幕是否点亮

    /**
     * 接收屏幕开关广播
     */
    BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        // Screen off cancels the pulse animator, stops battery updates by unregistering
        // batteryReceiver and stops the animation. Screen on restarts the animation if the last
        // known state was charging, queues both card tasks and registers batteryReceiver again,
        // this time also for screen on and off.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
                if (pulseAnimator != null) {
                    pulseAnimator.cancel();
                }
                try {
                    getActivity().unregisterReceiver(batteryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopGif();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                if (charging) {
                    startGif();
                }
                screenOn = true;
                // The usage card goes first, so a problem card, when there is one, is the card left shown.
                TaskScheduler.scheduleInQueue(todayPowerTask);
                TaskScheduler.scheduleInQueue(runningAppTask);
                try {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                    intentFilter.addAction(Intent.ACTION_TIME_TICK);
                    intentFilter.addAction("com.fentedex.battery.ACTION_SCREEN_BOOST");
                    intentFilter.addAction("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE");
                    intentFilter.addAction("stop_trickle_action");
                    intentFilter.addAction("update_countdown_action");
                    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                    intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                    LockScreenHelper.registerReceiver(getActivity(), batteryReceiver, intentFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private int batteryLevel = 0;// 当前电量
    private boolean charging = false;// 当前是否充电状态
    private boolean timeReceived = false;
    private boolean trickleActive = false;// 是否处于涓流充电阶段
    private int countdown = 2;// 涓流充电倒计时

    /**
     * 用于获取电池百分比和充电状态的broadcastReceiver
     */
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // Ignores broadcasts once the activity is gone or finishing. A battery broadcast updates
        // the level, voltage, charge estimate, charging state and charger type, then picks the
        // estimate to show. The other actions update the clock, finish the page, set the
        // notification badge or update the trickle countdown.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int scale = intent.getIntExtra("scale", 0);
                int level = intent.getIntExtra("level", 100);
                // The level is scaled to a percent with integer division: level 45 of scale 50
                // gives 90.
                batteryLevel = level * 100 / scale;
                batteryPercentText.setText(getString(R.string.percent_s, "" + batteryLevel));
                int voltage = intent.getIntExtra("voltage", 0);
                // Voltage is turned into volts by its size: 4200 becomes 4.2, 420 becomes 4.2 and
                // 4 stays 4.0.
                if (voltage < 1000) {
                    if (voltage < 10) {
                        voltageVolts = voltage / 1.0d;
                    } else {
                        voltageVolts = voltage / 100.0d;
                    }

                } else {
                    voltageVolts = voltage / 1000.0d;

                }
                // Charge left is the full capacity times the percent, rounded down to a multiple
                // of 10: capacity 2815 at 47% gives 1323, then 1320.
                remainingMah = (int) BatteryUtils
                        .getBatteryCapacity((PBApplication) getActivity().getApplication());
                remainingMah = remainingMah * batteryLevel / 100;
                remainingMah = remainingMah / 10 * 10;
                int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN);
                // A full battery also counts as charging.
                if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
                        batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
                    charging = true;
                } else {
                    charging = false;
                }
                // A missing plug extra (-1) marks the device as not charging. AC maps to 0. USB
                // and 4, which is BatteryManager's wireless value, map to 1. Any other value keeps
                // the previous plugType.
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                if (plugged != -1) {
                    switch (plugged) {
                        case BatteryManager.BATTERY_PLUGGED_AC:
                            plugType = 0;
                            break;
                        case BatteryManager.BATTERY_PLUGGED_USB:
                            plugType = 1;
                        default:
                            break;
                    }
                    if (plugged == 4) {
                        plugType = 1;
                    }
                } else {
                    charging = false;
                }
                // Trickle completion comes from the remote service. When that call throws or the
                // service is absent, the stored trickle_is_finish flag is used instead, defaulting
                // to false.
                boolean isFinished = false;
                try {
                    if (((ChargeFingerGyroscopeActivity) getActivity()).remoteService != null) {
                        try {
                            isFinished = ((ChargeFingerGyroscopeActivity) getActivity()).remoteService
                                    .getTrickleIsFinish();
                        } catch (Exception e) {
                            isFinished = SharedPrefsUtils.getLocalStatShared(getActivity()).getBoolean("trickle_is_finish",
                                    false);
                        }
                    } else {
                        isFinished = SharedPrefsUtils.getLocalStatShared(getActivity()).getBoolean("trickle_is_finish", false);
                    }
                } catch (Exception e) {
                }

                // The estimate and animation change only while the screen is on; with the screen
                // off, control falls through to stopGif.
                if (screenOn) {
                    if (charging) {
                        if (batteryLevel < 80) {// 低于 80% 显示充满所需时间
                            trickleActive = false;
                            countdown = 0;
                            lastCountdownTime = 0;
                            refreshChargeTime(0);
                            startGif();
                        } else if (batteryLevel < 100) { // 80% 到 99% 显示充满所需时间
                            trickleActive = false;
                            countdown = 0;
                            lastCountdownTime = 0;
                            refreshChargeTime(1);
                            startGif();
                        } else if (isFinished) {
                            refreshChargeTime(-1);
                            stopGif();
                        } else { // 电量已满，显示涓流充电倒计时
                            // At 100% with trickle not finished, the countdown starts from the
                            // stored trickle_TIME value, or 2 if none is stored.
                            trickleActive = true;
                            countdown = SharedPrefsUtils.getLocalStatShared(context).getInt("trickle_TIME", 2);
                            refreshChargeTime(2);
                            startGif();
                        }

                        // Charging progress is recorded only when the level differs from the last
                        // recorded one and the service is connected. The return below skips
                        // stopGif, so the animation keeps running while charging.
                        if (lastRecordedLevel != batteryLevel && getActivity() != null && ((ChargeFingerGyroscopeActivity) getActivity()).remoteService != null) {
                            try {
                                lastRecordedLevel = batteryLevel;
                                ((ChargeFingerGyroscopeActivity) getActivity()).remoteService
                                        .recordChargingPower(batteryLevel, charging);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    } else {
                        // 充电未激活
                        refreshChargeTime(-1);
                    }
                }
                stopGif();
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                try {
                    refreshTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("com.fentedex.battery.ACTION_SCREEN_BOOST".equals(intent.getAction())) {
                // The screen-boost broadcast closes the host activity.
                getActivity().finish();
            } else if ("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE".equals(intent.getAction())) {
                // The badge shows how many notifications the monitor service holds and is hidden
                // when it holds none.
                if (NotificationMonitorService.notificationList.size() > 0) {
                    messageNumText.setVisibility(View.VISIBLE);
                    messageNumText.setText(String.valueOf(NotificationMonitorService.notificationList.size()));
                } else {
                    messageNumText.setVisibility(View.GONE);
                    messageNumText.setText("");
                }
            } else if ("update_countdown_action".equals(intent.getAction())) {
                // Stores the countdown from the broadcast and shows it as minutes, adding a
                // leading zero to 0 to 9. Unlike refreshChargeTime, negative values are shown as
                // they are.
                countdown = intent.getIntExtra("countdown_extra", 0);
                int countdown = ChargeFingerFragment.this.countdown;
                if (countdown < 10 && countdown >= 0) {
                    fullChargedMinuteText.setText("0" + String.valueOf(countdown));
                } else {
                    fullChargedMinuteText.setText(String.valueOf(countdown));
                }
            } else if ("stop_trickle_action".equals(intent.getAction())) {
                // Stopping the trickle switches the display to the on-battery estimate.
                refreshChargeTime(-1);
            }
        }
    };
    private double voltageVolts = 0;

    /**
     * Shows the spin speed sent by the spinner's listener. The value is multiplied by 1000,
     * divided by 180, stripped of its sign and shown without decimals, so -0.9 gives "5".
     */
    Handler speedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            float value = (float) msg.obj;
            float size = 180.0f;
            rotationSpeedText.setText(getString(R.string.rotate_speed,
                    speedFormat.format(Math.abs(value * 1000.0f / size))));
        }
    };
}
