/*
 * Runs the charging screen that is shown over the lock screen: a clock, the battery percentage, a
 * time estimate, a looping GIF and one suggestion card. Battery broadcasts set the charge state
 * and choose what the estimate means and whether the GIF plays. Screen-off stops battery updates
 * and the animation, and screen-on restarts them and queues background jobs. Those jobs build a
 * card and post a message to uiHandler, which puts the card on the main thread. onCreate registers
 * the screen receiver and EventBus, onCreateView binds every view, and onActivityCreated then
 * registers the battery receiver, whose handler writes to those views.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.fentedex.batterypro2018.activity.ChargeLightning.ChargeLightningActivity;
import com.fentedex.batterypro2018.activity.ChargeShowActivity2;
import com.fentedex.batterypro2018.activity.SmartLockSettingActivity;
import com.fentedex.batterypro2018.activity.SplashActivity;
import com.fentedex.batterypro2018.bean.AppPowerBean;
import com.fentedex.batterypro2018.service.NotificationMonitorService;
import com.fentedex.batterypro2018.util.fontutil.FontIconDrawable;
import com.fentedex.batterypro2018.view.GifView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment hosted by ChargeLightningActivity. Several paths cast getActivity() to that class to
 * reach its service, so another host would make those casts throw; most of them are inside try
 * blocks.
 */
public final class QuickChargeFragment extends Fragment {
    private List<String>        whiteListPkgNames;
    private TextView            hourText;
    private TextView            minuteText;
    private GifView             gifView;
    /**
     * Set from each battery-changed broadcast. onCreateView reads it, so a fragment whose view is
     * recreated while charging redraws the estimate and restarts the GIF straight away.
     */
    private boolean             isCharging                  = false;
    private int                 batteryPercent              = 0;                                                     // 当前电量百分比
    private int                 lastRecordedPercent         = 0;                                                     // 记录上一次电量百分比
    private TextView            batteryPercentText          = null;                                                  // 电量百分比控件
    private TextView            timeText                    = null;                                                  // 时间
    private TextView            ampmText;
    private TextView            weekText                    = null;                                                  // 星期几
    private TextView            dateText                    = null;                                                  // 月日
    private TextView            chargeStatusText;
    /**
     * Created on the thread that builds the fragment, normally the main thread, so handleMessage
     * runs there and may touch views. Background runnables and the EventBus handler post here
     * instead of editing views directly.
     */
    public Handler              uiHandler                   = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message can arrive after the activity has started finishing. Building a card then
            // would inflate views into a dying screen, so it is dropped.
            if (getActivity() == null || getActivity().isFinishing())
                return;
            // The message code picks which stored card is shown: 0 is the running-app card, 1 is
            // today's usage card and 2 is the junk card. Each card field is assigned before its
            // code is sent.
            switch (msg.what) {
                case 0:
                    addModuleView(runningAppCard);
                    break;
                case 1:
                    addModuleView(todayPowerCard);
                    break;
                case 2:
                    addModuleView(junkCard);
                    break;
                default:
                    break;
            }
        }
    };
    private View                messagesView;
    /**
     * EventBus handler run off the main thread, as the onEventAsync name means in EventBus. It
     * only builds the junk card and hands it to uiHandler. It makes no view calls, since those are
     * not allowed from this thread.
     */
    public final void onEventAsync(final JunkSizeEvent junkSizeEvent) {
        final long   size   = junkSizeEvent.junkInfo.totalSize;

        // Converts bytes to megabytes as a float. For example, 31457280 bytes gives 31457280 /
        // 1048576 = 30.0.
        float mb = size / (1024f * 1024);
        // Below the 20 MB threshold no card is made. With 30.0 MB the card text becomes "30MB",
        // because the cast to int drops any fraction.
        if (size > 0 && mb > 20) {
            junkCard        = new JunkModuleCard();
            junkCard.type   = 4;
            junkCard.junkSize = (int) mb + "MB";
            uiHandler.sendEmptyMessage(2);
        }
    }

    private int                 plugType                    = 0;                                                     // 充电类型（0：电源充电；1：usb/无线充电）
    /**
     * True while a full battery is in the trickle phase, that is state 2 of showChargeState. Any
     * reading below 100% clears it.
     */
    private boolean             isTrickling                 = false;
    private View                rootView;
    private UsageModuleCard     todayPowerCard;
    /**
     * This holds the trickle countdown shown in the minute slot. onCreateView resets it to 0, and
     * the trickle branch of the battery receiver reloads it from preferences.
     */
    private int                 countdownSeconds            = 2; // 倒计时秒
    private float               lastFloatValue              = 0;
    private float               lastFloatValue2             = 0;
    private RelativeLayout      moduleContainer;
    private View                settingLayout;
    private TextView            settingText;
    private ImageView           smartSettingImg;
    private TextView            chargeShowSettingText;
    private View                titleLayout;
    private boolean             firstRun                    = true;
    private long                lastTimestamp               = 0;
    private boolean             isScreenBoosted             = false;
    private boolean             isNotified                  = false;
    /**
     * Charge left in the battery: design capacity scaled by the percentage and rounded down to a
     * multiple of ten. It is recomputed on each battery-changed broadcast.
     */
    private int                 estimatedCapacity           = 0;
    /**
     * Battery voltage in volts. The broadcast can report millivolts or a smaller unit, and the
     * receiver scales each case to volts.
     */
    private double              batteryVoltage              = 0;
    private TextView            messageNumText;
    private boolean             isChargeShown               = true;
    private int                  chargeState                 = 0;
    private ProblemModuleInfo    runningAppCard;    // 应用数
    private boolean              showAdButtonFlash;

    private BatteryCallback batteryCallback;
    private boolean         isGifStarted = false;
    private int             gifFrame     =0;

    /**
     * Background job that counts running apps outside the whitelist and, when there is at least
     * one, sends message 0 to show the problem card. The whitelist is fetched once and cached in
     * whiteListPkgNames for later runs.
     */
    private Runnable runningAppRunnable     = new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {
                                                        
                                                        // Only the first run fetches the whitelist. If
                                                        // fetching fails the field stays null, and the next
                                                        // run tries again.
                                                        if (whiteListPkgNames == null) {
                                                            try {
                                                                // Waits in 100 ms steps until the host activity's
                                                                // service is connected. This blocks only the worker
                                                                // thread the task runs on, never the main thread.
                                                                while (((ChargeLightningActivity) getActivity()).service == null) {
                                                                    SystemClock.sleep(100);
                                                                }
                                                                whiteListPkgNames = ((ChargeLightningActivity) getActivity()).service
                                                                        .findAllWhiteListPkgName();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        // RunningAppUtils does the app scan with the
                                                        // whitelist as the exclusion list. A null list
                                                        // (failed fetch) is passed as it is.
                                                        final List<?> mRunningAppList = RunningAppUtils
                                                                .getRunningAppData(getActivity(), whiteListPkgNames);
                                                        
                                                        int count = mRunningAppList.size();
                                                        
                                                        // With no running apps, no message is sent, so the
                                                        // container keeps whatever card it had.
                                                        if (count > 0) {
                                                            runningAppCard        = new ProblemModuleInfo();
                                                            runningAppCard.type   = 1;
                                                            runningAppCard.appCount = count;
                                                            Message msg = new Message();
                                                            msg.what = 0;
                                                            uiHandler.sendMessage(msg);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            };
    /**
     * Background job that sums today's per-app power use into the usage card and sends message 1.
     * It does nothing when the activity's service is not connected yet or returns no list.
     */
    private Runnable                    todayPowerRunnable  = new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {
                                                        
                                                        // When the service is not ready there is no waiting
                                                        // here, unlike the running-app job. The usage card
                                                        // is then skipped until the next screen-on.
                                                        if (((ChargeLightningActivity) getActivity()).service != null) {
                                                            List<AppPowerBean> mList = ((ChargeLightningActivity) getActivity()).service
                                                                    .findTodayAppPower();
                                                            if (mList != null) {
                                                                todayPowerCard        = new UsageModuleCard();
                                                                todayPowerCard.type   = 2;
                                                                todayPowerCard.appCount = mList.size();
                                                                double count = 0;
                                                                // The English locale keeps the decimal separator a
                                                                // dot. Double.valueOf below needs that to parse the
                                                                // formatted strings.
                                                                DecimalFormat format = (DecimalFormat) NumberFormat
                                                                        .getInstance(Locale.ENGLISH);
                                                                format.applyPattern("0.00");
                                                                for (int i = 0; i < mList.size(); i++) {
                                                                    String value = String.valueOf(format.format(BatteryUtils
                                                                            .getmAHUnit(mList.get(i).powerUsage)));
                                                                    // Each app counts for at least 0.01 mAh. A use that
                                                                    // rounds to "0.00", such as 0.004, adds 0.01, so
                                                                    // three tiny apps still total "0.03".
                                                                    if (value.equals("0.00"))
                                                                        value = "0.01";
                                                                    count += Double.valueOf(value);
                                                                }
                                                                // Sum is formatted with the same two-decimal
                                                                // pattern, for example 12.5 + 0.01 gives "12.51".
                                                                todayPowerCard.totalPower = format.format(count);
                                                                Message msg = new Message();
                                                                msg.what = 1;
                                                                
                                                                uiHandler.sendMessage(msg);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            };
    private boolean             screenOn                    = true;
    private JunkModuleCard      junkCard;
    
    private long startTimeX = 0;
    private long startTimeY = 0;
    private long startTimeZ = 0;
    private long startTimeW = 0;

    /**
     * Refreshes the clock, weekday and date. It runs on resume and on each time-tick broadcast,
     * and it looks the views up again from rootView each call. It needs ampmText, which
     * onCreateView binds.
     */
    private void updateTime() {
        timeText = (TextView) rootView.findViewById(R.id.time_text);
        
        // The 12-hour choice comes from the application object, and it sets both the AM/PM label
        // and the hh or HH pattern.
        if (((PBApplication) getActivity().getApplication()).is12HourClockLocal()) {
            SimpleDateFormat formatter2 = new SimpleDateFormat("HH", Locale.ENGLISH);
            Date date = new Date();
            // The AM/PM label comes from the 24-hour hour. 00 to 11 give AM, and 12 to 23 give PM,
            // so noon shows PM.
            if (Integer.valueOf(formatter2.format(date)) > 11) {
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
     * Fills the status title and the hour and minute slots for one of four states: -1 means not
     * charging or trickle done, 0 means below 80%, 1 means 80 to 99%, and 2 means trickle at 100%.
     * Exceptions are printed and swallowed, so a failed lookup leaves the old text.
     */
    private void showChargeState(int stateIndex) {

        try {
            switch (stateIndex) {
                case -1://充电结束
                {
                    chargeStatusText.setText(R.string.quick_charge_title2);
                    // Discharge estimate: time per percent times the current percent. For example,
                    // a per-percent time worth 6 minutes at 50% gives 300 minutes, which is shown
                    // as 05 and 00.
                    long singlePercentTime = BatteryUtils.getDisChargingTimeForOnePercent((PBApplication) getActivity()
                            .getApplication());

                    long disCharingTime = singlePercentTime * batteryPercent;
                    long[] tmp = AppUtils2.getHMStringByTime(disCharingTime);
                    // Hours and minutes are zero-padded to two digits, so 7 shows as "07" and 12
                    // as "12".
                    if (tmp[0] < 10) {
                        hourText.setText("0" + tmp[0]);
                    } else
                        hourText.setText("" + tmp[0]);
                    if (tmp[1] < 10)
                        minuteText.setText("0" + tmp[1]);
                    else
                        minuteText.setText("" + tmp[1]);
                    break;
                }
                case 0://普通充电
                {
                    chargeStatusText.setText(R.string.full_charged_title1);
                    // 充满需要的总时间
                    long chargePercentTime = plugType == 0 ? BatteryUtils.getChargingTimeForOnePercent(true)
                            : BatteryUtils.getChargingTimeForOnePercent(false);
                    // Time to full: per-percent charge time times the percent still missing. AC
                    // (plugType 0) and USB or wireless (1) use different rates. At 45%, 55 steps
                    // are counted.
                    long chargingTime = chargePercentTime * (100 - batteryPercent);
                    long[] tmp = AppUtils2.getHMStringByTime(chargingTime);
                    if (tmp[0] < 10) {
                        hourText.setText("0" + tmp[0]);
                    } else
                        hourText.setText("" + tmp[0]);
                    if (tmp[1] < 10) {
                        // At exactly 100% the remaining time is zero, so the minute slot would
                        // read "00". This branch shows "15" in its place.
                        if (batteryPercent == 100) {
                            minuteText.setText("15");
                        } else {
                            minuteText.setText("0" + tmp[1]);
                        }
                    } else {
                        minuteText.setText("" + tmp[1]);
                    }
                    break;
                }
                case 1://电量80%~99%充电
                {
                    chargeStatusText.setText(R.string.full_charged_title1);

                    long chargePercentTime = plugType == 0 ? BatteryUtils.getChargingTimeForOnePercent(true)
                            : BatteryUtils.getChargingTimeForOnePercent(false);
                    // Same rate and remaining-percent formula as state 0. The difference is that
                    // 100% cannot reach here, because the receiver sends only 80 to 99% to this
                    // state.
                    long chargingTime = chargePercentTime * (100 - batteryPercent);
                    long[] tmp = AppUtils2.getHMStringByTime(chargingTime);
                    if (tmp[0] < 10) {
                        hourText.setText("0" + tmp[0]);
                    } else
                        hourText.setText("" + tmp[0]);
                    if (tmp[1] < 10) {
                        minuteText.setText("0" + tmp[1]);
                    } else
                        minuteText.setText("" + tmp[1]);
                    break;
                }
                case 2://偷电
                {
                    chargeStatusText.setText(R.string.full_charged_title3);
                    hourText.setText("00");
                    // In the trickle state the hour slot is fixed at "00" and the minute slot
                    // shows the countdown. 0 to 9 are padded, so 5 shows as "05", and a negative
                    // value shows "2".
                    int seconds =   countdownSeconds;
                    if (seconds < 10 && seconds>=0){
                        minuteText.setText("0" + String.valueOf(seconds));
                    }else if (seconds<0){
                        minuteText.setText("2" );
                    } else{
                        minuteText.setText(String.valueOf(seconds));
                    }
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows one suggestion card, built from the card's type, in moduleContainer. It must run on
     * the main thread, which uiHandler ensures, and after onCreateView has bound moduleContainer.
     */
    public final void addModuleView(final ModuleCard card) {
        if (moduleContainer != null) {
            // Clearing first keeps a single card on screen. The last card to arrive replaces any
            // earlier one.
            moduleContainer.removeAllViews();
        }
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.item_quickcharging_module_new, null);
        View contentLayout = contentView.findViewById(R.id.content_layout);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        TextView desc = (TextView) contentView.findViewById(R.id.content1_desc);
        TextView updBtn = (TextView) contentView.findViewById(R.id.ok_btn);
        // Type 1 is the running-app card, 2 the usage card and 4 the junk card. Each cast matches
        // the card class the sender built for that type, and any other type leaves the layout's
        // default text.
        switch (card.type) {
            case 1:
                ProblemModuleInfo ramCard        = (ProblemModuleInfo) card;
                contentLayout.setBackgroundResource(R.drawable.app_save);
                title.setText(getActivity().getString(R.string.problem_found));
                desc.setText(
                        getActivity().getString(R.string.main_page_consumption_apps, ramCard.appCount));
                updBtn.setText(getActivity().getString(R.string.fix_now));
                break;
            case 2:

                UsageModuleCard tpCard   = (UsageModuleCard) card;
                contentLayout.setBackgroundResource(R.drawable.app_usage);
                title.setText(getActivity().getString(R.string.usage_tag_c));
                // Usage text puts the count and a label on one line and the total with an "mAh"
                // suffix on the next. For example, 5 apps and "12.51" gives two lines ending in
                // "12.51mAh".
                desc.setText(new StringBuffer("").append(tpCard.appCount).append(getActivity().getString(R.string.consumption_app_many))
                        .append("\n").append(getActivity().getString(R.string.consume_total)).append(tpCard.totalPower).append("mAh").toString());
                updBtn.setText(getActivity().getString(R.string.view_first_card));

                break;
            case 4:
                JunkModuleCard junkCard     = (JunkModuleCard) card;
                contentLayout.setBackgroundResource(R.drawable.junk_clean);
                title.setText(getActivity().getString(R.string.main_junksize_desc));
                String content = getActivity()
                        .getString(R.string.dialog_quit_jink_clean_content, junkCard.junkSize);
                // The junk text resource is read as HTML, so markup in the string is rendered
                // rather than shown as text.
                desc.setText(Html.fromHtml(content));
                updBtn.setText(getActivity().getString(R.string.Clean_Up_Now));
                break;


        }

        // Tapping the card opens the matching module through the splash screen. It then tells the
        // service that the user interacted; the exception is caught because the service may not be
        // connected.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                openModuleWithSplash(card);

                try {
                    ((ChargeLightningActivity) getActivity()).service.updateUnLockTime(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        moduleContainer.addView(contentView, params);
    }
    
    /**
     * Unregisters both receivers. Android throws IllegalArgumentException when a receiver is not
     * registered, so each call has its own catch, and a failure on one does not skip the other.
     */
    public final void cancelBroadcastReceiver() {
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
     * Hides the settings popup that the title bar toggles. It is safe to call before the view
     * exists because of the null check.
     */
    public final void colseSetting() {
        if (settingLayout != null) {
            settingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Registers the battery receiver after onCreateView has bound the views its handler writes to.
     * The same actions are registered again on screen-on, together with the screen actions.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 注册充电广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("com.fentedex.battery.ACTION_SCREEN_BOOST");
        filter.addAction("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE");
        filter.addAction("stop_trickle_action");
        filter.addAction("update_countdown_action");
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state usually
        // arrives right after registering, without waiting for a change.
        LockScreenHelper.registerReceiver(getActivity(), batteryReceiver, filter);

    }

    /**
     * Registers for EventBus events and for screen on/off broadcasts for the fragment's whole
     * life, separately from the battery receiver. The battery receiver is registered and dropped
     * many times as the screen turns on and off.
     */
    @SuppressLint("CutPasteId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids a second registration if onCreate runs again on the same
        // instance, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showAdButtonFlash = AppUtils2.isShowAdButtonFlash(getActivity());
        screenOn = true;
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        LockScreenHelper.registerReceiver(getActivity(), screenReceiver, screenFilter);
    }

    /**
     * Inflates the layout, binds every view the receivers and handlers use, and wires the settings
     * and notification taps. Fields that track trickle and timing state are reset here, so each
     * new view starts from a fresh charging state.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        PBApplication app = (PBApplication) getActivity().getApplication();

        rootView = inflater.inflate(R.layout.fragment_lightning_charge, null);
        startTimeX = 0;
        isGifStarted = false;
        gifFrame = 0;
        gifView = (GifView) rootView.findViewById(R.id.gv_gif);

        try {
            // The saved charge-show id selects the GIF file. Any failure to read or resolve it is
            // caught, and the GIF view keeps its default content.
            int chargeshowid = SharedPrefsUtils.getLocalStatShared(getActivity()).getInt("charge_show_id_version_1", -100);
            String path = ChargeShowFileUtil.getLocalFilePath(getActivity(), chargeshowid);
            gifView.setGifPath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    FlurryAgent.logEvent("SL_lightning_gif_click");
                    Intent intent = new Intent(getActivity(), ChargeShowActivity2.class);
                    intent.putExtra("from", "quick_charging_page");
                    getActivity().startActivity(intent);
                    try {
                        ((ChargeLightningActivity) getActivity()).service.updateUnLockTime(1);
                    } catch (Exception e) {

                    }
                }
            }
        });
        
        moduleContainer = (RelativeLayout) rootView.findViewById(R.id.module_container);
        // These window flags let the screen show over the keyguard and dismiss it, full screen, so
        // the activity can act as a lock-screen replacement.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        app.setScreenSaverActivity(getActivity());
        // 初始化数据

        isTrickling = false;
        // Reset of the per-view charging state. countdownSeconds goes to 0 here even though its
        // field starts at 2.
        firstRun = true;
        isScreenBoosted = false;
        lastTimestamp = 0;
        countdownSeconds = 0;
        chargeState = 0;
        smartSettingImg = (ImageView) rootView.findViewById(R.id.smart_setting_img);
        FontIconDrawable drawable = FontIconDrawable.inflate(getActivity(), R.xml.more_icon);
        drawable.setTextColor(getActivity().getResources().getColor(R.color.battery_green_light));
        drawable.setTextSize(AppUtils2.dpToPx(getActivity(), 24));
        smartSettingImg.setImageDrawable(drawable);
        settingLayout = rootView.findViewById(R.id.setting_layout);
        settingText = (TextView) rootView.findViewById(R.id.setting_text);
        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SmartLockSettingActivity.class);
                    getActivity().startActivity(intent);
                    settingLayout.setVisibility(View.GONE);
                    try {
                        ((ChargeLightningActivity) getActivity()).service.updateUnLockTime(1);
                    } catch (Exception e) {

                    }
                }
            }
        });
        chargeShowSettingText = (TextView) rootView.findViewById(R.id.charge_show_setting_text);
        chargeShowSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    FlurryAgent.logEvent("SL_charging_show_setting_clicked");
                    Intent intent = new Intent(getActivity(), ChargeShowActivity2.class);
                    intent.putExtra("from", "quick_charging_page");
                    getActivity().startActivity(intent);
                    settingLayout.setVisibility(View.GONE);
                    try {
                        ((ChargeLightningActivity) getActivity()).service.updateUnLockTime(1);
                    } catch (Exception e) {

                    }
                }
            }
        });
        titleLayout = rootView.findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar toggles the settings popup. The popup's items and colseSetting
                // hide it again.
                settingLayout.setVisibility(settingLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        ampmText = (TextView) rootView.findViewById(R.id.ampm);
        batteryPercentText = (TextView) rootView.findViewById(R.id.battery_persentage);
        // Placeholder percentage until the first battery broadcast replaces it.
        batteryPercentText.setText(getString(R.string.current_capacity, "N/A"));
        // 设置时间日期
        timeText = (TextView) rootView.findViewById(R.id.time_text);
        
        // Same clock logic as updateTime, run here so the clock is filled before the first resume.
        if (((PBApplication) getActivity().getApplication()).is12HourClockLocal()) {
            SimpleDateFormat formatter2 = new SimpleDateFormat("HH", Locale.ENGLISH);
            Date date = new Date();
            if (Integer.valueOf(formatter2.format(date)) > 11) {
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
        
        messagesView             = rootView.findViewById(R.id.messages);
        // The messages entry is shown only above SDK 18, the level that added
        // NotificationListenerService. The notification count for it comes from that service's
        // broadcast.
        if (AndroidUtil.getAndroidSDKVersion() > 18) {
            messagesView.setVisibility(View.VISIBLE);
        }
        
        messageNumText = (TextView) rootView.findViewById(R.id.message_num);
        messagesView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (batteryCallback != null) {
                    batteryCallback.gotoNotification();
                }
            }
        });
        
        hourText           = (TextView) rootView.findViewById(R.id.text_full_charged_hour);
        minuteText         = (TextView) rootView.findViewById(R.id.text_full_charged_minute);
        chargeStatusText   = (TextView) rootView.findViewById(R.id.full_charged_text);
        // isCharging is still true from an earlier broadcast when only the view is recreated. The
        // estimate and GIF are then restored without waiting for the next battery broadcast.
        if (isCharging) {
            showChargeState(0);
            startGif();
        }
        isChargeShown = false;
        // Logs the selected charge-show mode. -100 is what the preference read returns when no id
        // was saved.
        int chargeshowid = SharedPrefsUtils.getLocalStatShared(getActivity()).getInt("charge_show_id_version_1", -100);
        Analytics.flurryChargingShowMode(getActivity(), chargeshowid);
        return rootView;
    }
    
    /**
     * Drops the battery receiver and clears the application's screen-saver activity only while the
     * host is not finishing. EventBus is left in all cases so this fragment receives no more
     * events.
     */
    @Override
    public final void onDestroy() {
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
    
    @Override
    public final void onPause() {
        super.onPause();
    }
    /**
     * Refreshes the clock, since time ticks are missed while paused. When notification access is
     * off, it puts "1" on the message badge as a prompt to enable it.
     */
    @Override
    public final void onResume() {
        super.onResume();
        FlurryAgent.logEvent("QuichChargePage");
        updateTime();
        
        if (!AppUtils.isPermissionEnabled(getActivity())) {
            messageNumText.setVisibility(View.VISIBLE);
            messageNumText.setText("1");
        }
    }

    /**
     * Pauses battery updates and the animation while the screen is off, and resumes both when it
     * turns on. It is registered in onCreate and stays registered separately from batteryReceiver.
     */
    BroadcastReceiver   screenReceiver              = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off: any animation is cancelled, battery broadcasts are unregistered so no
            // text or GIF work runs while nobody can see it, and the GIF is stopped.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) { // 锁屏
                screenOn = false;
                if (animator != null){
                    animator.cancel();
                }
                try {
                    getActivity().unregisterReceiver(batteryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopGif();
            }
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // The GIF restarts only if the last known state was charging. The next battery
                // broadcast can still change this.
                if (isCharging) {
                    startGif();
                }
                screenOn = true;
                // The usage card goes first, so a problem card, when there is one, is the card left shown.
                TaskScheduler.scheduleInQueue(todayPowerRunnable);
                // Both jobs run off the main thread and report back through uiHandler. Each card
                // they deliver replaces the one before it in moduleContainer.
                TaskScheduler.scheduleInQueue(runningAppRunnable);
                try {
                    // Re-registers the battery receiver, which gets the current sticky battery
                    // state again. This refreshes the percentage and estimate as soon as the
                    // screen is back.
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                    filter.addAction(Intent.ACTION_TIME_TICK);
                    filter.addAction("com.fentedex.battery.ACTION_SCREEN_BOOST");
                    filter.addAction("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE");
                    filter.addAction("stop_trickle_action");
                    filter.addAction("update_countdown_action");
                    filter.addAction(Intent.ACTION_SCREEN_OFF);
                    filter.addAction(Intent.ACTION_SCREEN_ON);
                    LockScreenHelper.registerReceiver(getActivity(), batteryReceiver, filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Main state machine for the charging screen. It handles battery changes, time ticks, the
     * finish request from the screen-boost action, notification counts, and the trickle countdown
     * and stop actions. Each branch writes to views bound in onCreateView.
     */
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive while the host is finishing. Returning early avoids getString
            // and view work on a dead screen.
            if (getActivity() == null || getActivity().isFinishing())
                return;
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int scale = intent.getIntExtra("scale", 0);
                int level = intent.getIntExtra("level", 100);
                // Converts level and scale to a percentage. For example, level 45 with scale 100
                // gives 45, and level 90 with scale 200 also gives 45.
                batteryPercent = level * 100 / scale;
                batteryPercentText.setText(getString(R.string.current_capacity,
                        getString(R.string.percent_s, batteryPercent + "")));

                int mV = intent.getIntExtra("voltage", 0);
                // Chooses a divisor by size: 4200 mV gives 4.2, a value of 420 is divided by 100
                // to 4.2, and a single-digit value such as 4 is kept as 4.0.
                batteryVoltage = mV / (mV < 1000 ? (mV < 10 ? 1.0d : 100d) : 1000d);
                
                estimatedCapacity = (int) BatteryUtils.getBatteryCapacity((PBApplication) getActivity().getApplication());

                // Scales design capacity by the charge level and then drops the last digit. For
                // example, 3100 mAh at 47% gives 1457, which becomes 1450.
                estimatedCapacity = estimatedCapacity * batteryPercent / 100;
                estimatedCapacity = estimatedCapacity / 10 * 10;
                // 充电状态
                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                // Both "charging" and "full" count as charging, so a full phone still on the
                // charger goes on to the 100% branches.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL) {
                    isCharging = true;
                } else {
                    isCharging = false;
                }
                // AC maps to plugType 0 and USB or wireless to 1, which picks the charge rate in
                // showChargeState. A missing extra (-1) forces not-charging, and any other value
                // leaves plugType as it was.
                int plugged = intent.getIntExtra("plugged", -1);
                if (plugged != -1) {
                    switch (plugged) {
                        case BatteryManager.BATTERY_PLUGGED_AC:
                            plugType = 0;
                            break;
                        case BatteryManager.BATTERY_PLUGGED_USB:
                            plugType = 1;
                            break;
                        case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                            plugType = 1;
                            break;

                        default:
                            break;
                    }
                } else {
                    isCharging = false;
                }

                //显示电池充电状态等
                boolean trickle_is_finish = false;
                // Whether the 100% trickle phase is done: asked from the service first, then from
                // the saved preference if the service is missing or throws. It is false if even
                // that fails.
                try {
                    if (((ChargeLightningActivity) getActivity()).service != null) {
                        try {
                            trickle_is_finish = ((ChargeLightningActivity) getActivity()).service
                                    .getTrickleIsFinish();
                        } catch (Exception e) {
                            trickle_is_finish = SharedPrefsUtils.getLocalStatShared(getActivity())
                                    .getBoolean("trickle_is_finish", false);
                        }
                    } else {
                        trickle_is_finish = SharedPrefsUtils.getLocalStatShared(getActivity())
                                .getBoolean("trickle_is_finish", false);
                    }
                } catch (Exception e) {
                    trickle_is_finish = false;
                }
                // State changes only while the screen is on. With the screen off, the code skips
                // the state logic and only stops the GIF at the end.
                if (screenOn) {
                    if (isCharging) {
                        // Below 80% is state 0, and 80 to 99% is state 1. Both clear the trickle
                        // data so that a later 100% reading starts a fresh countdown.
                        if (batteryPercent < 80) {
                            isTrickling = false;
                            countdownSeconds = 0;
                            lastTimestamp = 0;
                            showChargeState(0);
                            startGif();
                        } else if (batteryPercent < 100) {
                            isTrickling = false;
                            countdownSeconds = 0;
                            lastTimestamp = 0;
                            showChargeState(1);
                            startGif();
                        } else {//达到100%充电状态查看偷电是否完成
                            // At 100%, the trickle flag chooses between state -1 with the GIF
                            // stopped and state 2, where the countdown is reloaded from
                            // preferences with a default of 2.
                            if (trickle_is_finish) {
                                showChargeState(-1);
                                stopGif();
                            } else {//偷电状态
                                isTrickling = true;
                                countdownSeconds = SharedPrefsUtils.getLocalStatShared(context)
                                        .getInt("trickle_TIME", 2);
                                showChargeState(2);
                                startGif();
                            }
                        }

                        //数据上报
                        if (lastRecordedPercent != batteryPercent) {
                            // Charging power is recorded only when the percentage has changed
                            // since the last record. The field is updated before the call, so a
                            // failing call is not retried for the same percent.
                            if (getActivity() != null && ((ChargeLightningActivity) getActivity())
                                    .service != null) {
                                try {
                                    lastRecordedPercent = batteryPercent;
                                    ((ChargeLightningActivity) getActivity()).service
                                            .recordChargingPower(batteryPercent, isCharging);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The early return skips the stopGif at the end, so the states that
                        // started the GIF above keep it running.
                        return;
                    } else {
                        showChargeState(-1);
                    }
                }
                // Reached when the screen is off, or when it is on but not charging (after state
                // -1 was drawn). Both cases stop the animation.
                stopGif();

                } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    try {
                    updateTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                } else if ("com.fentedex.battery.ACTION_SCREEN_BOOST".equals(intent.getAction())) {
                    // A screen-boost broadcast closes the host activity and takes down this
                    // charging screen.
                    getActivity().finish();
                    
                }
                else if ("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE".equals(intent.getAction())) {
                    
                    // The badge shows the number of notifications that NotificationMonitorService
                    // has collected, and it is hidden with empty text when there are none.
                    if (NotificationMonitorService.notificationList.size() > 0) {
                        messageNumText.setVisibility(View.VISIBLE);
                        messageNumText.setText(String.valueOf(NotificationMonitorService.notificationList.size()));
                    } else {
                        messageNumText.setVisibility(View.GONE);
                        messageNumText.setText("");
                    }
                }
        else if ("update_countdown_action".equals(intent.getAction())){
            // 倒计时需要更新
            countdownSeconds = intent.getIntExtra("countdown_extra", 0);
            // Countdown updates touch only the minute slot. Values 0 to 9 are padded to two
            // digits, so 3 shows as "03", while other values are shown as they are.
            int seconds =   countdownSeconds;
            if (seconds < 10 && seconds >= 0) {
                minuteText.setText("0" + String.valueOf(seconds));
            } else {
                minuteText.setText(String.valueOf(seconds));
            }
        }
        else if ("stop_trickle_action".equals(intent.getAction())) {
                // 接收到停止偷电的命令，更新状态
                showChargeState(-1);
            }
        }  
    };
    /**
     * Stores the listener that the messages entry calls. Until it is set, tapping messages does
     * nothing.
     */
    public final void setBatteryCallBack(BatteryCallback batteryCallback) {
        this.batteryCallback = batteryCallback;
    }
    
    /**
     * Opens SplashActivity with the card's type as the "to_module" extra. Types 1 to 4 are passed
     * through unchanged, and any other type starts nothing.
     */
    public final void openModuleWithSplash(final ModuleCard card) {
        Intent splash = new Intent(getActivity(), SplashActivity.class);
        switch (card.type) {
        
            case 3:
                splash.putExtra("to_module", 3);
                getActivity().startActivity(splash);
                break;
            case 1:
                splash.putExtra("to_module", 1);
                getActivity().startActivity(splash);
                break;
            case 2:
                splash.putExtra("to_module", 2);
                getActivity().startActivity(splash);
                break;
            case 4:
                splash.putExtra("to_module", 4);
                getActivity().startActivity(splash);
                break;
            
        }
    }
    
    private ValueAnimator       animator;
    /**
     * Starts the GIF only while the fragment is attached and its view is bound, since receivers
     * can call this before or after that time.
     */
    public final void startGif() {
        if (getActivity() != null && gifView != null) {
            gifView.startGif();
        }
    }
    
    /**
     * Stops the GIF under the same attached-and-bound check as startGif.
     */
    public final void stopGif() {
        if (getActivity() != null && gifView != null) {
            gifView.stopGif();
        }
    }
    
    /**
     * Lets the host handle a tap on the messages entry. The fragment only forwards the tap through
     * this method.
     */
    public interface BatteryCallback {
        public void gotoNotification();
    }
}
