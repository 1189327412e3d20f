/*
 * Runs the battery saver screen. A battery broadcast receiver fills in temperature, voltage, the
 * level arcs and a charge or discharge time estimate. A single-thread executor counts running apps
 * and posts the count back through SaverHandler to the main thread. The handler adds the number of
 * settings from getOptimizeCount and either flips the charge card to the apps card with a button
 * colour fade, or parks the result in hasPendingResult and pendingCount when the fragment is
 * hidden, for onFragmentVisibleChange to show. onResume resets the animations and starts a scan
 * unless a save happened within the last ten minutes, while onStart and onStop register and
 * unregister the receiver.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.BatteryCoolingActivity;
import com.fentedex.batterypro2018.activity.BatterySaverActivity;
import com.fentedex.batterypro2018.activity.DetailsActivity;
import com.fentedex.batterypro2018.activity.Main2Activity;
import com.fentedex.batterypro2018.activity.PowerProtectActivity;
import com.fentedex.batterypro2018.activity.SaverActivity;
import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.view.ArcRoundView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SaverFragment extends LazyFragment implements View.OnClickListener {

    private RelativeLayout adLayout;
    private View protectLayout;
    private TextView saverModeStatusText;
    private TextView saverModeBtnText;
    private View saverModeLayout;
    private View coolerButton;
    private View voltageButton;
    private View optimizeButton;
    private View optimizeCompleteView;
    private FrameLayout container;
    private View rootView;
    private View timeLayout;
    private TextView hourText;
    private TextView hourUnitText;
    private TextView minuteText;
    private TextView minuteUnitText;
    private TextView chargeCompleteText;
    private AnimatorSet outAnimator, inAnimator;
    private TextView voltageText;
    private TextView electricityText;
    private TextView temperatureText;
    private List<SaverModeBean> saverModes = null;
    private TextView protectStatusText;
    private TextView protectBtnText;
    private View appsLayout;
    private View chargingLayout;
    private View chargeInclude;
    /**
     * Package-private so ArcProgressListener and ChargeProgressListener can set its progress
     * directly.
     */
    ArcRoundView chargeArc;
    private TextView chargingText;
    private View appsInclude;
    private ArcRoundView appsArc;

    private ValueAnimator colorAnimator;
    /**
     * The two ends of the optimize button's colour fade, loaded from resources in onCreateView.
     */
    private int startColor, endColor;
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    /**
     * Package-private because ChargeProgressListener replaces it with the return-sweep animator
     * when the first sweep ends.
     */
    ValueAnimator progressAnimator;

    private boolean isAnimating;
    private boolean isCharging = false;
    /**
     * Last percent computed by batteryReceiver, and 0 until the first battery broadcast arrives.
     * ChargeProgressListener and onFragmentVisibleChange read it.
     */
    int batteryLevel;
    private ExecutorService executorService;
    private SaverHandler handler;
    /**
     * Set by scanApp. Cleared by the handler, or by the colour animation's end or cancel. While it
     * is set, a second scan cannot start.
     */
    private volatile boolean isScanning = false;
    private View saveButton;

    private List<String> whiteListPkgNames;
    private int temperature;

    /**
     * Mirrors the last onFragmentVisibleChange value. SaverHandler uses it to choose between
     * showing a result now and parking it.
     */
    private boolean isVisibleToUser;

    /**
     * hasPendingResult and pendingCount hold a scan result that arrived while the fragment was
     * hidden. It is shown and cleared the next time the fragment becomes visible.
     */
    private volatile boolean hasPendingResult;
    private volatile int pendingCount;

    /**
     * Handles the battery-changed, countdown and trickle-stop actions. Other registered actions
     * match no branch and do nothing.
     */
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The broadcast can arrive after the host is gone. Each branch stops early in that
                // case, because its view updates need a live activity.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                if (temp > 0) {

                    // EXTRA_TEMPERATURE is reported in tenths of a degree Celsius. Dividing by 10
                    // until the value is at most 80 turns 315 into 31 and leaves a whole-degree 35
                    // unchanged.
                    while (temp > 80) {
                        temp /= 10;
                    }
                    // Cached so onResume can redraw it, for example after the unit setting
                    // changes.
                    temperature = temp;
                    if (((PBApplication) getActivity().getApplicationContext()).isCelsiusLocal()) {
                        temperatureText.setText(temp + "°C");
                    } else {
                        int i = (int) BatteryUtils.temperatureConvert2Fahrenheit(temp);
                        temperatureText.setText(i + "°F");
                    }
                } else {
                    temperatureText.setText("N/A");
                }

                int chargingState = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN);
                // A full battery also counts as charging, so a plugged-in full battery shows
                // trickle minutes unless the trickle-finish check below clears isCharging.
                if (chargingState == BatteryManager.BATTERY_STATUS_CHARGING
                        || chargingState == BatteryManager.BATTERY_STATUS_FULL) {
                    isCharging = true;
                } else {
                    isCharging = false;
                }
                int maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                double voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                // Integer percent of the reported scale: level 90 on scale 200 gives 45.
                int percent = currentLevel * 100 / maxLevel;
                batteryLevel = percent;
                chargeArc.setProgress(percent);
                appsArc.setProgress(percent);

                // EXTRA_VOLTAGE is normally in millivolts. Dividing by 10 until the value is at
                // most 10 turns 4200 into 4.2, shown as "4.2V".
                while (voltage > 10d) {
                    voltage /= 10d;
                }
                voltageText.setText(String.format("%.1fV", voltage));

                electricityText.setText(String.valueOf(percent));
                // The cast assumes the host is Main2Activity. The trickle-finished flag comes from
                // the service when it is present. It falls back to the "trickle_is_finish"
                // preference when the service is null or the call throws.
                BatteryService powerService = ((Main2Activity) getActivity()).powerService;
                boolean isTricklingFinish = false;
                try {
                    if (powerService != null) {
                        isTricklingFinish = powerService.getTrickleIsFinish();
                    } else {
                        isTricklingFinish = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean("trickle_is_finish", false);
                    }

                } catch (Exception e) {
                    isTricklingFinish = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean("trickle_is_finish", false);
                }

                //累充结束
                if (percent == 100 && isTricklingFinish) {
                    isCharging = false;
                }
                // While charging, the time layout shows either trickle minutes at 100% or an
                // estimate of the time to full.
                if (isCharging) {
                    chargingText.setVisibility(View.VISIBLE);
                    timeLayout.setVisibility(View.VISIBLE);
                    chargeCompleteText.setVisibility(View.GONE);
                    if (percent == 100) {
                        hourText.setVisibility(View.GONE);
                        hourUnitText.setVisibility(View.GONE);
                        // At 100% only minutes are shown, read from "trickle_TIME" with a default
                        // of 2. Values 1–9 get a leading zero, negatives show "2", and 0 or values
                        // of 10 and above print as they are.
                        int time = SharedPrefsUtils.getLocalStatShared(context).getInt("trickle_TIME", 2);
                        if (time < 10 && time > 0) {
                            minuteText.setText("0" + String.valueOf(time));
                        } else if (time < 0) {
                            minuteText.setText("2");
                        } else {
                            minuteText.setText(String.valueOf(time));
                        }
                    } else {
                        // A missing plug extra defaults to AC. The estimate is the per-percent
                        // time multiplied by the percent still to go, so 80% on AC gives 20 times
                        // the AC figure. AC passes true and USB or wireless pass false; any other
                        // plug value leaves the estimate at 0.
                        int chargeType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
                                BatteryManager.BATTERY_PLUGGED_AC);

                        long remainTime = 0;
                        long timey = 0;
                        long timex = 0;
                        switch (chargeType) {
                            case BatteryManager.BATTERY_PLUGGED_AC:
                                timex = BatteryUtils.getChargingTimeForOnePercent(true);
                                remainTime = timex * (100 - percent);
                                break;
                            case BatteryManager.BATTERY_PLUGGED_USB:
                                timey = BatteryUtils.getChargingTimeForOnePercent(false);
                                remainTime = timey * (100 - percent);
                                break;
                            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                                timey = BatteryUtils.getChargingTimeForOnePercent(false);
                                remainTime = timey * (100 - percent);
                                break;
                        }
                        // Index 0 is used as hours and index 1 as minutes. Zero hours hides the
                        // hour fields, and single digits get a leading zero, so 1 h 5 min reads
                        // "01" and "05".
                        long[] arr = AppUtils2.getHMStringByTime(remainTime);
                        if (arr[0] == 0) {
                            hourText.setVisibility(View.GONE);
                            hourUnitText.setVisibility(View.GONE);
                        } else if (arr[0] < 10) {
                            hourText.setVisibility(View.VISIBLE);
                            hourUnitText.setVisibility(View.VISIBLE);
                            hourText.setText("0" + arr[0]);
                        } else {
                            hourText.setVisibility(View.VISIBLE);
                            hourUnitText.setVisibility(View.VISIBLE);
                            hourText.setText(arr[0] + "");
                        }

                        if (arr[1] < 10) {
                            minuteText.setText("0" + arr[1]);
                        } else {
                            minuteText.setText(arr[1] + "");
                        }
                    }
                } else {//未充电
                    // Not charging while still plugged into AC, USB or wireless shows the
                    // charge-complete text instead of the timer. Any other plug value, such as
                    // unplugged, shows a discharge estimate.
                    chargingText.setVisibility(View.GONE);
                    int chargeType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
                            BatteryManager.BATTERY_PLUGGED_AC);
                    switch (chargeType) {
                        case BatteryManager.BATTERY_PLUGGED_AC:
                        case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        case BatteryManager.BATTERY_PLUGGED_USB:
                            timeLayout.setVisibility(View.GONE);
                            chargeCompleteText.setVisibility(View.VISIBLE);
                            break;
                        default:
                            timeLayout.setVisibility(View.VISIBLE);
                            chargeCompleteText.setVisibility(View.GONE);
                            {

                                hourText.setVisibility(View.VISIBLE);
                                hourUnitText.setVisibility(View.VISIBLE);
                                long time;
                                // Remaining run time is the percent multiplied by the per-percent
                                // discharge time, so 45% lasts 45 times that figure. It is split
                                // and padded the same way as the charge estimate.
                                time = (long) percent * BatteryUtils.getDisChargingTimeForOnePercent((PBApplication) getActivity().getApplication());
                                long[] arr = AppUtils2.getHMStringByTime(time);
                                if (arr[0] == 0) {
                                    hourText.setVisibility(View.GONE);
                                    hourUnitText.setVisibility(View.GONE);
                                } else if (arr[0] < 10) {
                                    hourText.setVisibility(View.VISIBLE);
                                    hourUnitText.setVisibility(View.VISIBLE);
                                    hourText.setText("0" + arr[0]);
                                } else {
                                    hourText.setVisibility(View.VISIBLE);
                                    hourUnitText.setVisibility(View.VISIBLE);
                                    hourText.setText(arr[0] + "");
                                }
                                if (arr[1] < 10) {
                                    minuteText.setText("0" + arr[1]);
                                } else {
                                    minuteText.setText(arr[1] + "");
                                }
                            }
                            break;
                    }

                }
            } else if ("update_countdown_action".equals(action)) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Minutes from the countdown broadcast: 0 shows "01", 1–9 get a leading zero,
                // negatives show "2", and larger values print as they are.
                int countdown = intent.getIntExtra("countdown_extra", 0);
                if (countdown == 0) {
                    minuteText.setText("01");
                } else if (countdown < 10 && countdown >= 0) {
                    minuteText.setText("0" + String.valueOf(countdown));
                } else if (countdown < 0) {
                    minuteText.setText("2");
                } else {
                    minuteText.setText(String.valueOf(countdown));
                }
            }else if("stop_trickle_action".equals(action)){
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Trickle charging has stopped, so the timer and charging label give way to the
                // charge-complete text.
                chargingText.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                chargeCompleteText.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Static, and holding only a weak reference, so a queued message does not keep a destroyed
     * fragment alive. Messages that arrive for a collected fragment or a finishing activity are
     * dropped.
     */
    public static final class SaverHandler extends Handler {
        private WeakReference<SaverFragment> activityRef;

        public SaverHandler(SaverFragment fragment) {
            activityRef = new WeakReference<SaverFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SaverFragment fragment = activityRef.get();
            if (fragment == null) {
                return;
            }
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            // Code 18 is posted by scanTask, with the running-app count boxed in obj.
            if (msg.what == 18) {
                int runningAppCount = (int) msg.obj;
                int count = 0;
                // The total is apps plus settings worth changing, so 5 apps and 2 settings give 7.
                count = runningAppCount + fragment.getOptimizeCount();
                if (count > 0) {
                    // When visible, the result animates now and isScanning is cleared later by the
                    // colour animation. When hidden, the result is parked, the scan ends and
                    // saving is enabled, so onFragmentVisibleChange can show the result later.
                    if (fragment.isVisibleToUser) {
                        fragment.hasPendingResult = false;
                        fragment.pendingCount = 0;
                        fragment.showOptimizeResult(count);
                    } else {
                        fragment.hasPendingResult = true;
                        fragment.pendingCount = count;
                        fragment.isScanning =false;
                        fragment.saveButton.setEnabled(true);
                    }
                } else {
                    // Nothing to optimise: the scan ends, saving is disabled and the completed
                    // view replaces the optimize button.
                    fragment.hasPendingResult = false;
                    fragment.pendingCount = 0;
                    fragment.isScanning =false;
                    fragment.saveButton.setEnabled(false);
                    fragment.optimizeButton.setVisibility(View.GONE);
                    fragment.optimizeCompleteView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    public static SaverFragment newInstance() {
        SaverFragment fragment = new SaverFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree and every field lookup are made once. Later calls return the same root
        // without reinflating, so all fields stay bound to it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_saver, null);
            saveButton = rootView.findViewById(R.id.ll_save);
            saveButton.setOnClickListener(this);
            adLayout = (RelativeLayout) rootView.findViewById(R.id.save_ad_layout);
            protectLayout = rootView.findViewById(R.id.protect_layout);
            protectLayout.setOnClickListener(this);
            saverModeStatusText = (TextView) rootView.findViewById(R.id.save_mode_status_text);
            saverModeBtnText = (TextView) rootView.findViewById(R.id.saver_mode_btn_text);
            saverModeLayout = rootView.findViewById(R.id.saver_mode_layout);
            saverModeLayout.setOnClickListener(this);
            coolerButton = rootView.findViewById(R.id.btn_battery_cooler);
            coolerButton.setOnClickListener(this);
            voltageButton = rootView.findViewById(R.id.btn_voltage);
            voltageButton.setOnClickListener(this);
            optimizeButton = rootView.findViewById(R.id.btn_optimize);
            optimizeCompleteView = rootView.findViewById(R.id.optimize_complete);
            this.container = (FrameLayout) rootView.findViewById(R.id.saver_fr_container);

            chargeInclude = rootView.findViewById(R.id.saver_charge_include);
            chargingLayout = chargeInclude.findViewById(R.id.linear_saver_charging);

            appsInclude = rootView.findViewById(R.id.saver_apps_include);
            appsLayout = appsInclude.findViewById(R.id.linear_saver_apps);

            chargeArc = (ArcRoundView) chargeInclude.findViewById(R.id.saver_fragment_arc);
            appsArc = (ArcRoundView) appsInclude.findViewById(R.id.saver_fragment_arc_apps);

            chargingText = (TextView) rootView.findViewById(R.id.text_ischarge);
            timeLayout = rootView.findViewById(R.id.linear_time);
            electricityText = (TextView) rootView.findViewById(R.id.electricity);
            temperatureText = (TextView) rootView.findViewById(R.id.temperature_value);
            voltageText = (TextView) rootView.findViewById(R.id.voltage_value);
            hourText = (TextView) rootView.findViewById(R.id.text_hour_activity_main);
            hourUnitText = (TextView) rootView.findViewById(R.id.text_hour_unit_activity_main);
            minuteText = (TextView) rootView.findViewById(R.id.text_minute_activity_main);
            minuteUnitText = (TextView) rootView.findViewById(R.id.text_minute_unit_activity_main);
            chargeCompleteText = (TextView) rootView.findViewById(R.id.tv_charge_complete);
            protectBtnText = (TextView) rootView.findViewById(R.id.protect_btn_text);
            protectStatusText = (TextView) rootView.findViewById(R.id.protect_status_text);
            chargeArc.setBgCircleColor(Color.parseColor("#8000C37C"));
            chargeArc.setProgressColor(Color.parseColor("#00C37C"));
            appsArc.setBgCircleColor(Color.parseColor("#80EB4040"));
            appsArc.setProgressColor(Color.parseColor("#EB4040"));

            // Green and red ends of the button fade that startColorAnimation blends between.
            startColor = getResources().getColor(R.color.progress_green);
            endColor = getResources().getColor(R.color.new_battery_red);
        }


        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // onStop may already have unregistered the receiver, and a second unregister throws, so
        // the exception is ignored.
        super.onDestroyView();
        try {
            if (getActivity() != null)
                getActivity().unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The executor and handler are created only here, so scanApp returns without scanning
        // until the fragment has first been visible.
        executorService = Executors.newSingleThreadExecutor();
        handler = new SaverHandler(this);
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.anim_out);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(),
                R.animator.anim_in);
        // Sets the camera distance for the Y-axis flip between the two cards. Scaling by density
        // keeps the perspective alike across screen densities.
        float scale = getActivity().getResources().getDisplayMetrics().density
                * 16000;
        chargingLayout.setCameraDistance(scale);
        appsLayout.setCameraDistance(scale);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Stored first so SaverHandler always sees the current visibility.
        isVisibleToUser = isVisible;
        if (isVisible) {
            // Reruns the batteryReceiver trickle check on becoming visible, because a trickle may
            // have finished while hidden without a new battery broadcast arriving.
            if (getActivity() != null && !getActivity().isFinishing() && isCharging && batteryLevel == 100) {
                BatteryService powerService = ((Main2Activity) getActivity()).powerService;
                boolean isTricklingFinish = false;
                try {
                    if (powerService != null) {
                        isTricklingFinish = powerService.getTrickleIsFinish();
                    } else {
                        isTricklingFinish = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean("trickle_is_finish", false);
                    }

                } catch (Exception e) {
                    isTricklingFinish = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean("trickle_is_finish", false);
                }
                if (isTricklingFinish) {
                    chargingText.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                    chargeCompleteText.setVisibility(View.VISIBLE);
                }
            }
            // A result parked while hidden is shown once here and then cleared.
            if (hasPendingResult && pendingCount > 0) {
                showOptimizeResult(pendingCount);
                hasPendingResult = false;
                pendingCount = 0;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A temperature of 0 means no reading yet, because the receiver stores only positive
        // values.
        if (temperature != 0) {
            if (((PBApplication) getActivity().getApplication()).isCelsiusLocal()) {
                temperatureText.setText(temperature + "°C");
            } else {
                temperatureText.setText(BatteryUtils.temperatureConvert2Fahrenheit(temperature) + "°F");
            }
        } else {
            temperatureText.setText("N/A");
        }
        checkPowerProtect();
        // Starts the arc sweep from 0 to 100. ChargeProgressListener then sweeps it back down to
        // batteryLevel.
        if (getActivity() != null && !getActivity().isFinishing() && chargingLayout != null && optimizeButton != null && optimizeButton != null && optimizeCompleteView != null) {
            try {
                progressAnimator = ValueAnimator.ofFloat(0, 100);
                progressAnimator.setDuration(1500);
                progressAnimator.addUpdateListener(new ChargeProgressListener(this));
                progressAnimator.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Leftover flip and fade animations are cancelled, and both cards are put back face-on
            // and opaque, so a new scan starts from the charge card. Cancelling the colour fade
            // also runs its cancel callback, which clears isScanning.
            if (outAnimator != null && outAnimator.isRunning()) {
                outAnimator.cancel();
            }
            if (inAnimator != null && inAnimator.isRunning()) {
                inAnimator.cancel();
            }
            if (colorAnimator != null && colorAnimator.isRunning()) {
                colorAnimator.cancel();
            }
            chargingLayout.setRotationY(0);
            chargingLayout.setAlpha(1f);
            appsLayout.setRotationY(0);
            appsLayout.setAlpha(1f);
            // mutate() gives this view its own drawable, so recolouring does not affect other
            // views that share the background. The colour returns to the pre-scan state.
            GradientDrawable myGrad = (GradientDrawable) optimizeButton.getBackground().mutate();
            myGrad.setColor(Color.parseColor("#00C37C"));
            // Saving stays disabled until a scan result or the end of the colour fade enables it.
            saveButton.setEnabled(false);
            SharedPreferences preferences = SharedPrefsUtils.getLocalStatShared(getActivity());
            long currentTime = System.currentTimeMillis();
            long lastTime = preferences.getLong("last_save_battery_time", 0);
            boolean show10Optimized = false;
            // A save recorded in "last_save_battery_time" within the last 600000 ms (ten minutes)
            // shows the completed view and skips the scan.
            if (currentTime - lastTime <= 600000) {
                show10Optimized = true;
            }
            if (show10Optimized) {
                optimizeButton.setVisibility(View.GONE);
                optimizeCompleteView.setVisibility(View.VISIBLE);
            } else {
                optimizeButton.setVisibility(View.VISIBLE);
                optimizeCompleteView.setVisibility(View.GONE);
                scanApp();
            }
        }
        showSaverMode();
    }

    /** Shows the chosen saver mode, which the bound service holds. */
    public void showSaverMode() {
        // The list is reloaded on every call, so a mode changed on another screen shows up on
        // resume.
        saverModes = loadSaverModes();
        // null means no mode is selected or the list failed to load. Either way the button offers
        // to enable a mode.
        String currentModeName = getSaverModeName();
        if (currentModeName == null) {
            saverModeStatusText.setVisibility(View.GONE);
            saverModeBtnText.setText(getResources().getString(R.string.enable));
        } else {
            saverModeStatusText.setVisibility(View.VISIBLE);
            saverModeStatusText.setText("(" + currentModeName + ")");
            saverModeBtnText.setText(getResources().getString(R.string.btn_change));
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction("com.fentedex.battery.ACTION_MAIN_BOOST");
            filter.addAction("stop_trickle_action");
            filter.addAction("update_countdown_action");
            filter.addAction("apk_download_finished");
            // Highest priority. The filter includes actions that have no branch in
            // batteryReceiver. onStop removes this registration.
            filter.setPriority(Integer.MAX_VALUE);
            if (getActivity() != null && !getActivity().isFinishing())
                LockScreenHelper.registerReceiver(getActivity(), batteryReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception, including one from a null powerService, is caught and leaves the result null.
     * getSaverModeName treats null as no mode.
     */
    private List<SaverModeBean> loadSaverModes() {
        List<SaverModeBean> list = null;
        try {
            list = ((Main2Activity) getActivity()).powerService.findAllSaverMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The save button plays a full-screen transition from optimizeButton and starts the
            // saver screen only when it ends. The return skips the shared startActivity below.
            case R.id.ll_save:
                ActivityTransition.fullActivity(getActivity(), optimizeButton)
                        .colorOrImageRes(R.color.main_bg_color)
                        .go(new ActivityTransition.TransitionCallback() {
                            @Override
                            public void onAnimationEnd() {
                                Intent i = new Intent(getActivity(), BatterySaverActivity.class);
                                i.putExtra("click_from", "SaverFragment");
                                startActivity(i);
                            }
                        });
                return;
            case R.id.protect_layout:
                intent.setClass(getActivity(), PowerProtectActivity.class);
                break;
            case R.id.saver_mode_layout:
                intent.setClass(getActivity(), SaverActivity.class);
                break;
            case R.id.btn_battery_cooler:
                intent.setClass(getActivity(), BatteryCoolingActivity.class);
                intent.putExtra("overheating.from_where", "main_page");
                intent.putExtra("click_from", "SaverFragment");
                break;
            case R.id.btn_voltage:
                intent.setClass(getActivity(), DetailsActivity.class);
                break;
            // Unknown ids return, so an intent with no target class is never started.
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Walks the whole list, so when several modes are selected the last one wins. modeType 1 maps
     * to the default-mode label. modeType 0 maps to built-in labels at positions 0, 1 and 2 and to
     * the bean's own name elsewhere. Any other type uses the name. Returns null when nothing is
     * selected.
     */
    private String getSaverModeName() {
        String str = null;
        if (this.saverModes != null) {
            for (int i = 0; i < this.saverModes.size(); i++) {
                if (((SaverModeBean) this.saverModes.get(i)).selected) {
                    SaverModeBean bean = (SaverModeBean) this.saverModes.get(i);
                    if (bean.modeType == 1) {
                        str = getString(R.string.default_mode);
                    } else if (bean.modeType == 0) {
                        switch (i) {
                            case 0:
                                str = getString(R.string.prolong);
                                break;
                            case 1:
                                str = getString(R.string.general);
                                break;
                            case 2:
                                str = getString(R.string.sleep);
                                break;
                            default:
                                str = bean.name;
                        }
                    } else {
                        str = bean.name;
                    }
                }
            }
        }
        return str;
    }

    public void checkPowerProtect() {
        // Without a service the labels keep their previous state. Colours come from theme
        // attributes with resource fallbacks, and each TypedArray is recycled after reading.
        if (getActivity() != null && !getActivity().isFinishing()) {
            BatteryService powerService = ((Main2Activity) getActivity()).powerService;
            if (powerService != null) {
                try {
                    int color;
                    if (powerService.getProtectStatus()) {
                        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(new int[]{
                                R.attr.main_enable_color});
                        color = ta.getColor(0, getResources().getColor(R.color.battery_green_light));
                        ta.recycle();
                        protectStatusText.setText(R.string.protecting);
                        protectStatusText.setTextColor(color);
                        protectBtnText.setText(R.string.view_first_card);
                        protectBtnText.setTextColor(color);
                    } else {
                        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(new int[]{
                                R.attr.main_disable_color});
                        color = ta.getColor(0, getResources().getColor(R.color.battery_orange));
                        ta.recycle();
                        protectStatusText.setText(R.string.unprotected);
                        protectStatusText.setTextColor(color);
                        protectBtnText.setText(R.string.enable);
                        protectBtnText.setTextColor(color);
                    }
                    protectStatusText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStop() {
        try {
            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The arc is cleared unless a parked result is waiting.
        if(pendingCount <= 0)
            chargeArc.setProgress(0);
        super.onStop();
    }


    /**
     * At most one scan runs at a time. A previously parked result is dropped before the new scan
     * is queued.
     */
    public void scanApp() {
        if (isScanning || executorService == null) {
            return;
        }
        try {
            isScanning = true;
            hasPendingResult = false;
            pendingCount = 0;
            executorService.execute(scanTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts settings worth changing, one each for: manual brightness, a screen timeout over 30 s,
     * Bluetooth on, sync on, mobile data on at API 19 or lower, and boost charging off. The range
     * is 0–6, so manual brightness plus a 60 s timeout gives 2.
     */
    public int getOptimizeCount() {
        if (getActivity() == null || getActivity().isFinishing())
            return 0;
        boolean isAutoBrightness = BatteryUtils.isAutoBrightness(getActivity());
        int timeOut = BatteryUtils.getScreenOffTimeout(getActivity());
        boolean isBluetoothOn = BatteryUtils.getBluetoothStatus();
        boolean isSync = BatteryUtils.getSyncStatus(getActivity());
        int count = 0;
        if (!isAutoBrightness)
            count++;
        if (timeOut > 30 * 1000)
            count++;
        if (isBluetoothOn)
            count++;
        if (isSync)
            count++;
        if (Build.VERSION.SDK_INT <= 19 && BatteryUtils.getMobileDataState(getActivity(), null))
            count++;

        if (!AppUtils2.isOpenBoostChargingLocal(getActivity())) {
            count++;
        }


        if (count < 0) {
            count = 0;
        }
        return count;
    }

    /**
     * Runs on the executor thread. Polls for the service every 100 ms; count starts at 1 and is
     * pre-incremented while below 20, allowing at most 18 waits, about 1.8 s. If the service never
     * appears, the whitelist from an earlier call, or null, is passed on.
     */
    private List<RunningAppInfo> getRunningApps() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        BatteryService powerService = ((Main2Activity) getActivity()).powerService;
        int count = 1;
        try {
            // wait briefly for the service to become available
            while (powerService == null && ++count < 20) {
                SystemClock.sleep(100);
                powerService = ((Main2Activity) getActivity()).powerService;
            }
            if (powerService != null) {
                whiteListPkgNames = powerService
                        .findAllWhiteListPkgName();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return RunningAppUtils.getRunningAppData(getActivity(), whiteListPkgNames);
    }

    /**
     * Blends the optimize button from startColor to endColor over 1200 ms using ArgbEvaluator on
     * the 0–1 fraction. The animation's end or cancel marks the scan done and enables saving.
     */
    private void startColorAnimation() {
        colorAnimator = ValueAnimator.ofFloat(0, 1);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                GradientDrawable myGrad = (GradientDrawable) optimizeButton.getBackground().mutate();
                myGrad.setColor((int) colorEvaluator.evaluate(fraction, startColor, endColor));

            }
        });
        colorAnimator.setDuration(1200);
        colorAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isScanning = false;
                saveButton.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isScanning = false;
                saveButton.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        colorAnimator.start();
    }

    /**
     * Runs on the executor and posts code 18 with the running-app count to the handler, which was
     * created on the main thread in onFragmentFirstVisible.
     */
    private Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            try {
                List<RunningAppInfo> listMemory = getRunningApps();
                Message msg = new Message();
                msg.what = 18;
                msg.obj = listMemory.size();
                handler.sendMessage(msg);
            } catch (Exception e) {
            }

        }
    };

    /**
     * Shows both cards and writes the total into app_number. It then flips the charge card out and
     * the apps card in with the animators loaded in onFragmentFirstVisible, and starts the colour
     * fade that ends the scan. Exceptions are only logged.
     */
    private void showOptimizeResult(int count) {
        try {
            chargeInclude.setVisibility(View.VISIBLE);
            appsInclude.setVisibility(View.VISIBLE);
            TextView countText = (TextView) appsInclude.findViewById(R.id.app_number);

            countText.setText(String.valueOf(count));
            outAnimator.setTarget(chargingLayout);
            inAnimator.setTarget(appsLayout);
            outAnimator.start();
            inAnimator.start();
            isAnimating = true;
            startColorAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
