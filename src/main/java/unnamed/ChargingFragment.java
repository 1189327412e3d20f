/*
 * Drives a charging screen that shows the clock, the battery percentage, a three-stage charge
 * display with a time estimate, a notification badge, one suggestion card, and an optional
 * animated or video "charging show". Two broadcast receivers feed it. screenReceiver is registered
 * in onCreate. batteryReceiver is registered in onActivityCreated, dropped on screen-off and
 * registered again on screen-on. Battery broadcasts go through updateChargeState and then
 * startChargingShow or stopChargingShow. Suggestion cards come from two runnables queued through
 * TaskScheduler and from an EventBus junk-size event; all of them post to chargeHandler, which
 * calls addModuleView, and each new card replaces the one before it. Fields such as charging,
 * batteryLevel, screenOn and currentShowId carry state between the receivers, the show methods and
 * the lifecycle callbacks, and the views they touch exist only after onCreateView.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.ChangeSkinActivity;
import com.fentedex.batterypro2018.activity.ChargeShowActivity2;
import com.fentedex.batterypro2018.activity.QuickChargingActivity;
import com.fentedex.batterypro2018.activity.SmartLockSettingActivity;
import com.fentedex.batterypro2018.activity.SplashActivity;
import com.fentedex.batterypro2018.bean.AppPowerBean;
import com.fentedex.batterypro2018.service.NotificationMonitorService;
import com.fentedex.batterypro2018.util.fontutil.FontIconDrawable;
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

/**
 * The host activity must be a QuickChargingActivity: onCreate, both loaders, the battery receiver
 * and several click handlers cast getActivity() to it to reach remoteService and remoteScreenOn.
 */
public final class ChargingFragment extends Fragment {
    /**
     * Set in onCreateView; updateTimeDisplay, updateChargeState, adjustTitleMargins and
     * startChargingShow look their views up in it.
     */
    View rootView;
    private RelativeLayout moduleContainer;
    boolean remindIconShowing;
    /**
     * Card models filled by the loader tasks and onEventAsync and read by chargeHandler; each
     * producer overwrites its field before posting, so the handler always shows the latest
     * instance of that kind.
     */
    private JunkModuleCard junkModule;
    private ProblemModuleInfo problemModule;
    private UsageModuleCard usageModule;
    private VideoPlayer videoPlayer;
    private boolean showAdButtonFlash;
    private boolean adShown;
    /**
     * 0 when the plugged extra is 1 and 1 when it is 2 or 4; updateChargeState passes plugType ==
     * 0 as the boolean to getChargingTimeForOnePercent, and any other plugged value leaves the
     * previous plugType in place.
     */
    private int plugType;
    private int flashCounter;
    private TextView timeText;
    private TextView weekText;
    private TextView ampmText;
    private TextView dateText;
    /**
     * Written only by the BATTERY_CHANGED branch and read by the screen-on branch, onCreateView
     * and refreshChargingShow.
     */
    private boolean charging;
    private int batteryLevel;
    /**
     * Last level sent to remoteService.recordChargingPower; a charging broadcast with an unchanged
     * level sends nothing.
     */
    private int lastBatteryLevel;
    private View timeLeftDetail;
    private TextView  fullChargedHourText;
    private TextView  fullChargedMinuteText;
    private TextView  fullChargedTitleText;
    private boolean detailHidden;
    private TwinkleRoundView trickleRound;
    private TwinkleRoundView continuousRound;
    private TwinkleRoundView speedRound;
    /**
     * Id of the show last started, with -100 meaning none, the same value used as the default when
     * charge_show_id_version_1 is read; startChargingShow compares the stored id with it to decide
     * whether the old show must be stopped first.
     */
    private int currentShowId;
    private BatteryChargeProgressBar chargeProgress;
    private InCallHeartAnimLayout heartAnimLayout;
    private FlashLedView flashLedView;
    /**
     * Copied from the host activity in onCreate, then kept up to date by screenReceiver; video
     * plays only while it is true, and battery updates stop the progress animation while it is
     * false.
     */
    private boolean screenOn;
    private View titleLayout;
    private ImageView smartSettingIcon;
    private View settingLayout;
    private TextView  settingText;
    private TextView  chargeShowSettingText;
    private View messagesLayout;
    private TextView  messageCount;
    private TextView  capacityText;
    private View chargeShowRemindLayout;
    private ImageView chargeShowIcon0;
    private ImageView chargeShowIcon1;
    private ImageView chargeShowIcon2;
    private ValueAnimator chargeAnimator;
    /**
     * Target for taps on the messages icon; until setBatteryCallBack is called it is null and
     * those taps do nothing.
     */
    private BatteryCallback batteryCallback;
    private List<String> whiteListPkgNames;
    /**
     * Video sound preference, loaded from video_voice_is_open in onCreateView, flipped by the
     * volume button and applied to the player on every startChargingShow.
     */
    private boolean voiceOpen;
    private View playerContainer;
    private SurfaceView liveView;
    private View volumeButton;
    private ImageView volumeIcon;
    /**
     * Battery capacity scaled to the current level and voltage in volts, both recomputed on every
     * BATTERY_CHANGED broadcast.
     */
    private int maxCapacity;
    private double voltage;
    private long lastUpdateMs;
    private long chargeStartMs;
    private long pauseMs;
    private long resumeMs;
    /**
     * Guard checked by showCallShowAnimation; the end listener of the icon0 ring clears it.
     */
    private boolean animating;
    /**
     * Registered in onCreate; it pauses the page on screen-off and revives it on screen-on.
     */
    BroadcastReceiver screenReceiver;
    /**
     * Registered in onActivityCreated and on every screen-on, and unregistered on screen-off and
     * in onDestroy; each unregister call sits in a try block because unregistering a receiver that
     * is not registered throws.
     */
    BroadcastReceiver batteryReceiver;

	/**
	 * Sets the defaults and builds both loader runnables, both receivers and chargeHandler as
	 * inner objects; they read the fragment's fields when they run, not when they are built, so
	 * values set later in the lifecycle are seen.
	 */
	public ChargingFragment() {
		charging = false;
		batteryLevel = 0;
		lastBatteryLevel = 0;
		capacityText = null;
		chargeProgress = null;
		timeText = null;
		weekText = null;
		dateText = null;
		speedRound = null;
		continuousRound = null;
		trickleRound = null;
		plugType = 0;
		// Trickle countdown shown in state 2; onCreateView resets it to 0, and battery and
		// countdown broadcasts refill it.
		countdownSeconds = 2;
		remindIconShowing = false;
		detailHidden = false;
		maxCapacity = 0;
		voltage = 0.0;
		adShown = false;
		flashCounter = 0;
		screenOn = false;
		// Starts as "no show", so stopChargingShow called before any show has started only pauses
		// an existing video player.
		currentShowId = -100;
		voiceOpen = false;
		// Counts running apps outside the white list and, when there is at least one, posts
		// message 0 so chargeHandler shows a problem card; with none, nothing is posted and the
		// current card stays.
		loadProblemTask = new Runnable() {
			@Override public void run() {
				try {
					// The white list is fetched once and then cached; until the host's
					// remoteService is set, the loop blocks this task in 100 ms steps for as long
					// as the service stays null.
					if (whiteListPkgNames == null) try {
						while (((QuickChargingActivity) getActivity()).remoteService == null) {
							SystemClock.sleep(100L);
						}
						whiteListPkgNames = ((QuickChargingActivity) getActivity()).remoteService.findAllWhiteListPkgName();
					} catch (Exception exception) {
						exception.printStackTrace();
					}

					// Only the number of entries returned is used.
					int size = RunningAppUtils.getRunningAppData(getActivity(), whiteListPkgNames).size();
                    if (size > 0) {
                        problemModule = new ProblemModuleInfo();
                        problemModule.type = 1;
                        problemModule.appCount = size;
                        Message message = new Message();
                        message.what = 0;
                        chargeHandler.sendMessage(message);
                    }
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                }
            }
        };
        // Builds the usage card from today's per-app power list; it does nothing when the service
        // is not bound yet or returns null, and an empty list still yields a card with 0 apps and
        // a total of 0.00.
        loadUsageTask = new Runnable() {
            @Override
            public final void run() {
                try {
                    if (((QuickChargingActivity) getActivity()).remoteService != null) {
                        List<AppPowerBean> titles = ((QuickChargingActivity) getActivity()).remoteService.findTodayAppPower();
                        if (titles != null) {
                            usageModule = new UsageModuleCard();
                            usageModule.type = 2;
                            usageModule.appCount = titles.size();
                            // Locale.ENGLISH keeps the decimal separator a dot, so the formatted
                            // parts parse back with Double.valueOf.
                            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
                            decimalFormat.applyPattern("0.00");
                            double d = 0.0d;
                            for (int i = 0; i < titles.size(); i++) {
                                // Each app's usage is rounded to two places before summing, and an
                                // app that rounds to 0.00 counts as 0.01, so every listed app adds
                                // something; for usages 3.5 and 0.004 the parts are 3.50 and 0.01,
                                // and the total shown is 3.51.
                                String tempValue = String.valueOf(decimalFormat.format(BatteryUtils.getmAHUnit(titles.get(i).powerUsage)));
                                tempValue = tempValue.equals("0.00") ? "0.01" : tempValue;
                                d += Double.valueOf(tempValue);
                            }
                            usageModule.totalPower = decimalFormat.format(d);
                            Message message = new Message();
                            message.what = 1;
                            chargeHandler.sendMessage(message);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        };
        lastUpdateMs = 0;
        chargeStartMs = 0;
        pauseMs = 0;
        resumeMs = 0;
        animating = false;
		screenReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Screen off: stop the progress animation and the show, clear screenOn and cancel
				// chargeAnimator, then unregister batteryReceiver so no battery or clock
				// broadcasts are handled until the screen comes back.
				if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
					if (chargeProgress != null) {
						chargeProgress.stopCharging();
					}
					if (speedRound != null) {
						speedRound.start();
					}
					if (continuousRound != null) {
						continuousRound.stop();
					}
					if (trickleRound != null) {
						trickleRound.stop();
					}
					stopChargingShow();
					screenOn = false;
					if (chargeAnimator != null) {
						chargeAnimator.cancel();
					}
					try {
						getActivity().unregisterReceiver(batteryReceiver);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				} else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
					// Screen on: the progress bar and the show restart only while charging; the
					// battery receiver registered again below then brings the stage display up to
					// date.
					if (charging) {
						if (chargeProgress != null && !chargeProgress.isStarted()) {
							chargeProgress.startCharging();
						}
						startChargingShow();
					}
					screenOn = true;
					// The usage card goes first, so a problem card, when there is one, is the card left shown.
					TaskScheduler.scheduleInQueue(loadUsageTask);
					TaskScheduler.scheduleInQueue(loadProblemTask);
					// batteryReceiver is registered with the same actions as in onActivityCreated
					// plus the two screen actions, which its onReceive has no branch for.
					try {
						IntentFilter intentFilter = new IntentFilter();
						intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
						intentFilter.addAction("android.intent.action.TIME_TICK");
						intentFilter.addAction("com.fentedex.battery.ACTION_SCREEN_BOOST");
						intentFilter.addAction("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE");
						intentFilter.addAction("stop_trickle_action");
						intentFilter.addAction("update_countdown_action");
						intentFilter.addAction("android.intent.action.SCREEN_OFF");
						intentFilter.addAction("android.intent.action.SCREEN_ON");
						LockScreenHelper.registerReceiver(getActivity(), batteryReceiver, intentFilter);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
					// Replays the remind-icon ripple; showCallShowAnimation returns at once when
					// the remind layout is hidden.
					changeChargeShowIconAnima();
				}
			}
		};

		// Handles battery, clock-tick, notification-count, countdown and trickle broadcasts; every
		// branch touches the activity or its views, so broadcasts are dropped once the activity is
		// gone or finishing.
		batteryReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				SharedPreferences sharedPreferences;
				if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
					// The level is rescaled to a percentage: level 45 with scale 50 gives 90, and
					// integer division drops any fraction.
					int j = intent.getIntExtra("scale", 0);
					int i = intent.getIntExtra("level", 100);
					batteryLevel = (i * 100) / j;
					capacityText.setText(getString(R.string.current_capacity,
					                               getString(R.string.percent_s, "" + batteryLevel)));
					chargeProgress.setProgress(batteryLevel);
					// The voltage extra is turned into volts by its size: 4123 becomes 4.123, a
					// value from 10 to 999 such as 412 is divided by 100 to give 4.12, and a value
					// below 10 is taken as volts already.
					int j1 = intent.getIntExtra("voltage", 0);
					if (j1 < 1000) {
						if (j1 < 10) {
							voltage = (double) j1;
						} else {
							voltage = (double) j1 / 100D;
						}
					} else {
						double divideA = (double) j1;
						voltage = divideA / 1000D;
					}
					// Capacity scaled by the current level and rounded down to a multiple of 10: a
					// capacity of 2915 at 57% gives 166155 / 100 = 1661, which becomes 1660.
					maxCapacity = (int) BatteryUtils.getBatteryCapacity((PBApplication) getActivity().getApplication());
					maxCapacity = maxCapacity * batteryLevel / 100;
					maxCapacity = maxCapacity / 10 * 10;
					// Status 2 or 5 counts as charging and any other status as not charging; a
					// missing status extra defaults to 1, which means not charging.
					int statusType = intent.getIntExtra("status", 1);
					if (statusType == 2 || statusType == 5) {
						charging = true;
					} else {
						charging = false;
					}
					// A missing plugged extra forces charging to false even when the status said
					// charging.
					int k = intent.getIntExtra("plugged", -1);
					if (k != -1) {
						switch (k) {
							default:
								break;
							case 1:
								plugType = 0;
								break;
							case 2:
							case 4:
								plugType = 1;
								break;
						}
					} else {
						charging = false;
					}
					// Whether the trickle stage has finished: asked from remoteService when it is
					// bound; when the service is unbound or the call fails, read from
					// trickle_is_finish in local stats; false if even that fails.
					boolean trickleIsFinish;
					try {
						if (((QuickChargingActivity) getActivity()).remoteService != null) {
							try {
								trickleIsFinish = ((QuickChargingActivity) getActivity()).remoteService.getTrickleIsFinish();
							} catch (Exception exception) {
								sharedPreferences = SharedPrefsUtils.getLocalStatShared(getActivity());
								trickleIsFinish = sharedPreferences.getBoolean("trickle_is_finish", false);
							}
						} else {
							sharedPreferences = SharedPrefsUtils.getLocalStatShared(getActivity());
							trickleIsFinish = sharedPreferences.getBoolean("trickle_is_finish", false);
						}
					} catch (Exception e) {
						trickleIsFinish = false;
					}
					// While charging, the stage follows the level: below 80 is state 0, 80 to 99
					// is state 1, and 100 is state 2 with the stored trickle_TIME countdown
					// (default 2), or state -1 with the show stopped once the trickle has
					// finished; for example, level 85 picks state 1.
					if (charging) {
						if (batteryLevel < 80) {
							countdownSeconds = 0;
							updateChargeState(0);
							startChargingShow();
						} else if (batteryLevel < 100) {
							countdownSeconds = 0;
							updateChargeState(1);
							startChargingShow();
						} else {
							if (trickleIsFinish) {
								updateChargeState(-1);
								stopChargingShow();
							} else {
								countdownSeconds = SharedPrefsUtils.getLocalStatShared(context).getInt("trickle_TIME", 2);
								updateChargeState(2);
								startChargingShow();
							}
						}
						// The level is reported to the service once per change; lastBatteryLevel
						// is updated before the call, so a failed call is not retried for the same
						// level, and nothing is recorded while the service is unbound.
						if (lastBatteryLevel != batteryLevel) {
							int mMyLevel = batteryLevel;
							if (getActivity() != null && ((QuickChargingActivity) getActivity()).remoteService != null) {
								try {
									lastBatteryLevel = mMyLevel;
									((QuickChargingActivity) getActivity()).remoteService.recordChargingPower(batteryLevel, charging);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						updateChargeState(-1);
						stopChargingShow();
					}
					// updateChargeState may have started the progress animation above; with the
					// screen off it is stopped again.
					if (!screenOn && chargeProgress != null) {
						chargeProgress.stopCharging();
					}
				} else if (intent.getAction().equals("android.intent.action.TIME_TICK")) {
					try {
						updateTimeDisplay();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				} else if ("com.fentedex.battery.ACTION_SCREEN_BOOST".equals(intent.getAction())) {
					getActivity().finish();
				} else if ("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE".equals(intent.getAction())) {
					// The badge shows the size of the monitor service's static notification list
					// and is hidden with empty text when the list is empty.
					int k1;
					if (NotificationMonitorService.notificationList.size() > 0) {
						messageCount.setVisibility(View.VISIBLE);
						k1 = NotificationMonitorService.notificationList.size();
						messageCount.setText(String.valueOf(k1));
					} else {
						messageCount.setVisibility(View.GONE);
						messageCount.setText("");
					}
				} else if ("update_countdown_action".equals(intent.getAction())) {
					countdownSeconds = intent.getIntExtra("countdown_extra", 0);
					if (countdownSeconds < 10 && countdownSeconds >= 0) {
						fullChargedMinuteText.setText("0" + countdownSeconds);
					} else {
						fullChargedMinuteText.setText(String.valueOf(countdownSeconds));
					}
				} else if ("stop_trickle_action".equals(intent.getAction())) {
					updateChargeState(-1);
				}
			}
		};
		// Built without a looper argument, so it handles messages on the thread that constructs
		// the fragment; the loaders and onEventAsync post here so that addModuleView touches views
		// on that thread. Messages 0, 1 and 2 show the problem, usage and junk cards; other values
		// are ignored, as are all messages once the activity is gone or finishing.
		chargeHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				switch (message.what) {
					case 0:
						addModuleView(problemModule);
						return;
					case 1:
						addModuleView(usageModule);
						return;
					case 2:
						addModuleView(junkModule);
						return;
				}
			}
		};
	}

    /**
     * Sets the title, messages and action-title margins back to 0, undoing the 16 and 24 dp
     * margins that the LED branch of startChargingShow applies; called from onCreateView, the
     * video branch of startChargingShow and stopChargingShow.
     */
    private void adjustTitleMargins() {
        View titleView = rootView.findViewById(R.id.title_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.topMargin = AppUtils2.dpToPx(getActivity(), 0);
        layoutParams.leftMargin = AppUtils2.dpToPx(getActivity(), 0);
        titleView.setLayoutParams(layoutParams);
        View messagesView = rootView.findViewById(R.id.messages);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) messagesView.getLayoutParams();
        layoutParams2.topMargin = AppUtils2.dpToPx(getActivity(), 0);
        layoutParams2.rightMargin = AppUtils2.dpToPx(getActivity(), 0);
        messagesView.setLayoutParams(layoutParams2);
        View actionView = rootView.findViewById(R.id.action_title);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) actionView.getLayoutParams();
        layoutParams3.leftMargin = AppUtils2.dpToPx(getActivity(), 0);
        actionView.setLayoutParams(layoutParams3);
    }

    /**
     * Renders the clock the same way onCreateView does: in 12-hour mode AM is shown for hours 00
     * to 11 and PM for 12 to 23, so 12:05 shows PM next to the hh:mm text 12:05; otherwise the
     * label is hidden and HH:mm is used.
     */
    private void updateTimeDisplay() {
		timeText = (TextView) rootView.findViewById(R.id.time_text);
		if (((PBApplication)getActivity().getApplication()).is12HourClockLocal()) {
    		if (new Integer(new SimpleDateFormat("HH", Locale.ENGLISH).format(new Date())) <= 11) {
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
        weekText.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE", (PBApplication)getActivity().getApplication()));
        dateText = (TextView) rootView.findViewById(R.id.date_text);
        dateText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));
    }

    /**
     * Renders one of four stages: -1 for not charging, and 0, 1 and 2 for the three charging
     * stages. Each state colours its own stage title whitesmoke, runs its own round while stopping
     * the others, and fills the hour and minute fields; other values change nothing. An exception,
     * such as a view not yet inflated, is printed and the rest of the update is skipped.
     */
    private void updateChargeState(int state) {
        try {
            TextView speedText = (TextView) rootView.findViewById(R.id.speed_title);

            TextView continuousText = (TextView) rootView.findViewById(R.id.continuous_title);
            TextView trickleText = (TextView) rootView.findViewById(R.id.trickle_title);
            switch (state) {
                case -1:
                    speedText.setTextColor(getResources().getColor(R.color.charging_font_color));
                    continuousText.setTextColor(getResources().getColor(R.color.charging_font_color));
                    trickleText.setTextColor(getResources().getColor(R.color.charging_font_color));
                    fullChargedTitleText.setText(R.string.quick_charge_title2);

                    // Not charging: time left is batteryLevel times the per-percent discharge
                    // time, which getHMStringByTime splits into hours at [0] and minutes at [1];
                    // each is zero-padded below 10.
                    long disChargingTimeForOnePercent = BatteryUtils.getDisChargingTimeForOnePercent((PBApplication) getActivity().getApplication());
                    long[] remainTimeLeft = AppUtils2.getHMStringByTime(batteryLevel * disChargingTimeForOnePercent);
                    if (remainTimeLeft[0] < 10) {
                        fullChargedHourText.setText("0" + remainTimeLeft[0]);
                    } else {
                        fullChargedHourText.setText(remainTimeLeft[0] + "");
                    }
                    if (remainTimeLeft[1] < 10) {
                        fullChargedMinuteText.setText("0" + remainTimeLeft[1]);
                    } else {
                        fullChargedMinuteText.setText(remainTimeLeft[1] + "");
                    }

                    speedRound.stop();
                    continuousRound.stop();
                    trickleRound.stop();

                    if(chargeProgress != null && chargeProgress.isStarted())
                        chargeProgress.stopCharging();
                    break;

                case 0:
                    speedText.setTextColor(getResources().getColor(R.color.whitesmoke));
                    continuousText.setTextColor(getResources().getColor(R.color.charging_font_color));
                    trickleText.setTextColor(getResources().getColor(R.color.charging_font_color));
                    fullChargedTitleText.setText(R.string.full_charged_title1);

                    // Time to full is the missing percentage times the per-percent charge time for
                    // the current plugType; at level 70 that is 30 times the per-percent value.
                    long chargingTimeForOnePercent = 0L;
                    if (plugType == 0) {
                        chargingTimeForOnePercent = BatteryUtils.getChargingTimeForOnePercent(true);
                    } else {
                        chargingTimeForOnePercent = BatteryUtils.getChargingTimeForOnePercent(false);
                    }
                    long[] remainTimeStr = AppUtils2.getHMStringByTime((100 - batteryLevel) * chargingTimeForOnePercent);
                    if (remainTimeStr[0] < 10) {
                        fullChargedHourText.setText("0" + remainTimeStr[0]);
                    } else {
                        fullChargedHourText.setText(remainTimeStr[0] + "");
                    }
                    if (remainTimeStr[1] < 10) {
                        // At exactly level 100, a single-digit minute value is replaced by 15.
                        if (batteryLevel == 100) {
                            fullChargedMinuteText.setText("15");
                        } else {
                            fullChargedMinuteText.setText("0" + remainTimeStr[1]);
                        }
                    } else {
                        fullChargedMinuteText.setText(remainTimeStr[1] + "");
                    }

                    speedRound.start();
                    continuousRound.stop();
                    trickleRound.stop();

                    if(chargeProgress != null && !chargeProgress.isStarted())
                        chargeProgress.startCharging();
                    break;

                case 1:

                    speedText.setTextColor(getResources().getColor(R.color.charging_font_color));
                    continuousText.setTextColor(getResources().getColor(R.color.whitesmoke));
                    trickleText.setTextColor(getResources().getColor(R.color.charging_font_color));
                    fullChargedTitleText.setText(R.string.full_charged_title1);

                    long chargingTimeForOnePercent1 = 0L;
                    if (plugType == 0) {
                        chargingTimeForOnePercent1 = BatteryUtils.getChargingTimeForOnePercent(true);
                    } else {
                        chargingTimeForOnePercent1 = BatteryUtils.getChargingTimeForOnePercent(false);
                    }
                    long[] remainTimeStr1 = AppUtils2.getHMStringByTime((100 - batteryLevel) * chargingTimeForOnePercent1);
                    if (remainTimeStr1[0] < 10) {
                        fullChargedHourText.setText("0" + remainTimeStr1[0]);
                    } else {
                        fullChargedHourText.setText(remainTimeStr1[0] + "");
                    }
                    if (remainTimeStr1[1] < 10) {
                        fullChargedMinuteText.setText("0" + remainTimeStr1[1]);
                    } else {
                        fullChargedMinuteText.setText(remainTimeStr1[1] + "");
                    }

                    speedRound.stop();
                    continuousRound.start();
                    trickleRound.stop();

                    if(chargeProgress != null && !chargeProgress.isStarted())
                        chargeProgress.startCharging();
                    break;

                // Trickle stage: the hours are fixed at 00 and the minute field shows
                // countdownSeconds, zero-padded from 0 to 9 and replaced by 2 when negative, so -1
                // shows as 2 and 12 shows as 12.
                case 2:

                    speedText.setTextColor(getResources().getColor(R.color.charging_font_color));
                    continuousText.setTextColor(getResources().getColor(R.color.charging_font_color));
                    trickleText.setTextColor(getResources().getColor(R.color.whitesmoke));
                    fullChargedTitleText.setText(R.string.full_charged_title3);

                    fullChargedHourText.setText("00");
                    if (countdownSeconds < 10 && countdownSeconds >= 0) {
                        fullChargedMinuteText.setText("0" + countdownSeconds);
                    }else if(countdownSeconds < 0){
                        fullChargedMinuteText.setText("2");
                    }else {
                        fullChargedMinuteText.setText(countdownSeconds + "");
                    }

                    speedRound.stop();
                    continuousRound.stop();
                    trickleRound.start();

                    if(chargeProgress != null && !chargeProgress.isStarted())
                        chargeProgress.startCharging();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The isRegistered check keeps EventBus from registering this instance twice. screenReceiver
     * is registered here, before any view exists, and the screen-on path it takes relies on null
     * checks and the try blocks in the show methods.
     */
    @Override
    @SuppressLint("CutPasteId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        showAdButtonFlash = AppUtils2.isShowAdButtonFlash(getActivity());
        // The initial screen state comes from the host activity, since no screen broadcast has
        // arrived yet.
        screenOn = ((QuickChargingActivity) getActivity()).remoteScreenOn;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        LockScreenHelper.registerReceiver(getActivity(), this.screenReceiver, intentFilter);
	}

    /**
     * Runs after onCreateView, so timeLeftDetail and the views the battery branch writes to exist
     * by the time batteryReceiver starts delivering.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!detailHidden){
            timeLeftDetail.setVisibility(View.VISIBLE);
        }
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("android.intent.action.BATTERY_CHANGED");
        intentFilter1.addAction("android.intent.action.TIME_TICK");
        intentFilter1.addAction("com.fentedex.battery.ACTION_SCREEN_BOOST");
        intentFilter1.addAction("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE");
        intentFilter1.addAction("stop_trickle_action");
        intentFilter1.addAction("update_countdown_action");
        LockScreenHelper.registerReceiver(getActivity(), batteryReceiver, intentFilter1);
    }

    /**
     * Refreshes the page on every return: the remind icon is shown only when isShowNew allows it,
     * the clock is redrawn, the badge shows 1 when notification permission is missing, and the
     * progress skin is reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isShowNew()) {
            FlurryAgent.logEvent("charging_show_remind_icon_show");
            chargeShowRemindLayout.setVisibility(View.VISIBLE);
            changeChargeShowIconAnima();
        } else {
            remindIconShowing = false;
            chargeShowRemindLayout.setVisibility(View.GONE);
        }

        FlurryAgent.logEvent("QuichChargePage");
        updateTimeDisplay();
        if (!AppUtils.isPermissionEnabled(getActivity())) {
            messageCount.setVisibility(View.VISIBLE);
            messageCount.setText("1");
        }
        if (getActivity() != null) {
            try {
                // The skin setting holds two file names separated by a comma, background first and
                // progress image second, looked up in the skin directory; an empty or missing
                // setting resets the bar through setSkin(null, null), and any failure, such as a
                // setting with only one name, leaves the skin as it was.
                String path = SharedPrefsUtils.getLocalSettingShared(getActivity()).getString("charging_skin", null);
                if (!TextUtils.isEmpty(path)) {
                    String dirPath = getActivity().getFilesDir().getAbsolutePath() + "skin/";

                    String[] files = path.split(",");
                    Bitmap progressBackground = BitmapFactory.decodeFile(dirPath + files[0]);
                    Bitmap progressDrawable = BitmapFactory.decodeFile(dirPath + files[1]);
                    chargeProgress.setSkin(progressBackground, progressDrawable);
                } else {
                    chargeProgress.setSkin(null, null);
                }
            } catch (Throwable e) {
            }
        }

    }

    /**
     * Inflates the page, wires every click target, draws the clock and the skin, sets up the video
     * controls and starts the stored show; the returned root is where the other methods look their
     * views up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PBApplication application = (PBApplication) getActivity().getApplication();
        rootView = inflater.inflate(R.layout.fragment_quickcharging_battery, null);
        lastUpdateMs = 0;
        adShown = false;
        flashCounter = 0;
        this.chargeShowRemindLayout = rootView.findViewById(R.id.rl_nitify_to_charge_show);
        this.chargeShowIcon0 = (ImageView) rootView.findViewById(R.id.charge_show_icon0);
        this.chargeShowIcon1 = (ImageView) rootView.findViewById(R.id.charge_show_icon1);
        this.chargeShowIcon2 = (ImageView) rootView.findViewById(R.id.charge_show_icon2);
        // Opening the show chooser hides the settings menu, stops the current show and calls
        // updateUnLockTime(1) on the service; a missing service or a failing call is ignored.
        this.chargeShowRemindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    FlurryAgent.logEvent("charging_show_remind_icon");
                    Intent intent = new Intent(getActivity(), ChargeShowActivity2.class);
                    intent.putExtra("from", "quick_charging_page");
                    getActivity().startActivity(intent);
                    settingLayout.setVisibility(View.GONE);
                    stopChargingShow();
                    try {
                        ((QuickChargingActivity) getActivity()).remoteService.updateUnLockTime(1);
                    } catch (Exception e) {

                    }
                }
            }
        });
        this.moduleContainer = (RelativeLayout) rootView.findViewById(R.id.module_container);
        getPriorityAd();
        // Window flags go onto the host activity's window before the activity is registered as the
        // application's screen-saver activity; onDestroy clears that registration.
        getActivity().getWindow().addFlags(4194304);
        getActivity().getWindow().addFlags(524288);
        getActivity().getWindow().addFlags(1024);
        application.setScreenSaverActivity(getActivity());
        // Overrides the constructor's 2, so the trickle countdown starts empty until a battery or
        // countdown broadcast sets it.
        countdownSeconds = 0;
        this.flashLedView = (FlashLedView)rootView.findViewById(R.id.flv_charge_bg);
        this.heartAnimLayout = (InCallHeartAnimLayout) rootView.findViewById(R.id.ichal_heart_bg);
        this.smartSettingIcon = (ImageView) rootView.findViewById(R.id.smart_setting_img);
        FontIconDrawable fontIconDrawable = FontIconDrawable.inflate(getActivity(), R.xml.more_icon);

        fontIconDrawable.setTextColor(getActivity().getResources().getColor(R.color.battery_green_light));
        fontIconDrawable.setTextSize(AppUtils2.dpToPx(getActivity(), 24));
        this.smartSettingIcon.setImageDrawable(fontIconDrawable);
        this.settingLayout = rootView.findViewById(R.id.setting_layout);
        this.settingText = (TextView) rootView.findViewById(R.id.setting_text);
        this.settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SmartLockSettingActivity.class);
                    getActivity().startActivity(intent);
                    settingLayout.setVisibility(View.GONE);
                    try {
                        ((QuickChargingActivity) getActivity()).remoteService.updateUnLockTime(1);
                    } catch (Exception e) {

                    }
                }
            }
        });
        this.chargeShowSettingText = (TextView) rootView.findViewById(R.id.charge_show_setting_text);
        this.chargeShowSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    FlurryAgent.logEvent("SL_charging_show_setting_clicked");
                    Intent intent = new Intent(getActivity(), ChargeShowActivity2.class);
                    intent.putExtra("from", "quick_charging_page");
                    getActivity().startActivity(intent);
                    settingLayout.setVisibility(View.GONE);
                    stopChargingShow();
                    try {
                        ((QuickChargingActivity) getActivity()).remoteService.updateUnLockTime(1);
                    } catch (Exception e) {

                    }
                }
            }
        });
        this.titleLayout = rootView.findViewById(R.id.title_layout);
        // Tapping the title toggles the settings menu; colseSetting and each menu action hide it
        // again.
        this.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingLayout.setVisibility(settingLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        this.ampmText = (TextView) rootView.findViewById(R.id.ampm);
        rootView.findViewById(R.id.battery_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent mIntent = new Intent(getActivity(), ChangeSkinActivity.class);
                    startActivity(mIntent);
                }

            }
        });
        this.capacityText = (TextView) rootView.findViewById(R.id.battery_persentage);
        // Shows N/A until the first battery broadcast fills in the percentage.
        this.capacityText.setText(getString(R.string.current_capacity, "N/A"));
        this.timeText = (TextView) rootView.findViewById(R.id.time_text);
        if (((PBApplication)getActivity().getApplication()).is12HourClockLocal()) {
    		if (new Integer(new SimpleDateFormat("HH", Locale.ENGLISH).format(new Date())) <= 11) {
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
        this.weekText = (TextView) rootView.findViewById(R.id.week_text);
        this.weekText.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE", (PBApplication)getActivity().getApplication()));
        this.dateText = (TextView) rootView.findViewById(R.id.date_text);
        this.dateText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));
        this.speedRound = (TwinkleRoundView) rootView.findViewById(R.id.speed_round);
        this.speedRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.continuousRound = (TwinkleRoundView) rootView.findViewById(R.id.continuous_round);
        this.continuousRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.trickleRound = (TwinkleRoundView) rootView.findViewById(R.id.trickle_round);
        this.trickleRound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.messagesLayout = rootView.findViewById(R.id.messages);
        int apiVerison = AndroidUtil.getAndroidSDKVersion();
        // The messages icon is made visible only on SDK levels above 18; otherwise it keeps the
        // visibility from the layout.
        if (apiVerison > 18) {
        	this.messagesLayout.setVisibility(View.VISIBLE);
        }
        this.messageCount = (TextView) rootView.findViewById(R.id.message_num);
        this.messagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (batteryCallback != null) {
                    batteryCallback.gotoNotification();
                }
            }
        });
        this.timeLeftDetail = rootView.findViewById(R.id.block_timeleft_detail);
        this.fullChargedHourText = (TextView) rootView.findViewById(R.id.text_full_charged_hour);
        this.fullChargedMinuteText = (TextView) rootView.findViewById(R.id.text_full_charged_minute);
        this.fullChargedTitleText = (TextView) rootView.findViewById(R.id.full_charged_text);

        this.chargeProgress = (BatteryChargeProgressBar) rootView.findViewById(R.id.progress);

        // Unlike onResume, an empty setting here leaves the bar as inflated.
        try {
            String path = SharedPrefsUtils.getLocalSettingShared(getActivity()).getString("charging_skin", null);
            if (!TextUtils.isEmpty(path)) {
                String dirPath = getActivity().getFilesDir().getAbsolutePath() + "skin/";

                String[] files = path.split(",");
                Bitmap progressBackground = BitmapFactory.decodeFile(dirPath + files[0]);
                Bitmap progressDrawable = BitmapFactory.decodeFile(dirPath + files[1]);
                chargeProgress.setSkin(progressBackground, progressDrawable);
            }
        } catch (Throwable e) {
        }

        //video control
        this.playerContainer = rootView.findViewById(R.id.playerContainer);
        this.liveView = (SurfaceView) rootView.findViewById(R.id.live_view);
        this.volumeButton = rootView.findViewById(R.id.volume_btn);
        this.volumeIcon = (ImageView) rootView.findViewById(R.id.volume_img);

        // charge_show_type_version_1 decides whether the video path is used; the volume button
        // appears only for the "video" type.
        String type = SharedPrefsUtils.getLocalStatShared(getActivity()).getString("charge_show_type_version_1", "");
        voiceOpen = SharedPrefsUtils.getLocalStatShared(getActivity()).getBoolean("video_voice_is_open", false);

        if(voiceOpen)
            volumeIcon.setImageResource(R.drawable.volume_on);
        else
            volumeIcon.setImageResource(R.drawable.volume_close);

        // The toggle acts only once startChargingShow has created a VideoPlayer, and it saves the
        // new choice with commit, which writes synchronously.
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(videoPlayer != null){
                    if(voiceOpen){
                        voiceOpen = false;
                        volumeIcon.setImageResource(R.drawable.volume_close);
                        videoPlayer.CloseVolume();
                        SharedPrefsUtils.getLocalStatShared(getActivity()).edit().putBoolean("video_voice_is_open", voiceOpen).commit();
                    }else {
                        voiceOpen = true;
                        volumeIcon.setImageResource(R.drawable.volume_on);
                        videoPlayer.OpenVolume();
                        SharedPrefsUtils.getLocalStatShared(getActivity()).edit().putBoolean("video_voice_is_open", voiceOpen).commit();
                    }
                }
            }
        });

        if("video".equals(type)){
            volumeButton.setVisibility(View.VISIBLE);
        }else {
            volumeButton.setVisibility(View.GONE);
        }

        adjustTitleMargins();

        // On a fresh instance charging is still false, so this branch runs only when a battery
        // broadcast has reached this instance before the view is created again.
        if (charging) {
            showChargingShow();
            updateChargeState(0);
            chargeProgress.startCharging();
        }
        // Started whether or not the device is charging, so a stored show plays as soon as the
        // page opens.
        startChargingShow();

        // Reports the stored show id to analytics, or -100 when none is stored.
        int type1 = SharedPrefsUtils.getLocalStatShared(getActivity()).getInt("charge_show_id_version_1", -100);
        Analytics.flurryChargingShowMode(getActivity(), type1);
        return rootView;
    }

    /**
     * The receivers and the screen-saver registration are released only while the activity is
     * present and not finishing; the LED animation, the EventBus registration and the video player
     * are released in every case.
     */
    @Override
    public void onDestroy() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                getActivity().unregisterReceiver(batteryReceiver);
            } catch (Exception exception) {
				exception.printStackTrace();
			}
            try {
                getActivity().unregisterReceiver(screenReceiver);
            } catch (Exception exception) {
				exception.printStackTrace();
			}
            ((PBApplication)getActivity().getApplication()).setScreenSaverActivity(null);
        }
        try {
            flashLedView.stopAnim();
        } catch (Exception throwable) {
			throwable.printStackTrace();
		}
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        if(videoPlayer != null)
            videoPlayer.onDestroy();
        super.onDestroy();
    }

	@Override public void onPause() {
        super.onPause();
    }
	
	/**
	 * Replaces whatever card is shown with one built from the module. Type 1 is cast to
	 * ProblemModuleInfo, 2 to UsageModuleCard and 4 to JunkModuleCard, so a type that does not
	 * match its class throws; any other type keeps the layout's default texts.
	 */
	public void addModuleView(final ModuleCard module) {
		if (moduleContainer != null) {
            moduleContainer.removeAllViews();
        }

        View moduleView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_quickcharging_module_new, null);
        View mContentLayout = moduleView.findViewById(R.id.content_layout);
        TextView mBtnAction;
        TextView mTvTitle = (TextView) moduleView.findViewById(R.id.title);
        TextView mContent = (TextView) moduleView.findViewById(R.id.content1_desc);

        mBtnAction = (TextView) moduleView.findViewById(R.id.ok_btn);
        switch (module.type) {
            case 1:
                ProblemModuleInfo problemModuleInfo = (ProblemModuleInfo) module;
                mContentLayout.setBackgroundResource(R.drawable.app_save);
                mTvTitle.setText(getActivity().getString(R.string.problem_found));
                mContent.setText(getActivity().getString(R.string.main_page_consumption_apps, problemModuleInfo.appCount));
                mBtnAction.setText(getActivity().getString(R.string.fix_now));
                break;
            case 2:
                UsageModuleCard usageModuleCard = (UsageModuleCard) module;
                mContentLayout.setBackgroundResource(R.drawable.app_usage);
                mTvTitle.setText(getActivity().getString(R.string.usage_tag_c));
                // Usage text: the app count and its label, a line break, then the total label
                // followed by totalPower and mAh; 5 apps with 3.51 gives two lines, the second
                // ending in 3.51mAh.
                StringBuffer sb = new StringBuffer("");
                sb.append(usageModuleCard.appCount);
                sb.append(getActivity().getString(R.string.consumption_app_many));
                sb.append("\n");
                sb.append(getActivity().getString(R.string.consume_total));
                sb.append(usageModuleCard.totalPower);
                sb.append("mAh");
                mContent.setText(sb.toString());
                mBtnAction.setText(getActivity().getString(R.string.view_first_card));
                break;
            case 4:
                JunkModuleCard junkModuleCard = (JunkModuleCard) module;
                mContentLayout.setBackgroundResource(R.drawable.junk_clean);
                mTvTitle.setText(getActivity().getString(R.string.main_junksize_desc));
                mContent.setText(Html.fromHtml(getActivity().getString(R.string.dialog_quit_jink_clean_content, junkModuleCard.junkSize)));
                mBtnAction.setText(getActivity().getString(R.string.Clean_Up_Now));
                break;
        }
        // Tapping the card opens its module through the splash screen and extends the unlock time;
        // service failures are ignored.
        moduleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openModuleWithSplash(module);

                try {
                    ((QuickChargingActivity) getActivity()).remoteService.updateUnLockTime(1);
                } catch (Exception e) {
                }
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        moduleContainer.addView(moduleView, layoutParams);
	}
	
   /**
    * Starts SplashActivity with to_module set to the card's type for types 1 to 4; any other type
    * starts nothing.
    */
   public void openModuleWithSplash(ModuleCard card) {
    	 Intent intent = new Intent(getActivity(), SplashActivity.class);
    	 switch (card.type) {
		case 1:
			intent.putExtra("to_module", 1);
			getActivity().startActivity(intent);
			break;
		case 2:
			intent.putExtra("to_module", 2);
			getActivity().startActivity(intent);
			break;
		case 3:
			intent.putExtra("to_module", 3);
			getActivity().startActivity(intent);
			break;
		case 4:
			intent.putExtra("to_module", 4);
			getActivity().startActivity(intent);
        }
    }
   
   /**
    * Both loaders are queued through TaskScheduler on every screen-on.
    */
   private Runnable loadProblemTask;
	public Handler chargeHandler;
	private Runnable loadUsageTask;
	
    public void getPriorityAd() {
    }
	/**
	 * Restarts the show only while charging, so calling it on battery power changes nothing.
	 */
	public void refreshChargingShow() {
		if (charging) {
			startChargingShow();
		}
	}
	/**
	 * Lets the host react to a tap on the messages icon.
	 */
	public interface BatteryCallback {
        void gotoNotification();
	}
	public void setBatteryCallBack(BatteryCallback callback) {
		batteryCallback = callback;
	}

    /**
     * The null check lets the host call this before the view has been created.
     */
    public void colseSetting() {
        if (settingLayout != null) {
            settingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus handler for junk-scan results: the byte total is converted to MB, and a junk card
     * is posted as message 2 only above 20 MB. For example, 27,262,976 bytes is 26 MB and shows as
     * 26MB; the int cast cuts off fractions, and posting through chargeHandler moves the view work
     * onto the handler's thread.
     */
    public void onEventAsync(JunkSizeEvent event){
        long size = event.junkInfo.totalSize;
        if(size > 0){
            float sizeMB = (float)size / (1024.0f * 1024.0f);
            float maxSizeMB = 20.0f;
            if(sizeMB > maxSizeMB){
                junkModule = new JunkModuleCard();
                junkModule.type = 4;
                junkModule.junkSize = (int) sizeMB + "MB";
                chargeHandler.sendEmptyMessage(2);
            }
        }
    }
	
	/**
	 * True only when the server remind config exists and is enabled and no show id is stored,
	 * which reads as -100.
	 */
	public boolean isShowNew(){
        RemindConfig chargeShowConfig = AppUtils2.getLocalServerConfigration(getActivity()).chargeShowRemindConfig;
        if(chargeShowConfig != null && chargeShowConfig.enabled){

            int id = SharedPrefsUtils.getLocalStatShared(getActivity()).getInt("charge_show_id_version_1",-100);
            if(id == -100){
                return true;
            }
        }
        return false;
	}


	/**
	 * Plays two expanding rings on the remind icons, each growing from scale 0.1 to 1.3; it does
	 * nothing while the remind layout is gone or animating is set. Each ring is hidden until its
	 * animator starts and is hidden again when it ends.
	 */
	public void showCallShowAnimation(long offsetTime){
        if (chargeShowRemindLayout.getVisibility() == View.GONE)
            return;
        if(animating) return;
        ValueAnimator anim2 = ValueAnimator.ofFloat(start, 1.3f);
        chargeShowIcon1.setVisibility(View.INVISIBLE);
        chargeShowIcon1.setScaleX(start);
        chargeShowIcon1.setScaleY(start);
        anim2.setDuration(ringAnimationTime);
        // A repeat count of 7 means 8 passes of 1500 ms each, so each ring runs for 12 s after its
        // start delay.
        anim2.setRepeatCount(repeatCount);
        anim2.setRepeatMode(ValueAnimator.RESTART);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                chargeShowIcon1.setScaleY(value);
                chargeShowIcon1.setScaleX(value);
                // Alpha is 1 minus the fraction, capped at 0.3: it is held at 0.3 for the first
                // 70% of each pass and then fades, reaching 0.15 at fraction 0.85 and 0 at the
                // end.
                float alpha = 1-animation.getAnimatedFraction();
                alpha = (float) Math.min(alpha, 0.3);
                chargeShowIcon1.setAlpha(alpha);
            }
        });
        anim2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                chargeShowIcon1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                chargeShowIcon1.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ValueAnimator anim1 = ValueAnimator.ofFloat(start, 1.3f);
        chargeShowIcon0.setVisibility(View.INVISIBLE);
        chargeShowIcon0.setScaleX(start);
        chargeShowIcon0.setScaleY(start);
        anim1.setDuration(ringAnimationTime);
        anim1.setRepeatCount(repeatCount);
        anim1.setRepeatMode(ValueAnimator.RESTART);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                chargeShowIcon0.setScaleY(value);
                chargeShowIcon0.setScaleX(value);
                float alpha = 1-animation.getAnimatedFraction();
                alpha = (float) Math.min(alpha, 0.3);
                chargeShowIcon0.setAlpha(alpha);
            }
        });
        anim1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                chargeShowIcon0.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                chargeShowIcon0.setVisibility(View.INVISIBLE);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // icon1 starts after 100 ms and icon0 after 400 ms, so the rings trail each other by 300
        // ms; icon0's last pass ends 400 + 8 × 1500 = 12,400 ms after the call, when animating is
        // cleared.
        anim2.setStartDelay(100);
        anim1.setStartDelay(400);
        anim1.start();
        anim2.start();
    }

    /**
     * Entry point used by onResume and the screen-on branch, with a fixed offset of 400.
     */
    public void changeChargeShowIconAnima(){
        showCallShowAnimation(400);
    }

    private int countdownSeconds;
	
	/**
	 * Unregisters both receivers for a host that wants the page silent; errors from receivers that
	 * are not registered are swallowed.
	 */
	public void cancelBroadcastReceiver() {
        if (getActivity() != null) {
            try {
                getActivity().unregisterReceiver(batteryReceiver);
            } catch (Exception ex) {
            }
            try {
                getActivity().unregisterReceiver(screenReceiver);
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Shows the LED view only; the animation itself is started by startChargingShow.
     */
    public void showChargingShow() {
		if (flashLedView != null) {
			flashLedView.setVisibility(View.VISIBLE);
		}
    }

    /**
     * Starts the show stored in local stats. The video type uses the SurfaceView player; ids 8, 9
     * and 10 use the LED view; ids 20 to 23 use the heart layout with different drawables; -100
     * hides both animation views. Any error is printed and the page carries on.
     */
    public void startChargingShow() {
        try {

            String type = SharedPrefsUtils.getLocalStatShared(getContext()).getString("charge_show_type_version_1", "");
            int id = SharedPrefsUtils.getLocalStatShared(getActivity()).getInt("charge_show_id_version_1",-100);

            if("video".equals(type)){
                adjustTitleMargins();
                // A different stored id stops the old show before the new one is set up; the same
                // id keeps the player and re-applies the source, the volume and playback.
                if(id != currentShowId){
                    stopChargingShow();
                }

                currentShowId = id;
                if(videoPlayer == null){
                    videoPlayer = new VideoPlayer();
                    videoPlayer.setDisplay(new SurfaceViewDisplay(liveView));
                }
                playerContainer.setVisibility(View.VISIBLE);
                try {
                    String videoPath = ChargeShowFileUtil.getLocalFilePath(getContext(), id);
                    videoPlayer.setSource(videoPath);

                    if(voiceOpen){
                        videoPlayer.OpenVolume();
                    }else {
                        videoPlayer.CloseVolume();
                    }

                    // Playback starts only with the screen on; otherwise the source and volume are
                    // set, and playback waits for a later call made with the screen on.
                    if (screenOn) {
                        videoPlayer.play();
                        videoPlayer.onResume();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                return;
            }

            playerContainer.setVisibility(View.GONE);

            if(currentShowId != id){
                stopChargingShow();
            }
            currentShowId = id;

            // -100 means no show, so both the LED and the heart views are hidden.
            if (id == -100){
                if(flashLedView !=null) {
                    flashLedView.setVisibility(View.INVISIBLE);
                }
                if(heartAnimLayout != null){
                    heartAnimLayout.setVisibility(View.INVISIBLE);
                }
            } else if(id == 8 || id == 9 || id == 10){
                //check if is showing.
                if(flashLedView != null) {
                    // A running LED animation is left alone, so repeated battery broadcasts do not
                    // restart it.
                    if(flashLedView.getAnimState()) {
                        return;
                    }
                }
                currentShowId = id;
                if(flashLedView !=null) {

                    flashLedView.setVisibility(View.VISIBLE);
                    flashLedView.setFlashType(id);
                    flashLedView.startAnim();

                    // While the LED show runs, the title and messages get 16 dp top margins and
                    // side margins of 16 and 24 dp; adjustTitleMargins sets them back to 0 when
                    // the show stops.
                    View titleView = rootView.findViewById(R.id.title_layout);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
                    layoutParams.topMargin = AppUtils2.dpToPx(getActivity(), 16);
                    layoutParams.leftMargin = AppUtils2.dpToPx(getActivity(), 16);
                    titleView.setLayoutParams(layoutParams);

                    View messagesView = rootView.findViewById(R.id.messages);
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)messagesView.getLayoutParams();
                    layoutParams2.topMargin = AppUtils2.dpToPx(getActivity(), 16);
                    layoutParams2.rightMargin = AppUtils2.dpToPx(getActivity(), 24);
                    messagesView.setLayoutParams(layoutParams2);

                    View actionView = rootView.findViewById(R.id.action_title);
                    LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams)actionView.getLayoutParams();
                    layoutParams3.leftMargin = AppUtils2.dpToPx(getActivity(), 16);
                    actionView.setLayoutParams(layoutParams3);
                }

            }else if(id == 23){
                flashLedView.setVisibility(View.GONE);
                heartAnimLayout.setVisibility(View.VISIBLE);
                heartAnimLayout.setAnimView(R.drawable.ic_anim_heart);
                heartAnimLayout.startAnim();
            }else if(id == 22){
                flashLedView.setVisibility(View.GONE);
                heartAnimLayout.setVisibility(View.VISIBLE);
                heartAnimLayout.setAnimView(R.drawable.ic_anim_kiss);
                heartAnimLayout.startAnim();
            }else if(id == 21){
                flashLedView.setVisibility(View.GONE);
                heartAnimLayout.setAnimView(R.drawable.ic_anim_rose);
                heartAnimLayout.setVisibility(View.VISIBLE);
                heartAnimLayout.startAnim();
            }else if(id == 20){
                flashLedView.setVisibility(View.GONE);
                heartAnimLayout.setVisibility(View.VISIBLE);
                heartAnimLayout.setAnimView(R.drawable.ic_anim_flower);
                heartAnimLayout.startAnim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the animation matching currentShowId and pauses any video player; currentShowId itself
     * is not cleared, so a later call stops the same show again.
     */
    public void stopChargingShow() {
        try {
            // What to stop is chosen from currentShowId, which names the show last started.
            int type = currentShowId;
            if(type == 22 || type == 21 || type == 20 || type== 23){
                heartAnimLayout.stopAnim();
            }
            else if(type == 8 || type == 9 ||  type == 10){
                if(flashLedView !=null) {
                    flashLedView.setVisibility(View.INVISIBLE);
                    flashLedView.stopAnim();

                    adjustTitleMargins();
                }
            }

            if(videoPlayer != null)
                videoPlayer.onPause();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ring animation settings: the starting scale, the length of one pass in milliseconds, and the
     * number of repeats after the first pass.
     */
    private static final float start = 0.1f;
    private static final long ringAnimationTime = 1500;
    private static final int repeatCount = 7;
}
