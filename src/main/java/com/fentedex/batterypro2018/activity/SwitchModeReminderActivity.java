/*
 * Reminder screen for a scheduled saver-mode switch: it lists the settings the target mode would
 * change and applies them after a countdown unless the user cancels. onCreate reads the schedule
 * extras, hides every row and binds PowerBatteryRemoteService. Once connected, serviceConnection
 * loads the target and current modes through BatteryService, reveals the rows that differ from the
 * device and starts CountdownHandler. Either the countdown ending or Apply calls applyMode, which
 * writes each setting, sends broadcasts and finishes after 500 ms, while Cancel finishes directly;
 * actionTaken is the flag shared between the buttons and the handler.
 */
package com.fentedex.batterypro2018.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import java.lang.ref.WeakReference;

import unnamed.BatteryService;
import unnamed.BatteryUtils;
import unnamed.BroadcastActions;

public class SwitchModeReminderActivity extends BaseQuitGuideActivity implements View.OnClickListener {
    /**
     * Rows of the change preview; all of them start hidden in onCreate, and only the connection
     * callback makes some visible.
     */
    private View             brightnessRow       = null;
    private View             timeoutRow          = null;
    private View             vibrateRow          = null;
    private View             wifiRow             = null;
    private View             mobileRow           = null;
    private View             bluetoothRow        = null;
    private View             autoSyncRow         = null;
    private View             hapticRow           = null;


    /**
     * Ids of the mode to switch to and of the currently selected mode, from the mode_id and
     * current_mode_id extras; current_mode_id -1 means there is no mode to deselect.
     */
    private long             modeId              = 0;
    private long             currentModeId       = 0;

    /**
     * Seconds left on the countdown; reset to 10 in onCreate and decremented once per second by
     * CountdownHandler.
     */
    private int              countdownSeconds    = 10;

    /**
     * Both stay null until the service connection loads them, and applyMode reads them.
     */
    private SaverModeBean    mode                = null;
    private SaverModeBean    currentMode         = null;

    private CountdownHandler countdownHandler    = null;

    /**
     * 0 means a time-based schedule and any other value a power-based one; it selects the heading
     * text and decides whether SCHEDULE_MODE_SWITCHED is broadcast.
     */
    private int              scheduleType        = 0;
    private String           condition           = "";

    /**
     * Set by either button; CountdownHandler checks it, together with removeMessages, so no later
     * tick applies the mode after the user has chosen.
     */
    private boolean          actionTaken         = false;

    /**
     * Binder proxy for BatteryService, assigned in onServiceConnected; it stays null if the bind
     * never connects.
     */
    private BatteryService saverModeService = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel stops the countdown and closes without changing any setting.
            case R.id.tv_canel:// cancel

                actionTaken = true;
                countdownHandler.removeMessages(0);
                finish();
                break;
            // Apply stops the countdown and applies immediately; the screen then closes through
            // applyMode's delayed finish.
            case R.id.tv_apply:// apply settings

                actionTaken = true;
                countdownHandler.removeMessages(0);
                applyMode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedule_remind);

        countdownSeconds = 10;
        // Any earlier handler has its pending ticks cleared before a new one replaces it.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
        }
        countdownHandler = new CountdownHandler(this);

        // Type 0 titles the screen Schedule_by_time and other values Schedule_by_power, followed
        // by the condition text.
        scheduleType = getIntent().getIntExtra("type", 0);
        condition = getIntent().getStringExtra("condition");
        modeId = getIntent().getLongExtra("mode_id", 0);
        currentModeId = getIntent().getLongExtra("current_mode_id", 0);

        ((TextView) findViewById(R.id.tv_type)).setText((scheduleType == 0 ? getString(R.string.Schedule_by_time)
                : getString(R.string.Schedule_by_power)) + ": " + condition);

        brightnessRow = findViewById(R.id.rl_brightness);
        brightnessRow.setVisibility(View.GONE);
        timeoutRow = findViewById(R.id.rl_timeout);
        timeoutRow.setVisibility(View.GONE);
        vibrateRow = findViewById(R.id.rl_vibrate);
        vibrateRow.setVisibility(View.GONE);
        wifiRow = findViewById(R.id.rl_wifi);
        wifiRow.setVisibility(View.GONE);
        mobileRow = findViewById(R.id.rl_mobile);
        mobileRow.setVisibility(View.GONE);
        bluetoothRow = findViewById(R.id.rl_bluetooth);
        bluetoothRow.setVisibility(View.GONE);
        autoSyncRow = findViewById(R.id.rl_aytosys);
        autoSyncRow.setVisibility(View.GONE);
        hapticRow = findViewById(R.id.rl_haptic);
        hapticRow.setVisibility(View.GONE);

        // The countdown stays hidden until the service has loaded the mode, so no timer shows for
        // a mode that is not found.
        findViewById(R.id.countdown_layout).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_time)).setText(countdownSeconds + "s");

        findViewById(R.id.tv_canel).setOnClickListener(this);
        findViewById(R.id.tv_apply).setOnClickListener(this);

        // BIND_AUTO_CREATE creates the remote service if needed; setup continues in
        // serviceConnection.onServiceConnected.
        bindService(new Intent(this, PowerBatteryRemoteService.class), serviceConnection, BIND_AUTO_CREATE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending ticks so the handler cannot apply a mode after the screen is gone.
        countdownHandler.removeMessages(0);

        // unbindService throws IllegalArgumentException when the connection is not bound; the
        // empty catch absorbs it.
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Deselects the current mode and selects the target through the service, then pushes each
     * setting to the device. Before the service connects, mode and saverModeService are null; the
     * resulting exception, like any other here, is only logged, and the finally block still closes
     * the screen.
     */
    private void applyMode() {
        try {
            if (currentMode != null) {
                currentMode.selected = false;
                saverModeService.updateSaverMode(currentMode);
            }
            mode.selected = true;
            saverModeService.updateSaverMode(mode);

            // brightness
            if (mode.brightness == 0) {
                BatteryUtils.startAutoBrightness(this);
            } else {
                BatteryUtils.stopAutoBrightness(this);
                BatteryUtils.SetLightness(this, mode.brightness * 255 / 100);
            }
            // screen off timeout
            BatteryUtils.setScreenOffTimeout(this, mode.screenTimeout * 1000);
            // vibrate
            BatteryUtils.setVibrate(this, mode.vibrate, !(BatteryUtils.getRingStatus(this)));
            // wifi
            BatteryUtils.setWifiData(this, mode.wifi);
            // mobile
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // Mobile data is set only up to KitKat; the preview hides the mobile row on newer
                // versions to match.
                BatteryUtils.setMobileData(this, mode.mobileData);
            }
            // bluetooth
            BatteryUtils.setBluetooth(mode.bluetooth);
            // autosync
            BatteryUtils.setAutoSync(mode.autoSync);
            // touch feedback
            BatteryUtils.setHapticFeedbackSwitch(this, mode.hapticFeedback);

            // SAVER_MODE_CHANGED goes out on every apply that gets this far;
            // SCHEDULE_MODE_SWITCHED goes out only for time schedules and carries the localized
            // name from getModeName.
            sendBroadcast(new Intent(BroadcastActions.SAVER_MODE_CHANGED));

            if (scheduleType == 0) {
                Intent broadcastIntent = new Intent(BroadcastActions.SCHEDULE_MODE_SWITCHED);
                broadcastIntent.putExtra("mode_name", getModeName(mode.name));
                sendBroadcast(broadcastIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The 500 ms close runs in finally, so the screen closes after success and after a
            // caught failure alike.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    /**
     * Maps the four built-in mode names to localized strings and returns any other name unchanged;
     * "Sleep", for example, becomes the text of R.string.sleep.
     */
    private String getModeName(String defateModeNmae){
        String modeName="";
        if (defateModeNmae.equals("Prolong")){
            modeName=getString(R.string.prolong);
        }else if (defateModeNmae.equals("General")){
            modeName=getString(R.string.general);
        }else if (defateModeNmae.equals("Sleep")){
            modeName=getString(R.string.sleep);
        }else if (defateModeNmae.equals("Default Mode")){
            modeName=getString(R.string.default_mode);
        }else {
            modeName = defateModeNmae;
        }
        return modeName;
    }

     /**
      * Static handler that holds the activity through a WeakReference, so queued ticks do not keep
      * a destroyed activity in memory. Traced from 10: the first tick shows 9s and the tenth shows
      * 0s. The eleventh drops below 0 and calls applyMode, about 11 s after the service connected,
      * and no tick is scheduled after that.
      */
     static final class CountdownHandler extends Handler {

        private WeakReference<SwitchModeReminderActivity> activityRef = null;

        public CountdownHandler(SwitchModeReminderActivity activity) {
            activityRef = new WeakReference<SwitchModeReminderActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Ticks stop once the activity has been collected or actionTaken is set, and only
            // message code 0 counts.
            if (msg.what == 0 && activityRef.get() != null && !activityRef.get().actionTaken) {
                activityRef.get().countdownSeconds--;
                if (activityRef.get().countdownSeconds < 0) {
                    activityRef.get().applyMode();
                } else {
                    SwitchModeReminderActivity temp = activityRef.get();
                    TextView tempText = (TextView) temp.findViewById(R.id.tv_time);
                    if (tempText != null) {
                        tempText.setText(temp.countdownSeconds + "s");
                    }
                    this.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };
    /**
     * battery service connection
     **/
    public ServiceConnection serviceConnection = new ServiceConnection() {
        // Runs on the main thread once PowerBatteryRemoteService is bound. It loads both modes,
        // then builds the preview by comparing each mode value with the device's current setting.
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            try{
                saverModeService = BatteryService.Stub.asInterface(binder);

                mode = saverModeService.findSaverModeById(modeId);
                // -1 skips the lookup, so applyMode will not deselect anything.
                if (currentModeId == -1) {
                    currentMode = null;
                } else {
                    currentMode = saverModeService.findSaverModeById(currentModeId);
                }

                // An unknown mode_id closes the screen before any countdown starts.
                if (mode == null) {
                    finish();
                    return;
                }

                findViewById(R.id.countdown_layout).setVisibility(View.VISIBLE);
                // The first tick comes one second from now; CountdownHandler schedules the rest.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);

                ((TextView) findViewById(R.id.mode_text)).setText(getString(R.string.switch_to) + ": "
                        + getModeName(mode.name));

                // With auto brightness on, the row appears only if the mode uses a fixed level;
                // with it off, the current level is converted to a percentage for the comparison.
                boolean auto = BatteryUtils.isAutoBrightness(SwitchModeReminderActivity.this);
                int level = BatteryUtils.GetLightness(SwitchModeReminderActivity.this);
                if (auto) {// auto brightness
                    if (mode.brightness != 0) {
                        brightnessRow.setVisibility(View.VISIBLE);
                        ((TextView) brightnessRow.findViewById(R.id.tv_brightness))
                                .setText(R.string.activity_savemode_auto);
                    } else {
                        brightnessRow.setVisibility(View.GONE);
                    }
                } else {// manual brightness
                    TextView tempTxt = ((TextView) brightnessRow.findViewById(R.id.tv_brightness));
                    if (mode.brightness == 0) {
                        brightnessRow.setVisibility(View.VISIBLE);
                        tempTxt.setText(R.string.activity_savemode_auto);
                    }
                    // The current 0–255 level becomes a percentage as level * 100 / 255, so 128
                    // gives 50 and a mode set to exactly 50 hides the row; this check runs after
                    // the one above and overrides its visibility.
                    if (mode.brightness != level * 100 / 255) {
                        brightnessRow.setVisibility(View.VISIBLE);
                        int value = mode.brightness;
                        if (value == 0) {
                            tempTxt.setText(getString(R.string.activity_savemode_auto));
                        } else {
                            tempTxt.setText(getString(R.string.percent_s, value));
                        }
                    } else {
                        brightnessRow.setVisibility(View.GONE);
                    }
                }
                // The device timeout is read in ms and divided by 1000 to compare with the mode's
                // seconds; a value outside the listed cases leaves the text empty.
                if (BatteryUtils.getScreenOffTimeout(SwitchModeReminderActivity.this) / 1000 != mode.screenTimeout) {// timeout
                    timeoutRow.setVisibility(View.VISIBLE);

                    TextView tempTxt = (TextView) timeoutRow.findViewById(R.id.tv_timeout);
                    int timeout = mode.screenTimeout;
                    int tempId = R.string.activity_savemode_s;
                    String text = "";
                    switch (timeout) {
                        case 15: // 15s
                            text = "15" + getString(tempId);
                            break;
                        case 30: // 30s
                            text = "30" + getString(tempId);
                            break;
                        case 60: // 1min
                            text = "1" + getString(R.string.activity_savemode_min);
                            break;
                        case 120: // 2min
                            text = "2" + getString(R.string.activity_savemode_min);
                            break;
                        case 300: // 5min
                            text = "5" + getString(R.string.activity_savemode_min);
                            break;
                        case 600: // 10min
                            text = "10" + getString(R.string.activity_savemode_min);
                            break;
                        case 1800: // 30min
                            text = "30" + getString(R.string.activity_savemode_min);
                            break;
                    }
                    tempTxt.setText(text);
                } else {
                    timeoutRow.setVisibility(View.GONE);
                }
                // Each row shows the direction of change: a setting that is on now will be turned
                // off, and one that is off will be turned on.
                boolean vibrate = BatteryUtils.getVibrate(SwitchModeReminderActivity.this);
                if (mode.vibrate != vibrate) {// vibrate
                    vibrateRow.setVisibility(View.VISIBLE);
                    TextView tempTxt = ((TextView) vibrateRow.findViewById(R.id.tv_vibrate));
                    if (vibrate) {
                        tempTxt.setText(R.string.activity_savemode_willbeoff);
                    }
                    if (!vibrate) {
                        tempTxt.setText(R.string.activity_savemode_willbeon);
                    }
                } else {
                    vibrateRow.setVisibility(View.GONE);
                }
                // getWifiData returns an int; the row is hidden only when it equals 3 while the
                // mode wants Wi-Fi on, or 1 while the mode wants it off.
                int data = BatteryUtils.getWifiData(SwitchModeReminderActivity.this);
                if (mode.wifi) {// wifi
                    if (data != 3) {// off -->on
                        wifiRow.setVisibility(View.VISIBLE);
                        ((TextView) wifiRow.findViewById(R.id.tv_wifi)).setText(R.string.activity_savemode_willbeon);
                    } else {
                        wifiRow.setVisibility(View.GONE);
                    }
                } else {
                    if (data != 1) {// on-->off
                        wifiRow.setVisibility(View.VISIBLE);
                        ((TextView) wifiRow.findViewById(R.id.tv_wifi)).setText(R.string.activity_savemode_willbeoff);
                    } else {
                        wifiRow.setVisibility(View.GONE);
                    }
                }
                // mobile
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    // Mobile data is compared only up to KitKat, matching applyMode, which sets it
                    // only there.
                    boolean state = BatteryUtils.getMobileDataState(SwitchModeReminderActivity.this, null);
                    if (mode.mobileData != state) {
                        mobileRow.setVisibility(View.VISIBLE);
                        TextView tempTxt = ((TextView) mobileRow.findViewById(R.id.tv_mobile));
                        if (state) {
                            tempTxt.setText(R.string.activity_savemode_willbeoff);
                        }
                        if (!state) {
                            tempTxt.setText(R.string.activity_savemode_willbeon);
                        }
                    } else {
                        mobileRow.setVisibility(View.GONE);
                    }
                } else {
                    mobileRow.setVisibility(View.GONE);
                }
                // bluetooth
                boolean enable = BatteryUtils.getBluetoothStatus();
                if (enable != mode.bluetooth) {
                    bluetoothRow.setVisibility(View.VISIBLE);

                    TextView tempTxt = (TextView) bluetoothRow.findViewById(R.id.tv_bluetooth);
                    if (enable) {
                        tempTxt.setText(R.string.activity_savemode_willbeoff);
                    } else {
                        tempTxt.setText(R.string.activity_savemode_willbeon);
                    }
                } else {
                    bluetoothRow.setVisibility(View.GONE);
                }

                // auto sync
                boolean auto_sync = BatteryUtils.getSyncStatus(SwitchModeReminderActivity.this);
                if (auto_sync != mode.autoSync) {
                    autoSyncRow.setVisibility(View.VISIBLE);

                    TextView tempTxt = (TextView) autoSyncRow.findViewById(R.id.tv_aytosys);
                    if (auto_sync) {
                        tempTxt.setText(R.string.activity_savemode_willbeoff);
                    } else {
                        tempTxt.setText(R.string.activity_savemode_willbeon);
                    }

                } else {
                    autoSyncRow.setVisibility(View.GONE);
                }

                // The haptic row is always hidden, although applyMode still sets haptic feedback.
                hapticRow.setVisibility(View.GONE);

            }catch (Exception e){
                // Any exception while loading or comparing is logged and closes the screen;
                // onDestroy then removes any tick already scheduled.
                e.printStackTrace();
                finish();
            }

        }

        // Nothing is reset on disconnect, so saverModeService keeps its old proxy.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
