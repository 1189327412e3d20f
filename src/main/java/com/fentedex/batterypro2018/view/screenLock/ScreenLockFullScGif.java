/*
 * Lock-screen view shown while the phone charges. It plays a charging animation chosen by a saved
 * id and shows the clock, the date, the battery percentage and a time estimate. Battery broadcasts
 * reach onBatteryChanged and screen-on calls reach updateWhenScreenOn. Both map the level to one
 * of four phases: below 80, 80 to 99, trickle at 100, and charged. Two queued tasks and an event
 * handler build suggestion cards off the UI path and post a code to uiHandler, which swaps the
 * single card shown in moduleContainer. The view's context must be a QuickChargingNewActivity,
 * since initViews casts it and later code reads its batteryService and isCharging.
 */
package com.fentedex.batterypro2018.view.screenLock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.fentedex.batterypro2018.view.GifView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.RunningAppUtils;
import unnamed.BatteryUtils;
import unnamed.Analytics;
import unnamed.ChargeShowFileUtil;
import unnamed.SharedPrefsUtils;
import unnamed.TaskScheduler;
import unnamed.AppUtils2;
import unnamed.AndroidUtil;
import unnamed.EventBus;
import unnamed.JunkModuleCard;
import unnamed.ModuleCard;
import unnamed.ProblemModuleInfo;
import unnamed.UsageModuleCard;
import unnamed.ChargeEvent;
import unnamed.JunkSizeEvent;
import unnamed.ScreenLockListener;

/**
 * Fills the callbacks of ScreenLockRelativeLayout; the ad, video and mode callbacks are left
 * empty, so only the battery, clock, card, badge and setting-panel callbacks change the screen.
 */
public class ScreenLockFullScGif extends ScreenLockRelativeLayout {

	private ImageView smartSettingImg;
	private View titleLayout;
	private View settingLayout;
	private TextView settingText;
	private TextView chargeShowSettingText;
	private boolean adButtonFlash;

	private RelativeLayout moduleContainer;

	/**
	 * Set true when the level reaches 100 and the trickle stage is not finished; any lower level
	 * resets it.
	 */
	private boolean isTrickling = false;
	/**
	 * Minutes shown in the trickle phase: read from the "trickle_TIME" preference (2 if absent)
	 * and replaced by each "update_countdown_action" broadcast.
	 */
	private int countdown = 2;
	private long trickleStartTime = 0;

	/**
	 * 是否充电
	 */
	private boolean charging = false;

	/**
	 * 电池电量
	 */
	private int batteryLevel = 0;
	/**
	 * Level last passed to recordChargingPower, so the service is called once per level change
	 * while charging.
	 */
	private int lastRecordedLevel = 0;

	// 电池容量，充电电量
	private TextView batteryPercentageText = null;
	// 时间
	private TextView timeText = null;
	// 上下午
	private TextView ampmText = null;
	// 星期
	private TextView weekText = null;
	// 日期
	private TextView dateText = null;
	// 充电类型
	private int chargePlugType = 0;

	private float dimFactor = 0;
	private float alphaFactor = 0;

	private boolean firstRun = true;
	private boolean adReady = false;
	private boolean settingShown = false;
	private boolean initDone = true;
	private int chargeShowMode = 0;

	private boolean pendingUpdate = false;
	private int pendingState = 0;

	/**
	 * Gate for the phase logic in onBatteryChanged; when false, a battery broadcast only stops the
	 * animation.
	 */
	private boolean chargingActive = true;
	private View messagesView;
	private TextView messageNumText;
	private GifView gifView;
	/**
	 * Host activity from the cast in initViews; it supplies batteryService, the isCharging flag
	 * and setAdClick.
	 */
	private QuickChargingNewActivity activity;
	private boolean clickHandled = false;
	private int lastMessageWhat = -1;
	private boolean isVisibleDisplay = false;
	/**
	 * Fetched from the service on the first run of loadWhiteListTask; it stays null if that fetch
	 * throws, so the next run tries again.
	 */
	private List<String> whiteListPkgNames;

	// 剩余时间
	private TextView fullChargedHourText;
	private TextView fullChargedMinuteText;
	private TextView fullChargedText;

	private ProblemModuleInfo problemModule;
	private UsageModuleCard usageModule;
	private JunkModuleCard junkModule;

	/**
	 * Counts running apps outside the whitelist and, if there are any, stores a type-1 card in
	 * problemModule and posts code 0, so uiHandler reads the field only after it has been set.
	 */
	private Runnable loadWhiteListTask = new Runnable() {
		public void run() {
			try {
				if (whiteListPkgNames == null) {
					try {
						// Blocks this task in 100 ms sleeps until the activity's service is set;
						// the task runs from TaskScheduler's queue, not from the click or
						// broadcast that queued it.
						while (activity.batteryService == null) {
							SystemClock.sleep(100);
						}
						whiteListPkgNames = activity.batteryService.findAllWhiteListPkgName();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// If the whitelist fetch failed, null is passed here; any exception from this
				// point on is logged and no card is posted.
				List<?> mList = RunningAppUtils.getRunningAppData(activity, whiteListPkgNames);
				if (mList.size() > 0) {
					problemModule = new ProblemModuleInfo();
					problemModule.type = 1;
					problemModule.appCount = mList.size();
					Message message = new Message();
					message.what = 0;
					uiHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds a type-2 card from today's per-app usage only when the service is already set; it
	 * does not wait like loadWhiteListTask, and a null list posts nothing.
	 */
	private Runnable loadPowerListTask = new Runnable() {
		public void run() {
			try {
				if (activity.batteryService != null) {
					List<AppPowerBean> mPowerList = activity.batteryService.findTodayAppPower();
					if (mPowerList == null) {
						return;
					}
					usageModule = new UsageModuleCard();
					usageModule.type = 2;
					usageModule.appCount = mPowerList.size();

					// The English locale keeps '.' as the decimal mark, so Double.valueOf can
					// parse each formatted value below.
					DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
					df.applyPattern("0.00");
					double totalcons = 0;
					for (int i = 0; i < mPowerList.size(); i++) {
						String consume = String.valueOf(df.format(BatteryUtils.getmAHUnit(mPowerList.get(i).powerUsage)));
						// Each app counts as at least 0.01 mAh; for example, usages of 0.004 and
						// 1.236 give "0.00" then 0.01 and "1.24", a total of "1.25".
						if (consume.equals("0.00")) {
							consume = "0.01";
						}
						totalcons += Double.valueOf(consume);
					}
					usageModule.totalPower = df.format(totalcons);

					Message message = new Message();
					message.what = 1;
					uiHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private DecimalFormat decimalFormat = new DecimalFormat("#");

	/**
	 * Each constructor does the same setup through initViews after the superclass constructor.
	 */
	public ScreenLockFullScGif(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public ScreenLockFullScGif(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ScreenLockFullScGif(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Flattens each object's comma-separated "key_package" into one list; for example,
	 * [{"key_package":"a,b"},{"key_package":"c"}] gives [a, b, c]. If an element fails to parse,
	 * the packages collected so far are returned.
	 */
	private static List<String> parsePackageNames(JSONArray array) {
		List<String> packages = new ArrayList<String>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject tJsonObject = array.getJSONObject(i);
				String[] mStrings = tJsonObject.getString("key_package").split(",");
				for (int j = 0; j < mStrings.length; j++) {
					packages.add(mStrings[j]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packages;
	}

	/**
	 * get savedBatteryCache
	 * 
	 * @return the cached array, or an empty one
	 */
	private static JSONArray getSavedBatteryCache(Context context) {
		JSONArray array = null;
		try {
			// Reads the cached array from the local stat preferences; if reading or parsing
			// throws, array stays null.
			String result = SharedPrefsUtils.getLocalStatShared(context).getString("save_battery_cache", "");
			array = new JSONArray(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Callers get an empty array instead of null, so parsePackageNames can loop without a
		// check.
		if (array == null) {
			return new JSONArray();
		}
		return array;
	}

	private long lastTickTime = 0;
	private long lastChargeTime = 0;
	private long lastUpdateTime = 0;
	private long lastScreenTime = 0;

	/**
	 * Order matters: the context cast must come first because the click handlers and time code use
	 * activity, and the layout must be inflated before any findViewById, initGifView included.
	 */
	private void initViews() {
		activity = (QuickChargingNewActivity) getContext();
		LayoutInflater.from(getContext()).inflate(R.layout.full_sc_gif_layout_for_sl, this, true);
		adButtonFlash = AppUtils2.isShowAdButtonFlash(getContext());

		chargingActive = true;
		lastTickTime = 0;

		pendingUpdate = false;
		pendingState = 0;
		initGifView();

		moduleContainer = (RelativeLayout) findViewById(R.id.module_container);

		getPriorityAd();

		isTrickling = false;
		trickleStartTime = 0;
		countdown = 0;
		firstRun = true;
		adReady = false;
		chargeShowMode = 0;

		timeText = (TextView) findViewById(R.id.time_text);

		smartSettingImg = (ImageView) findViewById(R.id.smart_setting_img);
		settingLayout = findViewById(R.id.setting_layout);
		settingText = (TextView) findViewById(R.id.setting_text);
		// Opens the lock-screen settings, hides the panel, records an unlock time and unlocks
		// through the listener; a null service or a failing call is swallowed so the unlock still
		// runs.
		settingText.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (getContext() != null) {
					Intent gotoMainIntent = new Intent(getContext(), SmartLockSettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(gotoMainIntent);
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
		chargeShowSettingText = (TextView) findViewById(R.id.charge_show_setting_text);
		// Same flow as the settings text, but it logs a Flurry event and opens the charge-show
		// screen with a "from" extra naming this page.
		chargeShowSettingText.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (getContext() != null) {
					FlurryAgent.logEvent("SL_charging_show_setting_clicked");
					Intent gotoMainIntent = new Intent(getContext(), ChargeShowActivity2.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					gotoMainIntent.putExtra("from", "quick_charging_page");
					getContext().startActivity(gotoMainIntent);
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
		// Tapping the title toggles the settings panel between shown and gone.
		titleLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (settingLayout.getVisibility() == View.GONE) {
					settingLayout.setVisibility(View.VISIBLE);
				} else {
					settingLayout.setVisibility(View.GONE);
				}

			}
		});

		ampmText = (TextView) findViewById(R.id.ampm);

		batteryPercentageText = (TextView) findViewById(R.id.battery_persentage);
		batteryPercentageText.setText(getContext().getString(R.string.current_capacity, "N/A"));

		timeText = (TextView) findViewById(R.id.time_text);
		// In 12-hour mode the AM/PM label comes from the 24-hour hour: hour 0 to 11 is AM, so at
		// 13:05 it shows PM and "hh:mm" gives "01:05".
		if (((PBApplication) ((Activity) getContext()).getApplication()).is12HourClockLocal()) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.ENGLISH);
			String 小时 = sdf.format(new Date());
			if (Integer.valueOf(小时) <= 11) {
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

		weekText = (TextView) findViewById(R.id.week_text);
		weekText.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE", (PBApplication) ((Activity) getContext()).getApplication()));

		dateText = (TextView) findViewById(R.id.date_text);
		dateText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));

		// android 4.3以下不显示新消息显示
		messagesView = findViewById(R.id.messages);
		// The message badge area is shown only on SDK levels above 18.
		if (AndroidUtil.getAndroidSDKVersion() > 18) {
			messagesView.setVisibility(View.VISIBLE);
		} else {
			messagesView.setVisibility(View.GONE);
		}
		messageNumText = (TextView) findViewById(R.id.message_num);

		fullChargedHourText = (TextView) findViewById(R.id.text_full_charged_hour);
		fullChargedMinuteText = (TextView) findViewById(R.id.text_full_charged_minute);
		fullChargedText = (TextView) findViewById(R.id.full_charged_text);

		if (charging) {
			updateFullChargedTime(0);
			startGif();
		}

		// Logs the chosen charge-show id to analytics, with -100 when no id has been saved.
		initDone = false;
		int id = SharedPrefsUtils.getLocalStatShared(getContext()).getInt(
				"charge_show_id_version_1", -100);
		Analytics.flurryChargingShowMode(getContext(), id);
	}

	/**
	 * 更新充电状态
	 * 
	 * @param type
	 */
	private void updateFullChargedTime(int type) {

		try {
			switch (type) {
			case 0: // charging
				fullChargedText.setText(R.string.full_charged_title1);
				long per = 0;
				// AC uses the per-percent charging time for true; any other recorded plug type,
				// USB or wireless, uses false.
				if (chargePlugType == 0) {
					// AC
					per = BatteryUtils.getChargingTimeForOnePercent(true);
				} else {
					// USB
					per = BatteryUtils.getChargingTimeForOnePercent(false);
				}
				// Remaining time is the per-percent time multiplied by the missing percent, so at
				// level 60 it is per * 40. Hours and minutes are then padded to two digits, for
				// example {1, 5} shows "01" and "05".
				long[] time = AppUtils2.getHMStringByTime(per * (100 - batteryLevel));

				if (time[0] < 10) {
					fullChargedHourText.setText("0" + time[0]);
				} else {
					fullChargedHourText.setText("" + time[0]);
				}
				if (time[1] < 10) {
					fullChargedMinuteText.setText("0" + time[1]);
				} else {
					fullChargedMinuteText.setText("" + time[1]);
				}
				break;
			// Same estimate as phase 0; only the caller's level range differs.
			case 1: // charging, 80% or more
				fullChargedText.setText(R.string.full_charged_title1);
				per = 0;
				if (chargePlugType == 0) {
					// AC
					per = BatteryUtils.getChargingTimeForOnePercent(true);
				} else {
					// USB
					per = BatteryUtils.getChargingTimeForOnePercent(false);
				}
				time = AppUtils2.getHMStringByTime(per * (100 - batteryLevel));

				if (time[0] < 10) {
					fullChargedHourText.setText("0" + time[0]);
				} else {
					fullChargedHourText.setText("" + time[0]);
				}
				if (time[1] < 10) {
					fullChargedMinuteText.setText("0" + time[1]);
				} else {
					fullChargedMinuteText.setText("" + time[1]);
				}
				break;
			case 2: // trickle
				fullChargedText.setText(R.string.full_charged_title3);
				fullChargedHourText.setText("00");
				// A countdown of 0 to 9 is padded ("07"), 10 and up is shown as is, and a negative
				// value falls back to "2".
				int value = countdown;
				if (value < 10 && value >= 0) {
					fullChargedMinuteText.setText("0" + String.valueOf(value));
				} else if (value < 0) {
					fullChargedMinuteText.setText("2");
				} else {
					fullChargedMinuteText.setText(String.valueOf(value));
				}
				break;
			case -1: // charged
				fullChargedText.setText(R.string.quick_charge_title2);
				long timeLeft2 = 0;
				// In the charged phase the estimate switches to time left on battery: per-percent
				// discharge time multiplied by the current level.
				timeLeft2 = BatteryUtils.getDisChargingTimeForOnePercent((PBApplication) ((Activity) getContext()).getApplication());

				long[] time2 = AppUtils2.getHMStringByTime(timeLeft2 * batteryLevel);
				if (time2[0] < 10) {
					fullChargedHourText.setText("0" + time2[0]);
				} else {
					fullChargedHourText.setText("" + time2[0]);
				}
				if (time2[1] < 10) {
					fullChargedMinuteText.setText("0" + time2[1]);
				} else {
					fullChargedMinuteText.setText("" + time2[1]);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same clock logic as in initViews, run on each time tick and after the 100% screen-on path;
	 * it looks up the week and date views again on each call.
	 */
	private void updateTimeViews() {
		if (((PBApplication) ((Activity) getContext()).getApplication()).is12HourClockLocal()) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.ENGLISH);
			String 小时 = sdf.format(new Date());
			if (Integer.valueOf(小时) <= 11) {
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

		weekText = (TextView) findViewById(R.id.week_text);
		weekText.setText(AppUtils2.getWeekString(System.currentTimeMillis(), "EEE", (PBApplication) ((Activity) getContext()).getApplication()));

		dateText = (TextView) findViewById(R.id.date_text);
		dateText.setText(AppUtils2.getTimeString(System.currentTimeMillis(), "MM/dd"));
	}

	/**
	 * The animation file path comes from the saved charge-show id (-100 if none); any failure is
	 * logged and the view keeps no path.
	 */
	private void initGifView() {
		gifView = (GifView) findViewById(R.id.gv_gif);
		try {
			int id = SharedPrefsUtils.getLocalStatShared(getContext()).getInt(
					"charge_show_id_version_1", -100);
			String path = ChargeShowFileUtil.getLocalFilePath(getContext(), id);
			gifView.setGifPath(path);
			gifView.startGif();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads and flattens the saved battery cache into package names in one step.
	 */
	private List<String> getAppCache() {
		return parsePackageNames(getSavedBatteryCache(getContext()));
	}

	@Override
	/**
	 * set on batteryChangeReceive
	 */
	public void onBatteryChanged(Intent intent) {
		// Only four actions are handled: battery changes, minute ticks, countdown updates and the
		// trickle stop; any other action does nothing.
		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
			// 获取当前电量

			int level = intent.getIntExtra("level", 100);
			// The level becomes a percentage by integer division; for example, level 45 on scale
			// 50 gives 90.
			int scale = intent.getIntExtra("scale", 0);

			batteryLevel = level * 100 / scale;

			batteryPercentageText.setText(getContext().getString(R.string.current_capacity,
					getContext().getString(R.string.percent_s, "" + batteryLevel)));

			// 判断充电状态

			int chargeState = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);

			// Both the charging and the full status count as charging, here and on the host
			// activity.
			switch (chargeState) {
			case BatteryManager.BATTERY_STATUS_CHARGING:
			case BatteryManager.BATTERY_STATUS_FULL:

				charging = true;
				activity.isCharging = true;

				break;
			default:
				charging = false;
				activity.isCharging = false;
				break;
			}

			// A missing plug extra forces not charging. An unplugged value of 0 matches no case,
			// so chargePlugType keeps its last value.
			int plugType = intent.getIntExtra("plugged", -1);

			if (plugType != -1) {
				switch (plugType) {
				case BatteryManager.BATTERY_PLUGGED_AC:
					chargePlugType = 0;
					break;
				case BatteryManager.BATTERY_PLUGGED_USB:
					chargePlugType = 1;
					break;
				case BatteryManager.BATTERY_PLUGGED_WIRELESS:
					chargePlugType = 1;
					break;

				}
			} else {
				charging = false;
				activity.isCharging = false;
			}
			// The trickle-finished flag comes from the service; it falls back to the
			// "trickle_is_finish" preference when the service is null or throws, and to false if
			// that also fails.
			boolean trickleFinish = false;
			try {
				if (activity.batteryService != null) {
					try {
						trickleFinish = activity.batteryService.getTrickleIsFinish();
					} catch (Exception e) {
						trickleFinish = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean(
								"trickle_is_finish", false);
					}
				} else {
					trickleFinish = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean(
							"trickle_is_finish", false);
				}
			} catch (Exception e) {
				trickleFinish = false;
			}
			// Phases while charging: below 80 shows phase 0 and 80 to 99 shows phase 1; at 100 it
			// shows phase 2 with the saved countdown until trickle finishes, then phase -1 with
			// the animation stopped.
			if (chargingActive) {

				if (charging) {
					if (batteryLevel < 80) {
						isTrickling = false;
						countdown = 0;
						trickleStartTime = 0;

						updateFullChargedTime(0);
						startGif();
					} else if (batteryLevel < 100) {
						isTrickling = false;
						countdown = 0;
						trickleStartTime = 0;

						updateFullChargedTime(1);
						startGif();
					} else {
						if (trickleFinish) {
							updateFullChargedTime(-1);

							stopGif();
						} else {
							isTrickling = true;
							countdown = SharedPrefsUtils.getLocalStatShared(getContext()).getInt(
									"trickle_TIME", 2);
							updateFullChargedTime(2);
							startGif();
						}
					}

					// Records charging power only when the level has changed since the last
					// record, so repeated broadcasts at one level call the service once.
					if (lastRecordedLevel != batteryLevel && getContext() != null && activity.batteryService != null) {
						try {
							lastRecordedLevel = batteryLevel;
							activity.batteryService.recordChargingPower(batteryLevel, charging);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// This return skips the stopGif below, so the animation started for the phase
					// keeps running.
					return;
				} else {
					// When not charging, the battery-life estimate is shown and control falls
					// through to stop the animation.
					updateFullChargedTime(-1);
				}
			}

			stopGif();

		} else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
			// Each minute tick refreshes the clock, weekday and date; an error is logged so the
			// broadcast does not fail.
			try {

				updateTimeViews();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("update_countdown_action".equals(intent.getAction())) {
			// Only the minutes text changes; the hour and title set by phase 2 stay. A value of 5
			// shows "05", and 0 is used when the extra is missing.
			countdown = intent.getIntExtra("countdown_extra", 0);

			int value = countdown;
			if (value < 10 && value >= 0) {
				fullChargedMinuteText.setText("0" + String.valueOf(value));
			} else {
				fullChargedMinuteText.setText(String.valueOf(value));
			}

		} else if("stop_trickle_action".equals(intent.getAction())){
			// The stop-trickle broadcast switches straight to the charged view without checking
			// the level.
			updateFullChargedTime(-1);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// Registers with the event bus only while attached, so junk-size events reach onEventAsync
		// just while the view is on screen; the isRegistered check avoids a double registration.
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
	protected void onDetachedFromWindow() {
		// Unregisters on detach so the bus stops delivering to a view that is off screen.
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
	 * Turns the junk size from bytes to MiB (divided by 1048576) and adds a card only above 20;
	 * for example, 52428800 bytes gives 50.0 and the text "50MB".
	 */
	public void onEventAsync(JunkSizeEvent mEvent) {
		long mSize = mEvent.junkInfo.totalSize;
		if (mSize > 0) {
			float m = mSize / 1048576F;
			if (m > 20) {
				junkModule = new JunkModuleCard();
				junkModule.type = 4;
				junkModule.junkSize = (int) m + "MB";
				uiHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Runs card updates on the looper of the thread that built the view; each message code selects
	 * the card field its sender filled before posting.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the host activity is finishing or gone are dropped.
			if (activity == null || activity.isFinishing()) {
				return;
			}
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

	};

	/**
	 * Only one card is shown at a time: the container is emptied first, so the last card posted
	 * wins.
	 */
	public void addModuleView(final ModuleCard card) {
		if (moduleContainer != null) {
			moduleContainer.removeAllViews();
		}

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_quickcharging_module_new, null);

		TextView title = (TextView) view.findViewById(R.id.title);
		TextView content_1 = (TextView) view.findViewById(R.id.content1_desc);
		TextView btn = (TextView) view.findViewById(R.id.ok_btn);
		// Types 1, 2 and 4 fill the title, text, button and background; type 3 and other values
		// keep the layout's defaults.
		switch (card.type) {
		case 1:
			ProblemModuleInfo mProblemModule = (ProblemModuleInfo) card;
			view.setBackgroundResource(R.drawable.app_save);
			title.setText(activity.getString(R.string.problem_found));
			content_1.setText(activity.getString(R.string.main_page_consumption_apps, mProblemModule.appCount));
			btn.setText(activity.getString(R.string.fix_now));
			break;
		case 2:
			UsageModuleCard mUsageModule = (UsageModuleCard) card;
			view.setBackgroundResource(R.drawable.app_usage);
			title.setText(activity.getString(R.string.usage_tag_c));
			StringBuffer contentBuffer = new StringBuffer();
			contentBuffer.append("").append(mUsageModule.appCount).append(activity.getString(R.string.consumption_app_many)).append("\n");
			contentBuffer.append(activity.getString(R.string.consume_total)).append(mUsageModule.totalPower).append("mAh");
			content_1.setText(contentBuffer.toString());
			btn.setText(activity.getString(R.string.view_first_card));
			break;
		case 3:

			break;
		case 4:
			JunkModuleCard mJunkModuleInfo = (JunkModuleCard) card;
			view.setBackgroundResource(R.drawable.junk_clean);
			title.setText(activity.getString(R.string.main_junksize_desc));
			content_1.setText(Html.fromHtml(activity
					.getString(R.string.dialog_quit_jink_clean_content, mJunkModuleInfo.junkSize)));
			btn.setText(activity.getString(R.string.Clean_Up_Now));
			break;
		}
		// A tap opens the card's target screen, then records an unlock time and an ad click;
		// failures in the last two are ignored.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openModuleWithSplash(card);
				try {
					activity.batteryService.updateUnLockTime(1);
					activity.setAdClick();
				} catch (Exception e) {
				}
			}
		});
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		moduleContainer.addView(view, layoutParams);
	}

	/**
	 * Card types 1 to 4 are passed to the splash screen as the "to_module" extra; other types
	 * start nothing.
	 */
	public void openModuleWithSplash(ModuleCard card) {
		Intent intent = new Intent(activity, SplashActivity.class);
		int tomodule = 0;
		switch (card.type) {
		case 1:
			tomodule = 1;
			break;
		case 2:
			tomodule = 2;
			break;
		case 3:
			tomodule = 3;
			break;
		case 4:
			tomodule = 4;
			break;
		default:
			return;
		}

		intent.putExtra("to_module", tomodule);
		activity.startActivity(intent);
	}

	/**
	 * 驻停 刷新广告
	 */
	@Override
	public void refreshAdOnPause() {
	}

	/**
	 * 恢复刷新广告
	 */
	@Override
	public void refreshAdOnResume() {
	}

	@Override
	public void release() {

	}

	/**
	 * 销毁 视频 广告
	 */
	@Override
	public void destoryVideo() {

	}

	@Override
	public void request9tMode() {
	}

	@Override
	public void stop9tMode() {
	}

	@Override
	/**
	 * get pro ad data
	 */
	public void getPriorityAd() {

	}

	public void onEventMainThread(ChargeEvent mEvent) {

	}

	@Override
	public void setNotifyNum(int num) {
		// A count of 0 clears and hides the badge; any other count is shown as its number.
		if (num == 0) {
			messageNumText.setText("");
			messageNumText.setVisibility(View.GONE);
		} else {
			messageNumText.setText(String.valueOf(num));
			messageNumText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	/**
	 * 设置通知按钮监听
	 */
	public void setOnNotifyClickListener(ScreenLockListener listerner) {
		// The listener is kept in the shared field, which the two setting clicks also use to
		// unlock; the badge area's tap asks it to open notifications.
		screenLockListener = listerner;
		messagesView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				screenLockListener.gotoNotification();
			}
		});
	}

	/**
	 * 开始充电动画
	 */
	public void startGif() {
		// Does nothing when the context or the animation view is missing; stopGif uses the same
		// checks.
		if (getContext() != null) {
			if (gifView != null) {
				gifView.startGif();
			}
		}
	}

	/**
	 * 结束充电动画
	 */
	public void stopGif() {
		if (getContext() != null) {
			if (gifView != null) {
				gifView.stopGif();
			}
		}
	}

	/**
	 * Screen-on entry: it queues both card tasks, assumes charging, and sets the same phases as
	 * onBatteryChanged from the given level without reading the trickle flag below 100.
	 */
	@Override
	public void updateWhenScreenOn(int batteryLevel) {
		// The usage card goes first, so a problem card, when there is one, is the card left shown.
		TaskScheduler.scheduleInQueue(loadPowerListTask);
		TaskScheduler.scheduleInQueue(loadWhiteListTask);

		// 获得剩余时间
		charging = true;
		chargingActive = true;
		this.batteryLevel = batteryLevel;

		batteryPercentageText.setText(getContext().getString(R.string.current_capacity,
				getContext().getString(R.string.percent_s, String.valueOf(batteryLevel))));

		if (batteryLevel < 80) {
			isTrickling = false;
			countdown = 0;
			trickleStartTime = 0;

			updateFullChargedTime(0);
		} else {
			// At 100 it reads the trickle flag with the same fallbacks as onBatteryChanged; only
			// this path refreshes the clock and returns before the shared startGif.
			if (batteryLevel >= 100) {
				boolean trickleFinished = false;
				try {
					if (activity.batteryService != null) {
						try {
							trickleFinished = activity.batteryService.getTrickleIsFinish();
						} catch (Exception e) {
							trickleFinished = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean(
									"trickle_is_finish", false);
						}
					} else {
						trickleFinished = SharedPrefsUtils.getLocalStatShared(getContext()).getBoolean(
								"trickle_is_finish", false);
					}
				} catch (Exception e) {
					trickleFinished = false;
				}

				if (!trickleFinished) {
					isTrickling = true;
					countdown = SharedPrefsUtils.getLocalStatShared(getContext()).getInt(
							"trickle_TIME", 2);
					updateFullChargedTime(2);
					startGif();
				} else {
					updateFullChargedTime(-1);

					stopGif();
				}
				updateTimeViews();
				return;
			} else {
				isTrickling = false;
				countdown = 0;
				trickleStartTime = 0;

				updateFullChargedTime(1);
			}
		}
		startGif();

	}

	@Override
	public void dismissSettingLayout() {
		// Hides the panel only when it is shown and exists; hideSettingLayout below has no null
		// check.
		if (settingLayout != null) {
			if (settingLayout.getVisibility() == View.VISIBLE) {
				settingLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void hideSettingLayout() {
		settingLayout.setVisibility(View.GONE);
	}

	@Override
	public void stopChargeShow() {
		// Stops the animation only; the texts and cards stay as they are.
		stopGif();
	}

}
