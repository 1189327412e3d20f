/*
 * Drives a full-screen lock-screen charging page. It shows the clock, the battery percentage, an
 * estimated time to full or time left on battery, a looping charge GIF while charging, and one
 * suggestion card at a time. screenReceiver is registered in onCreate: on screen-off it
 * unregisters batteryReceiver and stops the GIF, and on screen-on it registers batteryReceiver
 * again and queues two background tasks. Those tasks, and the EventBus junk event, build card
 * objects off the main thread, store them in fields and post a code to messageHandler, which draws
 * the card with addModuleView. The host activity must be a ChargeFullScGifActivity, whose
 * remoteService supplies white lists, power records, trickle status and unlock logging.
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
import com.fentedex.batterypro2018.activity.ChargeShowActivity2;
import com.fentedex.batterypro2018.activity.SmartLockSettingActivity;
import com.fentedex.batterypro2018.activity.SplashActivity;
import com.fentedex.batterypro2018.activity.chargeFullScGif.ChargeFullScGifActivity;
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
 * Several callbacks cast getActivity() to ChargeFullScGifActivity to reach its remoteService, so
 * any other host makes those calls throw into their catch blocks.
 */
public final class QuickChargeFragment2 extends Fragment {
    /**
     * Set by each ACTION_BATTERY_CHANGED broadcast: true when status is charging or full, unless
     * the plugged extra is missing. Read on screen-on and in onCreateView to decide whether to
     * start the GIF.
     */
    private boolean charging = false;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. The background runnables and the async junk event hand their
     * finished card over through it. Messages that arrive after the activity is gone or finishing
     * are dropped.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            // Codes 0, 1 and 2 match the senders in whiteListRunnable, powerRunnable and
            // onEventAsync. Each sender sets its card field before sending, so the field read here
            // is the latest one built.
            switch (msg.what) {
                case 0:
                    addModuleView(consumptionModule);
                    break;
                case 1:
                    addModuleView(powerModule);
                    break;
                case 2:
                    addModuleView(junkModule);
                    break;
            }
        }
    };
    private NotificationCallback callback;
    /**
     * Percentage from level and scale in the battery broadcast. It chooses the charge state and
     * feeds the time estimates in showChargeState.
     */
    private int batteryLevel = 0;
    private TextView batteryText = null;
    private TextView timeText = null;
    private TextView weekText = null;
    /**
     * Plugged value 1 (AC) maps to 0, and values 2 and 4 (USB, wireless) map to 1. Any other plug
     * value leaves the previous setting. The value picks which per-percent charging time
     * showChargeState uses.
     */
    private int plugType = 0;
    private boolean trickleActive = false;
    /**
     * Shown in the minute field during the trickle state. It is loaded from the trickle_TIME
     * preference when the level reaches 100 and overwritten by update_countdown_action broadcasts.
     */
    private int countdownSeconds = 2;
    private float startLevelFloat = 0.0f;
    private float endLevelFloat = 0.0f;
    private boolean firstUpdate = true;
    private long trickleStartTime = 0;
    private boolean trickleFlag = false;
    private boolean drawFlag = false;
    private int estimatedCapacity = 0;
    private double voltage = 0;
    private boolean viewReady = true;
    private int countdownReset = 0;
    private boolean gifStarted = false;
    private int gifCounter = 0;
    private boolean screenOn = true;
    /**
     * Background task. It counts running apps that are not on the white list and, if there are
     * any, posts a problem card (type 1) with what = 0.
     */
    private Runnable whiteListRunnable = new Runnable() {
        public void run() {
            try {
                try {
                    // The white list is fetched once and kept, so later screen-on runs reuse it.
                    if (whiteListPkgNames == null) {
                        // Sleeps in 100 ms steps on the worker thread until the activity has bound
                        // its remote service. Any exception in this block is only logged, and the
                        // count below still runs with whatever whiteListPkgNames holds.
                        while (((ChargeFullScGifActivity) getActivity()).remoteService == null) {
                            SystemClock.sleep(100);
                        }
                        whiteListPkgNames = ((ChargeFullScGifActivity) getActivity()).remoteService.findAllWhiteListPkgName();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A count of zero posts nothing, so the card area keeps whatever card it already
                // showed.
                int size = RunningAppUtils.getRunningAppData(getActivity(), whiteListPkgNames).size();
                if (size > 0) {
                    consumptionModule = new ProblemModuleInfo();
                    consumptionModule.type = 1;
                    consumptionModule.appCount = size;
                    Message message = new Message();
                    message.what = 0;
                    messageHandler.sendMessage(message);
                }
                return;
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }
    };
    private TextView ampmText;
    /**
     * Background task. It builds the usage card (type 2) from today's per-app power records and
     * posts what = 1. It does nothing when the service is unbound or returns null. An empty list
     * still posts a card showing 0 apps and 0.00 mAh.
     */
    private Runnable powerRunnable = new Runnable() {
        public void run() {
            try {
                if (((ChargeFullScGifActivity) getActivity()).remoteService != null) {
                    List<AppPowerBean> findTodayAppPower = ((ChargeFullScGifActivity) getActivity()).remoteService.findTodayAppPower();
                    if (findTodayAppPower != null) {
                        powerModule = new UsageModuleCard();
                        powerModule.type = 2;
                        powerModule.appCount = findTodayAppPower.size();
                        // Locale.ENGLISH keeps the dot as the decimal separator, so Double.valueOf
                        // can parse the formatted text back.
                        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
                        decimalFormat.applyPattern("0.00");
                        double d = 0.0d;
                        for (int i = 0; i < findTodayAppPower.size(); i++) {
                            String format = String.valueOf(decimalFormat.format(BatteryUtils.getmAHUnit(findTodayAppPower.get(i).powerUsage)));
                            // every app counts with at least 0.01 mAh
                            if (format.equals("0.00")) {
                                format = "0.01";
                            }
                            // Each app is rounded to two decimals before summing. For example,
                            // values of 1.234, 0.002 and 2.5 from getmAHUnit become 1.23, 0.01 and
                            // 2.50, so the total is 3.74.
                            d += Double.valueOf(format).doubleValue();
                        }
                        // The total is kept as formatted text, and addModuleView appends "mAh" to
                        // it.
                        powerModule.totalPower = decimalFormat.format(d);
                        Message messag = new Message();
                        messag.what = 1;
                        messageHandler.sendMessage(messag);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * The latest cards are written on worker or EventBus threads and read on the main thread when
     * the matching message arrives. A newer card overwrites the field before an older message is
     * handled.
     */
    private ProblemModuleInfo consumptionModule;
    private UsageModuleCard powerModule;
    private DecimalFormat decimalFormat = new DecimalFormat("#");
    private View settingLayout;
    private Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null && getActivity().isFinishing()) {
                return;
            }
        }
    };
    private ImageView settingImage;
    private TextView statusText;
    private View titleLayout;
    private long startTime = 0;
    private TextView hourText;
    private TextView minuteText;
    private RelativeLayout moduleContainer;
    private TextView dateText;
    private GifView gifView;
    private long elapsedTime = 0;
    private long pausedTime = 0;
    private long resumedTime = 0;
    private List<String> whiteListPkgNames;
    private TextView settingText;
    private boolean showAdFlash;
    private View messagesLayout;
    private TextView messageNumText;
    private View rootView;
    private TextView chargeShowSettingText;
    private JunkModuleCard junkModule;
    /**
     * Pauses battery and clock updates and the GIF while the screen is off, and restores them when
     * it turns on.
     */
    BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off cancels the animator, unregisters batteryReceiver and stops the GIF.
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
                if (animator != null) {
                    animator.cancel();
                }
                try {
                    getActivity().unregisterReceiver(batteryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopGif();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // The GIF restarts only if the last battery broadcast reported charging. Fresh
                // state comes once batteryReceiver is registered again and receives a battery
                // broadcast.
                if (charging) {
                    startGif();
                }
                screenOn = true;
                // The usage card goes first, so a problem card, when there is one, is the card left shown.
                TaskScheduler.scheduleInQueue(powerRunnable);
                TaskScheduler.scheduleInQueue(whiteListRunnable);
                try {
                    // This filter has the actions from onActivityCreated plus screen on and off.
                    // None of batteryReceiver's branches match those two, so they are ignored
                    // there.
                    IntentFilter i = new IntentFilter();
                    i.addAction(Intent.ACTION_BATTERY_CHANGED);
                    i.addAction(Intent.ACTION_TIME_TICK);
                    i.addAction("com.fentedex.battery.ACTION_SCREEN_BOOST");
                    i.addAction("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE");
                    i.addAction("stop_trickle_action");
                    i.addAction("update_countdown_action");
                    i.addAction(Intent.ACTION_SCREEN_OFF);
                    i.addAction(Intent.ACTION_SCREEN_ON);
                    LockScreenHelper.registerReceiver(getActivity(), batteryReceiver, i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * The level last sent to recordChargingPower, so the service gets one sample for each percent
     * change rather than one for every broadcast.
     */
    private int lastBatteryLevel = 0;
    /**
     * Main update path. It handles battery changes, clock ticks, the close-page action,
     * notification counts and the trickle countdown. All work is skipped once the activity is gone
     * or finishing.
     */
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("deprecation")
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    int maxBatteryLevel = intent.getIntExtra("scale", 0);
                    int batteryLevel = intent.getIntExtra("level", 100);
                    // For example, level 45 with scale 100 gives 45, and level 90 with scale 200
                    // also gives 45. Integer division drops fractions.
                    QuickChargeFragment2.this.batteryLevel = (batteryLevel * 100) / maxBatteryLevel;
                    batteryText.setText(getString(R.string.current_capacity, getString(R.string.percent_s, QuickChargeFragment2.this.batteryLevel + "")));
                    int m = intent.getIntExtra("voltage", 0);
                    // the reported voltage may be in volts, centivolts or millivolts
                    voltage = m < 1000 ? m < 10 ? m / 1.0 : m / 100.0 : m / 1000.0;
                    estimatedCapacity = (int) BatteryUtils.getBatteryCapacity((PBApplication) getActivity().getApplication());
                    // Scales the capacity by the current percentage, then floors it to a multiple
                    // of 10. For example, 3100 mAh at 47% gives 1457, which becomes 1450.
                    estimatedCapacity = estimatedCapacity * QuickChargeFragment2.this.batteryLevel / 100;
                    estimatedCapacity = (estimatedCapacity / 10) * 10;
                    // The status extra sets charging first. A missing plugged extra (-1) then
                    // forces it to false, while plugged 0 leaves charging as status set it and
                    // leaves plugType unchanged.
                    int plug = intent.getIntExtra("status", 1);
                    if (plug == BatteryManager.BATTERY_STATUS_CHARGING || plug == BatteryManager.BATTERY_STATUS_FULL) {
                        charging = true;
                    } else {
                        charging = false;
                    }
                    plug = intent.getIntExtra("plugged", -1);
                    if (plug == -1) {
                        charging = false;
                    } else {
                        switch (plug) {
                            case 1:
                                plugType = 0;
                                break;
                            case 2:
                            case 4:
                                plugType = 1;
                                break;
                        }
                    }
                    // Asks the remote service whether the trickle stage has finished. It falls
                    // back to the trickle_is_finish preference when the service is unbound or its
                    // call throws. Any other failure leaves the value false.
                    boolean trickleIsFinished = false;
                    try {
                        if (((ChargeFullScGifActivity) getActivity()).remoteService != null) {
                            try {
                                trickleIsFinished = ((ChargeFullScGifActivity) getActivity()).remoteService.getTrickleIsFinish();
                            } catch (Exception e8) {
                                trickleIsFinished = SharedPrefsUtils.getLocalStatShared(getActivity()).getBoolean("trickle_is_finish", false);
                            }
                        } else {
                            trickleIsFinished = SharedPrefsUtils.getLocalStatShared(getActivity()).getBoolean("trickle_is_finish", false);
                        }
                    } catch (Exception em) {
                    }
                    // With the screen off, only the GIF is stopped. While charging, below 80% is
                    // state 0 and 80 to 99% is state 1. At 100% the page shows the trickle
                    // countdown (state 2) until trickle is finished, then the time left on battery
                    // (state -1).
                    if (screenOn) {
                        if (charging) {
                            if (QuickChargeFragment2.this.batteryLevel < 80) {
                                trickleActive = false;
                                countdownSeconds = 0;
                                trickleStartTime = 0;
                                showChargeState(0);
                                startGif();
                            } else if (QuickChargeFragment2.this.batteryLevel < 100) {
                                trickleActive = false;
                                countdownSeconds = 0;
                                trickleStartTime = 0;
                                showChargeState(1);
                                startGif();
                            } else {
                                if (trickleIsFinished) {
                                    showChargeState(-1);
                                    stopGif();
                                } else {
                                    trickleActive = true;
                                    // Read through the receiver's own Context, with a default of 2
                                    // seconds when the preference is unset.
                                    countdownSeconds = SharedPrefsUtils.getLocalStatShared(context).getInt("trickle_TIME", 2);
                                    showChargeState(2);
                                    startGif();
                                }
                            }
                            // Samples are sent only while charging and only when the service is
                            // bound. lastBatteryLevel is updated before the call, so a call that
                            // throws is not retried at the same level.
                            if (lastBatteryLevel != QuickChargeFragment2.this.batteryLevel) {
                                if (getActivity() != null && ((ChargeFullScGifActivity) getActivity()).remoteService != null) {
                                    try {
                                        QuickChargeFragment2.this.lastBatteryLevel = QuickChargeFragment2.this.batteryLevel;
                                        ((ChargeFullScGifActivity) getActivity()).remoteService.recordChargingPower(QuickChargeFragment2.this.batteryLevel, charging);
                                    } catch (Exception e6) {
                                        e6.printStackTrace();
                                    }
                                }
                            }
                            // Returning here skips the stopGif below, which otherwise runs both
                            // when the screen is off and when not charging.
                            return;
                        } else {
                            showChargeState(-1);
                        }
                    }
                    stopGif();

                } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    try {
                        updateTime();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else if ("com.fentedex.battery.ACTION_SCREEN_BOOST".equals(intent.getAction())) {
                    // Closes the hosting activity, and with it this page.
                    getActivity().finish();
                } else if ("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE".equals(intent.getAction())) {
                    // Reads the static list kept by NotificationMonitorService. A non-empty list
                    // shows its size as a badge, and an empty one hides the badge.
                    if (NotificationMonitorService.notificationList.size() > 0) {
                        messageNumText.setVisibility(View.VISIBLE);
                        messageNumText.setText(String.valueOf(NotificationMonitorService.notificationList.size()));
                    } else {
                        messageNumText.setVisibility(View.GONE);
                        messageNumText.setText("");
                    }
                } else if ("update_countdown_action".equals(intent.getAction())) {
                    // Written to the minute field whatever state is shown. Values 0 to 9 get a
                    // leading zero (7 becomes 07), and negative values or values of 10 and above
                    // print as they are.
                    countdownSeconds = intent.getIntExtra("countdown_extra", 0);
                    if (countdownSeconds < 10 && countdownSeconds >= 0) {
                        minuteText.setText("0" + countdownSeconds);
                    } else {
                        minuteText.setText(countdownSeconds + "");
                    }
                } else if ("stop_trickle_action".equals(intent.getAction())) {
                    // Ends the countdown display by switching to the time left on battery.
                    showChargeState(-1);
                }
            }
        }
    };
    private ValueAnimator animator;

    /**
     * Refreshes the clock, weekday and date. It is called on each ACTION_TIME_TICK (once a minute)
     * and in onResume, and it looks up its views again from rootView on each call.
     */
    private void updateTime(){
        timeText = (TextView) rootView.findViewById(R.id.time_text);
        if (((PBApplication) getActivity().getApplication()).is12HourClockLocal()) {
            // AM or PM comes from the 24-hour hour: 0 to 11 is AM and 12 to 23 is PM. For example,
            // 12:30 shows PM next to 12:30 from the hh:mm pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.ENGLISH);
            int hour = Integer.valueOf(sdf.format(new Date()));
            if (hour <= 11) {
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
        weekText = (TextView) rootView.findViewById(R.id.week_text);
        weekText.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE", (PBApplication) getActivity().getApplication()));
        dateText = (TextView) rootView.findViewById(R.id.date_text);
        dateText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));
    }

    /**
     * Fills the status, hour and minute fields for one state: -1 for time left on battery, 0 for
     * charging below 80%, 1 for charging at 80 to 99%, and 2 for the trickle countdown. Other
     * values change nothing. Exceptions are logged, which can leave the fields partly updated.
     */
    private void showChargeState(int state) {
        try {
            switch (state) {
                case -1:
                    statusText.setText(R.string.quick_charge_title2);
                    long disChargingTime = BatteryUtils.getDisChargingTimeForOnePercent((PBApplication) getActivity().getApplication());
                    // Time left is the level times the time per percent. Index 0 of the result
                    // goes to the hour field and index 1 to the minute field, each padded below
                    // 10. For example, 40% at 6 minutes per percent gives 240 minutes, shown as 04
                    // and 00.
                    long[] hmString = AppUtils2.getHMStringByTime(batteryLevel * disChargingTime);
                    if (hmString[0] < 10) {
                        hourText.setText("0" + hmString[0]);
                    } else {
                        hourText.setText(hmString[0] + "");
                    }
                    if (hmString[1] < 10) {
                        minuteText.setText("0" + hmString[1]);
                    } else {
                        minuteText.setText(hmString[1] + "");
                    }
                    break;
                case 0:
                    statusText.setText(R.string.full_charged_title1);
                    // AC (plugType 0) passes true to getChargingTimeForOnePercent and other plugs
                    // pass false. Time to full is (100 - level) times the per-percent time.
                    long chargingTime = plugType == 0 ? BatteryUtils.getChargingTimeForOnePercent(true) : BatteryUtils.getChargingTimeForOnePercent(false);
                    long[] hmString2 = AppUtils2.getHMStringByTime((100 - batteryLevel) * chargingTime);
                    if (hmString2[0] < 10) {
                        hourText.setText("0" + hmString2[0]);
                    } else {
                        hourText.setText(hmString2[0] + "");
                    }
                    if (hmString2[1] < 10) {
                        int percent = batteryLevel;
                        // At 100% the product is 0, so the minute field would read 00. It shows 15
                        // instead. That can only happen through onCreateView, because
                        // batteryReceiver uses state 0 only below 80%.
                        if (percent == 100) {
                            minuteText.setText("15");
                        } else {
                            minuteText.setText("0" + hmString2[1]);
                        }
                    } else {
                        minuteText.setText(hmString2[1] + "");
                    }
                    break;
                case 1:
                    statusText.setText(R.string.full_charged_title1);
                    long trickleChargingTime = plugType == 0 ? BatteryUtils.getChargingTimeForOnePercent(true) : BatteryUtils.getChargingTimeForOnePercent(false);
                    long[] trickleHmString = AppUtils2.getHMStringByTime((100 - batteryLevel) * trickleChargingTime);
                    if (trickleHmString[0] < 10) {
                        hourText.setText("0" + trickleHmString[0]);
                    } else {
                        hourText.setText(trickleHmString[0] + "");
                    }
                    if (trickleHmString[1] < 10) {
                        minuteText.setText("0" + trickleHmString[1]);
                    } else {
                        minuteText.setText(trickleHmString[1] + "");
                    }
                    break;
                case 2:
                    statusText.setText(R.string.full_charged_title3);
                    hourText.setText("00");
                    int i = countdownSeconds;
                    // Values 0 to 9 are padded (5 becomes 05), a negative value shows 2, and 10 or
                    // more print as they are.
                    if (i < 10 && i >= 0) {
                        minuteText.setText("0" + countdownSeconds);
                    } else if (i < 0) {
                        minuteText.setText("2");
                    } else {
                        minuteText.setText(countdownSeconds + "");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the one visible card. It clears the container and inflates a new card for type 1
     * (problem apps), 2 (usage) or 4 (junk). It touches views, so it must run on the main thread,
     * where messageHandler calls it.
     */
    public void addModuleView(ModuleCard module) {
        if (moduleContainer != null) {
            moduleContainer.removeAllViews();
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout;
        layout = inflater.inflate(R.layout.item_quickcharging_module_new, null);
        TextView title = (TextView) layout.findViewById(R.id.title);
        TextView content1 = (TextView) layout.findViewById(R.id.content1_desc);
        TextView tv_viewit = (TextView) layout.findViewById(R.id.ok_btn);
        switch (module.type) {
            case 1:
                ProblemModuleInfo problemModule = (ProblemModuleInfo) module;
                layout.setBackgroundResource(R.drawable.app_save);
                title.setText(getActivity().getString(R.string.problem_found));
                content1.setText(getActivity().getString(R.string.main_page_consumption_apps, problemModule.appCount));
                tv_viewit.setText(getActivity().getString(R.string.fix_now));
                break;
            case 2:
                UsageModuleCard usageCard = (UsageModuleCard) module;
                layout.setBackgroundResource(R.drawable.app_usage);
                title.setText(getActivity().getString(R.string.usage_tag_c));
                StringBuffer sb = new StringBuffer("");
                sb.append(usageCard.appCount).append(getActivity().getString(R.string.consumption_app_many));
                sb.append("\n").append(getActivity().getString(R.string.consume_total));
                sb.append(usageCard.totalPower).append("mAh");
                content1.setText(sb.toString());
                tv_viewit.setText(getActivity().getString(R.string.view_first_card));
                break;
            case 4:
                JunkModuleCard junkCard = (JunkModuleCard) module;
                layout.setBackgroundResource(R.drawable.junk_clean);
                title.setText(getActivity().getString(R.string.main_junksize_desc));
                // junkSize such as 30MB is inserted into an HTML string resource and rendered with
                // Html.fromHtml.
                content1.setText(Html.fromHtml(getActivity().getString(R.string.dialog_quit_jink_clean_content, junkCard.junkSize)));
                tv_viewit.setText(getActivity().getString(R.string.Clean_Up_Now));
                break;
        }
        // Tapping a card opens SplashActivity aimed at that card's module, then reports an unlock
        // with updateUnLockTime(1). An unbound service makes that call throw, and the exception is
        // only logged.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModuleWithSplash(module);
                try {
                    ((ChargeFullScGifActivity) getActivity()).remoteService.updateUnLockTime(1);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moduleContainer.addView(layout, rlp);
    }

    /**
     * Unregisters both receivers. Each call has its own try, so a receiver that is not registered
     * does not keep the other from being removed.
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
     * Hides the settings popup that a tap on the title bar opens. It does nothing before
     * onCreateView has set settingLayout.
     */
    public void colseSetting() {
        if (settingLayout != null)
            settingLayout.setVisibility(View.GONE);
    }

    /**
     * Registers batteryReceiver after onCreateView has created the views its handlers write to. On
     * each screen-on, screenReceiver registers it again with a wider filter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter i = new IntentFilter();
        i.addAction(Intent.ACTION_BATTERY_CHANGED);
        i.addAction(Intent.ACTION_TIME_TICK);
        i.addAction("com.fentedex.battery.ACTION_SCREEN_BOOST");
        i.addAction("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE");
        i.addAction("stop_trickle_action");
        i.addAction("update_countdown_action");
        LockScreenHelper.registerReceiver(getActivity(), batteryReceiver, i);
    }

    /**
     * Registers with EventBus for JunkSizeEvent, guarded against registering twice, and registers
     * screenReceiver for screen on and off.
     */
    @Override
    @SuppressLint("CutPasteId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showAdFlash = AppUtils2.isShowAdButtonFlash(getActivity());
        screenOn = true;
        IntentFilter i2 = new IntentFilter();
        i2.addAction(Intent.ACTION_SCREEN_OFF);
        i2.addAction(Intent.ACTION_SCREEN_ON);
        LockScreenHelper.registerReceiver(getActivity(), screenReceiver, i2);
    }

    /**
     * Inflates the page and starts the chosen charge GIF. It sets lock-screen window flags and
     * wires the settings popup, the clock, the notification button and the charge fields. The
     * trickle fields are reset so that a recreated view starts fresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PBApplication application = (PBApplication) getActivity().getApplication();
        rootView = inflater.inflate(R.layout.fragment_full_sc_gif, null);
        startTime = 0;
        gifStarted = false;
        gifCounter = 0;
        gifView = (GifView) rootView.findViewById(R.id.gv_gif);
        try {
            // The charge_show_id_version_1 preference picks the GIF file, with -100 when unset,
            // and is passed as is to ChargeShowFileUtil. A failure here is only logged.
            int sid = SharedPrefsUtils.getLocalStatShared(getActivity()).getInt("charge_show_id_version_1", -100);
            gifView.setGifPath(ChargeShowFileUtil.getLocalFilePath(getActivity(), sid));
            gifView.startGif();
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        moduleContainer = (RelativeLayout) rootView.findViewById(R.id.module_container);

        // These flags let the window show over the keyguard, dismiss a non-secure keyguard and
        // hide the status bar.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registers the activity with the application. onDestroy sets it back to null when the
        // activity is not finishing.
        application.setScreenSaverActivity(getActivity());
        trickleActive = false;
        firstUpdate = true;
        trickleFlag = false;
        trickleStartTime = 0;
        countdownSeconds = 0;
        countdownReset = 0;
        settingImage = (ImageView) rootView.findViewById(R.id.smart_setting_img);
        FontIconDrawable fontIconDrawable = FontIconDrawable.inflate(getActivity(), R.xml.more_icon);
        fontIconDrawable.setTextColor(getActivity().getResources().getColor(R.color.battery_green_light));
        fontIconDrawable.setTextSize(AppUtils2.dpToPx(getActivity(), 24));
        settingImage.setImageDrawable(fontIconDrawable);
        settingLayout = rootView.findViewById(R.id.setting_layout);
        settingText = (TextView) rootView.findViewById(R.id.setting_text);
        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent i = new Intent(getActivity(), SmartLockSettingActivity.class);
                    getActivity().startActivity(i);
                    settingLayout.setVisibility(View.GONE);
                    try {
                        ((ChargeFullScGifActivity) getActivity()).remoteService.updateUnLockTime(1);
                    } catch (Exception exception) {
                    }
                }
            }
        });
        chargeShowSettingText = (TextView) rootView.findViewById(R.id.charge_show_setting_text);
        chargeShowSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    FlurryAgent.logEvent("SL_charging_show_setting_clicked");
                    Intent i = new Intent(getActivity(), ChargeShowActivity2.class);
                    i.putExtra("from", "quick_charging_page");
                    getActivity().startActivity(i);
                    settingLayout.setVisibility(View.GONE);
                    try {
                        ((ChargeFullScGifActivity) getActivity()).remoteService.updateUnLockTime(1);
                    } catch (Exception exception) {
                    }
                }
            }
        });
        titleLayout = rootView.findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the title bar toggles the settings popup between shown and gone.
                settingLayout.setVisibility(settingLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        ampmText = (TextView) rootView.findViewById(R.id.ampm);
        batteryText = (TextView) rootView.findViewById(R.id.battery_persentage);
        // Shows N/A until the first battery broadcast fills in the percentage.
        batteryText.setText(getString(R.string.current_capacity, "N/A"));
        timeText = (TextView) rootView.findViewById(R.id.time_text);
        if (((PBApplication) getActivity().getApplication()).is12HourClockLocal()) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.ENGLISH);
            int hour = Integer.valueOf(sdf.format(new Date()));
            if (hour <= 11) {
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
        weekText = (TextView) rootView.findViewById(R.id.week_text);
        weekText.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE", (PBApplication) getActivity().getApplication()));
        dateText = (TextView) rootView.findViewById(R.id.date_text);
        dateText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));
        messagesLayout = rootView.findViewById(R.id.messages);
        // The notification button is made visible only on SDK versions above 18. Otherwise its
        // visibility stays as the layout sets it.
        if (AndroidUtil.getAndroidSDKVersion() > 18) {
            messagesLayout.setVisibility(View.VISIBLE);
        }
        messageNumText = (TextView) rootView.findViewById(R.id.message_num);
        messagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening notifications is left to the callback set through setBatteryCallBack. A
                // tap before one is set does nothing.
                if (callback != null) {
                    callback.gotoNotification();
                }
            }
        });
        hourText = (TextView) rootView.findViewById(R.id.text_full_charged_hour);
        minuteText = (TextView) rootView.findViewById(R.id.text_full_charged_minute);
        statusText = (TextView) rootView.findViewById(R.id.full_charged_text);
        // charging starts out false, so this runs only when this instance has already seen a
        // charging broadcast, as when its view is recreated.
        if (charging) {
            showChargeState(0);
            startGif();
        }
        viewReady = false;
        int sid = SharedPrefsUtils.getLocalStatShared(getActivity()).getInt("charge_show_id_version_1", -100);
        Analytics.flurryChargingShowMode(getActivity(), sid);
        return rootView;
    }

    /**
     * batteryReceiver is unregistered, and the screen-saver activity cleared, only when the
     * activity is not finishing. screenReceiver is unregistered only in cancelBroadcastReceiver.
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
     * Runs on an EventBus background thread. Junk above 20 MB becomes a junk card that is passed
     * to the main thread with what = 2. For example, 31,457,280 bytes is 30 MB and shows as 30MB,
     * while 25.9 MB shows as 25MB. Zero, or 20 MB or less, posts nothing.
     */
    public void onEventAsync(JunkSizeEvent event) {
        long junkSize = event.junkInfo.totalSize;
        float junkSizeMB;
        if (junkSize > 0) {
            junkSizeMB = junkSize / 1024.0f / 1024.0f;
            if (junkSizeMB > 20) {
                junkModule = new JunkModuleCard();
                junkModule.type = 4;
                junkModule.junkSize = ((int) junkSizeMB) + "MB";
                messageHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Refreshes the clock at once, because ticks arrive only on minute boundaries. When AppUtils
     * reports the permission as off, the notification badge shows 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        FlurryAgent.logEvent("QuichChargePage");
        updateTime();
        if (!AppUtils.isPermissionEnabled(getActivity())) {
            messageNumText.setVisibility(View.VISIBLE);
            messageNumText.setText("1");
        }
    }

    /**
     * Passes the card type to SplashActivity as to_module. Types outside 1 to 4 start nothing.
     */
    public void openModuleWithSplash(final ModuleCard module) {
        Intent i = new Intent(getActivity(), SplashActivity.class);
        switch (module.type) {
            case 1:
                i.putExtra("to_module", 1);
                getActivity().startActivity(i);
                break;
            case 2:
                i.putExtra("to_module", 2);
                getActivity().startActivity(i);
                break;
            case 3:
                i.putExtra("to_module", 3);
                getActivity().startActivity(i);
                break;
            case 4:
                i.putExtra("to_module", 4);
                getActivity().startActivity(i);
        }
    }

    /**
     * Stores the handler that the notification button calls.
     */
    public void setBatteryCallBack(NotificationCallback callback) {
        this.callback = callback;
    }

    /**
     * Checks both the activity and gifView, so a call made before onCreateView or after the
     * activity is gone does nothing.
     */
    public void startGif() {
        if (getActivity() != null && gifView != null) {
            gifView.startGif();
        }
    }

    /**
     * Uses the same checks as startGif, so a screen-off broadcast before the view exists does
     * nothing.
     */
    public void stopGif() {
        if (getActivity() != null && gifView != null) {
            gifView.stopGif();
        }
    }

    /**
     * Implemented by the host to open the notification list when the notification button is
     * tapped.
     */
    public interface NotificationCallback {
        void gotoNotification();
    }
}
