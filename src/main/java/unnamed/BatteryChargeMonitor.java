/*
 * Tracks battery state for a background service and turns plug/unplug and level changes into
 * charge-session records, trickle-charge countdowns, power history rows and user-facing pages or
 * notifications. A single instance is built through initInstance, and register attaches
 * batteryReceiver; each battery event then updates the shared fields charging, batteryLevel,
 * lastPower, chargeRecordId and the TrickleTimer. A session's samples are kept as JSON in the
 * "charge_record_contain" preference until the session ends, when they are written to the database
 * and the preference is cleared. The constructor recovers an unfinished session left in that
 * preference. When the timer reaches 100% plus the trickle time, it closes the session, uploads
 * the average speed and runs chargingCompleteAction.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.QuickChargingNewActivity;
import com.fentedex.batterypro2018.activity.charging.ChargingFinishActivity;
import com.fentedex.batterypro2018.activity.charging.ChargingFinishActivityNews;
import com.fentedex.batterypro2018.activity.charging.ChargingSlowlyActivity;
import com.fentedex.batterypro2018.bean.BatteryPowerBean;
import com.fentedex.batterypro2018.model.database.ChargeRecordBean;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"NewApi"})
public final class BatteryChargeMonitor {
	// Lazily built singleton; unregister sets it back to null, so the next initInstance builds a
	// fresh monitor that reloads its state from preferences and the database.
	private static BatteryChargeMonitor instance;
	private PowerBatteryRemoteService service;
	// Set by startTrickle so that repeated battery events at 100% do not restart the countdown;
	// cleared when the charge status says charging stopped.
	private boolean trickleRunning = false;
	// Mirrors the persisted "trickle_is_finish" flag; once true, a full battery is reported as not
	// charging until the level drops to 99 and resetTrickleStatus clears it.
	private boolean trickleFinished = false;
	private TrickleTimer trickleTimer;
	// Database id of the open charge session, or -1 when no session is open; appendChargeRecord
	// writes it into the JSON container only when the container has no id yet.
	private long chargeRecordId = -1;
	// Level of the last sample appended during an open session, so a new sample is stored only
	// when the percentage changes.
	private int lastLevel = 0;
	private List<String> homePackages = null;
	private Handler handler;
	private boolean charging = false;
	// Reloaded from the "last_charge_status" preference on every battery event (1 plugged, 0 not),
	// so plug and unplug transitions are detected even after the process restarts.
	private int lastChargeStatus = 0;
	// Level of the last stored power sample; -1 when the database holds none, which makes the
	// first battery event always store a row.
	private int lastPower = -1;
	// Percentage computed from the latest battery event, returned by getEnergyOverall.
	private int batteryLevel = 1;
	
	private SharedPreferences prefs ;



	private BatteryChargeMonitor(PowerBatteryRemoteService service) {
		
		this.service = service;
		prefs = SharedPrefsUtils.getRemoteStatShared(this.service);
		// A non-empty container here means a session was still open when the previous instance
		// went away, so its last sample is used to close the database record.
		String oldRecord = prefs.getString("charge_record_contain", "");
		
		if (!TextUtils.isEmpty(oldRecord)) {
			ChargeRecordDao chargeRecordDao = (ChargeRecordDao) DatabaseManager.getInstance().createItemDao(20);
			try {
				JSONObject jsonObject = new JSONObject(oldRecord);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// The id is read with getInt although record ids are long elsewhere; this matches
				// how appendChargeRecord stored it.
				long notSavedId = jsonObject.getInt("id");

				// Each array entry holds a single key, the sample time in milliseconds as a
				// string, mapped to the level, so the first key of the last entry is the session's
				// end time.
				JSONObject lastObj = jsonArray.getJSONObject(jsonArray.length() - 1);
				String key = lastObj.keys().next();
				int value = lastObj.getInt(key);
				chargeRecordDao.updateLastRecord(notSavedId, value, Long.valueOf(key), jsonArray.toString());

				// When checkChargeTime accepts the finished record, the shortcut badge manager, if
				// the service has one, updates today's charge-maintenance count, the same step the
				// receiver and the timer take when they close a session.
				if (chargeRecordDao.checkChargeTime(notSavedId)) {
					if (service.getShortcutBadgeManager() != null ) service.getShortcutBadgeManager().updateTodayFinishChargeMaintain();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			BatteryPowerDao batteryPowerDao = (BatteryPowerDao) DatabaseManager.getInstance().createItemDao(9);
			List<BatteryPowerBean> datas = batteryPowerDao.findAllItems();
			if (datas != null && datas.size() > 0) {
				// The newest stored sample seeds lastPower, so the first battery event compares
				// against the level recorded before the restart.
				lastPower = datas.get(datas.size() - 1).power;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		homePackages = queryHomePackages();
		// new Handler() binds to the looper of the thread that builds the monitor; message 400
		// carries an Intent that failed to send and is retried here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 400) {
					sendBroadcastSafely((Intent)msg.obj);
				}
				super.handleMessage(msg);
			}
		};

		// Restores whether trickle charging already finished, so a restart at 100% does not start
		// the countdown again.
		trickleFinished = prefs.getBoolean("trickle_is_finish", false);
	}
	
	public static Uri getSystemDefultRingtoneUri() {
		return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	}
	
	// Returns the existing instance if there is one; the argument is used only on the first call
	// after creation or after unregister.
	public static BatteryChargeMonitor initInstance(PowerBatteryRemoteService paramBatteryService) {
		if (instance != null)
			return instance;
		instance = new BatteryChargeMonitor(paramBatteryService);
		return instance;
	}

	// Adds a {time: level} sample to the stored container and creates the container with the
	// current chargeRecordId on the first call. It returns the whole data array as a string, which
	// callers pass to the database, or an empty string if any JSON step fails.
	private String appendChargeRecord(int level) {
		String chargeContainerF  = "";

		String oldRecord = prefs.getString("charge_record_contain", "");
		try {
			JSONObject object = null;
			
			if (TextUtils.isEmpty(oldRecord)) {
				object = new JSONObject();
			}else {
				object = new JSONObject(oldRecord);
			}
			
			// The id is set only once per container, so chargeRecordId must already be assigned
			// before the first append of a session.
			if (!object.has("id")) {
				object.put("id", chargeRecordId);
			}

			JSONArray dataArr = null;
			if (object.has("data")) {
				dataArr = object.getJSONArray("data");
			} else {
				dataArr = new JSONArray();
			}
			

			JSONObject obj = new JSONObject();
			obj.put(String.valueOf(System.currentTimeMillis()), level);
			dataArr.put(obj);
			object.put("data", dataArr);
			// commit writes synchronously, so the constructor of a later instance can recover the
			// container even if the process stops right after this call.
			prefs.edit().putString("charge_record_contain", object.toString()).commit();
			chargeContainerF = dataArr.toString();
			if (dataArr.length() > 0) {
				JSONObject obj2 = dataArr.getJSONObject(0);
				Iterator<String> iterator = obj2.keys();
				String key = iterator.next();
				long time = Long.parseLong(key);
				int level2 = obj2.getInt(key);
				long now = System.currentTimeMillis();
				// Example: first sample 40% taken 12 minutes ago, VIP user: 12 min is at least 10
				// min and 40 is below 90, so the slow-charging check runs on every append that
				// follows; showChargingSlowlyPage applies its own time limits.
				if (now - time >= 10*60*1000  && level2 < 90 && AppUtils.isVipRemote(service)) {
					showChargingSlowlyPage(time, level2, System.currentTimeMillis(), level);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chargeContainerF;
	}

	// Collects the package of every activity that answers the HOME intent; isHome compares the
	// foreground package against this list, and the receiver refreshes it before each plug or
	// unplug check.
	private List<String> queryHomePackages() {
		List<String> list = new ArrayList<String>();
		PackageManager localPackageManager = service.getPackageManager();
		Intent localIntent = new Intent("android.intent.action.MAIN");
		localIntent.addCategory("android.intent.category.HOME");
		Iterator<ResolveInfo> localIterator = localPackageManager.queryIntentActivities(localIntent, 65536).iterator();
		while (localIterator.hasNext()) {
			list.add(localIterator.next().activityInfo.packageName);
		}
		return list;
	}

	/**
	 * 发送广播，失败时3秒后重试
	 */
	private void sendBroadcastSafely(Intent intent) {
		// A failed send is posted back to the handler as message 400 after 3 seconds, and the
		// handler calls this method again, so a send keeps being retried every 3 seconds until it
		// succeeds.
		try {
			service.sendBroadcast(intent);
		}catch (Exception e) {
			Message msg = new Message();
			msg.what = 400;
			msg.obj = intent;
			handler.sendMessageDelayed(msg, 3000);
		}
	}
	
	/**
	 * 充电完成
	 */
	public final void chargingCompleteAction() {
		// The "last_jump_window_time" stamp is shared with showChargingSlowlyPage, so either page
		// blocks the other for 2 hours. The stamp is written before the later checks, so a call
		// that stops at the 4-hour check still uses up the 2-hour window.
		long lastjumpPageTime = SharedPrefsUtils.getRemoteStatShared(service).getLong("last_jump_window_time",0L);
		long nowSystemTime = System.currentTimeMillis();
		if (nowSystemTime - lastjumpPageTime <= 2 * 60 * 60 * 1000) return;
		SharedPrefsUtils.getRemoteStatShared(service).edit().putLong("last_jump_window_time", nowSystemTime).commit();

		// The second limit is 4 hours between completion notifications and is counted separately
		// from the 2-hour page window.
		long lastShowCompleteNoti = SharedPrefsUtils.getRemoteStatShared(service).getLong("last_charge_complete_notification_time",0L);
		long currentTimeMillis = System.currentTimeMillis();
		long gap = currentTimeMillis - lastShowCompleteNoti;
		if(gap < 1000*60*60*4) return;
		SharedPrefsUtils.getRemoteStatShared(service).edit().putLong("last_charge_complete_notification_time",currentTimeMillis).commit();

		ChargeCompleteConfig serverConfiguration =  service.getServerConfigration().chargeCompleteConfig;

		boolean isChargeCompletePrompt = SharedPrefsUtils.getRemoteSettingShared(service).getBoolean("charge_complete_prompt", false);
		// The full-screen page needs the user's prompt setting, a server config that allows the
		// page, and a VIP user; otherwise only the report and the notification below are sent.
		if (isChargeCompletePrompt && serverConfiguration != null && serverConfiguration.isShowPage() && AppUtils.isVipRemote(service)) {
			boolean needGoToPage = false;
			// The page opens only on the launcher or the lock screen, as the server config allows;
			// in any other foreground app the optional alert window is used instead.
			if (serverConfiguration.showWhenHome && service.isHome()) {
				needGoToPage = true;
			}
			if (serverConfiguration.showWhenLocked && service.isScreenLocked()) {
				needGoToPage = true;
			}
			if(needGoToPage) {
				// Closes any open slow-charging page before the finished page starts, and disables
				// auto-save through the service.
				service.sendBroadcast(new Intent("close_charging_slowly"));
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(service, ChargingFinishActivityNews.class);
				service.startActivity(intent);
				service.updateAutoSaveAvailable(false);

				boolean isScreenBoost = SharedPrefsUtils
						.getRemoteSettingShared(service).getBoolean(
								"boost_charging", false);
			}else {
				AlertConfig alertConfig = service.getServerConfigration().alertConfig;

				if (alertConfig != null && alertConfig.showChargingFinishWindow) {
					service.showChargingFinishAlertWindow();
				}

			}

		}
		// Reports the completion notification to the server before building it, whether or not a
		// page was shown.
		new NotificationReporter(service).sendNotificationInfoToServer("notification_charging_complete", "1");

		NotificationManager manager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(service, PowerBatteryRemoteService.CHANNEL_ID);

        builder.setTicker(service.getString(R.string.charging_complete_title));
        builder.setSmallIcon(R.drawable.about_logo);
        Bitmap bmp = BitmapFactory.decodeResource(service.getResources(), R.drawable.app_logo);
        builder.setLargeIcon(bmp);
        builder.setContentTitle(service.getString(R.string.charging_complete_title));
        builder.setContentText(service.getString(R.string.charging_complete_content));
        // These builder flags are replaced at the line that assigns notification.flags below.
        builder.setAutoCancel(false);
		builder.setOngoing(true);
		boolean isVoice = SharedPrefsUtils.getRemoteSettingShared(service).getBoolean("charge_complete_voice_type", true);
		if (isVoice){
			long time = System.currentTimeMillis();
			// The sound is added only when the hour from AppUtils2.getHourInYear is 8 through 22;
			// vibration is set at all hours.
			int curhour = AppUtils2.getHourInYear(time);
			if (8 <= curhour && curhour < 23) {
				builder.setSound(getSystemDefultRingtoneUri());
			}
		}
        builder.setVibrate(new long[]{500, 200});
        Intent it = new Intent(service, ChargingFinishActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 8 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every completion
        // notification, and FLAG_IMMUTABLE stops other apps from changing its intent.
        PendingIntent pi = PendingIntent.getActivity(service,
                                                     8,
                                                     it,
                                                     PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pi);
        builder.setGroup("pb.notification.group.charge.complete");
        

        Notification notification = builder.build();
        // Assigning instead of OR-ing drops the flags the builder set, including the ongoing flag,
        // so the posted notification can be swiped away and is removed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // The fixed id 669 makes each completion notification replace the previous one.
        manager.notify(669, notification);

	}

	/**
	 * 当前是否正在充电
	 */
	public final boolean isCharging() {
		return charging;
	}

	// Returns true when the foreground package is one of homePackages; it returns false when there
	// is no service or the foreground package cannot be found.
	public final boolean isHome() {
		if (this.service == null) {
			return false;
		}
		// Above API 20 the foreground package comes from AppUtils.getProcessNew, and any exception
		// it throws counts as not home; older releases read the top running task instead.
		if (android.os.Build.VERSION.SDK_INT > 20) {
			String str = null;
			try {
				str = AppUtils.getProcessNew(service);
				if (str == null) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
			return homePackages.contains(str);
		} else {
			ActivityManager am = (ActivityManager) service.getSystemService("activity");
			List<ActivityManager.RunningTaskInfo> localList = am.getRunningTasks(1);
			if (localList == null || localList.size() == 0) {
				return false;
			}
			return homePackages.contains(((ActivityManager.RunningTaskInfo) localList.get(0)).topActivity.getPackageName());
		}
	}
	
	/**
	 * 充电状态下是否显示锁屏页面
	 */
	public final boolean isShowSmartLockPageWhenCharging() {
		// With no smart-lock config from the server the page is never shown while charging; the
		// config decides through the service otherwise.
		SmartLockConfig config = service.getServerConfigration().smartLockConfig;
		if (config != null) {
			return config.isShowWhenCharging(service);
		}
		return false;
	}
	
	/**
	 * 放电状态下是否显示锁屏页面
	 */
	public final boolean isShowSmartLockPageWhenDischarging() {
		SmartLockConfig config = service.getServerConfigration().smartLockConfig;
		if (config != null) {
			return config.isShowWhenDischarging(service);
		}
		return false;
	}

	/**
	 * 记录当前电量和充电状态
     */
    public final void recordChargingPower(int level,boolean charging) {
        // Stores one power-history row the same way the receiver does and updates lastPower, so
        // the receiver's next comparison starts from this level.
        lastPower = level;
        BatteryPowerBean item = new BatteryPowerBean();
        item.time = System.currentTimeMillis();
        item.power = lastPower;
        item.chargeStatus = charging ? 1 : 0;

		BatteryPowerDao batteryPowerDao = (BatteryPowerDao)DatabaseManager.getInstance().createItemDao(9);
        try {
            batteryPowerDao.saveItem(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
	 * 注册广播
	 */
	public final void register(Context context) {
		// One receiver handles battery changes, system-dialog closes (the home key) and the app's
		// own stop_trickle_action broadcast that TrickleTimer sends.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		iFilter.addAction("stop_trickle_action");
		// Maximum priority matters only for ordered broadcasts; errors from registering are
		// ignored, so the monitor may silently receive no events.
		iFilter.setPriority(Integer.MAX_VALUE);
		try {
			LockScreenHelper.registerReceiver(context, batteryReceiver, iFilter);
		} catch (Exception e) {
		}
	}

	// Clears both trickle flags, saves the finished flag and broadcasts syn_isfinish_action so
	// other components see that trickle charging may run again.
	public final void resetTrickleStatus() {
		trickleRunning = false;
		trickleFinished = false;
		prefs.edit().putBoolean("trickle_is_finish", trickleFinished).commit();
		Intent intent3 = new Intent("syn_isfinish_action");
		intent3.putExtra("isfinish_extra", trickleFinished);
		sendBroadcastSafely(intent3);
	}

	/**
	 * 上传本次充电的平均充电速度（两小时内最多一次）
	 */
	public final void sendChargingSpeedToServer(final String chargeContainer) {
		long lastUploadTime = SharedPrefsUtils.getRemoteStatShared(service).getLong("last_upload_charging_speed_time",0L);
		long now = System.currentTimeMillis();
		// Uploads at most once per 2 hours (7,200,000 ms); the time is saved only after an upload
		// succeeds, so an attempt that fails or has a zero speed does not start the wait.
		if(now - lastUploadTime < 7200000) return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The container is parsed on a worker thread; an empty or malformed string
					// throws and is caught by the outer catch, so nothing is uploaded.
					JSONArray jsonArray = new JSONArray(chargeContainer);
					JSONObject firstObj = jsonArray.getJSONObject(0);
					Iterator<String> iterator = firstObj.keys();
					String firstKey = iterator.next();
					long firstTime = Long.valueOf(firstKey);
					int firstLevel = firstObj.getInt(firstKey);

					JSONObject lastObj = jsonArray.getJSONObject(jsonArray.length() - 1);
					iterator = lastObj.keys();
					String lastKey = iterator.next();
					long lastTime = Long.valueOf(lastKey);
					int lastLevel = lastObj.getInt(lastKey);

					// Example: first {t0: 50}, last {t0 + 30 min: 80}, capacity 4000: increPower =
					// 30 × 4000 / 100 = 1200 and avgSpeed = 1200 / 30 = 40.00 per minute. Elapsed
					// time is cut to whole minutes, so under one minute the divisor is zero.
					int increLevel = lastLevel - firstLevel;
					double batteryCapacity = BatteryUtils.getBatteryCapacity(service);
					double increPower = increLevel * batteryCapacity / 100;
					double avgSpeed = 0f;
					try {
						avgSpeed = increPower / (double)((lastTime - firstTime) / 60 / 1000);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					try {
						// A zero divisor makes avgSpeed infinite or NaN, which BigDecimal rejects
						// with an exception, so no upload happens; a negative or zero rounded
						// speed is also skipped.
						BigDecimal bigDecimal = new BigDecimal(avgSpeed);
						BigDecimal setScaleRet = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
						double doubleValue = setScaleRet.doubleValue();
						if (doubleValue > 0){
							FileUtils.uploadAvgChargingSpeed(service,doubleValue);
							SharedPrefsUtils.getRemoteStatShared(service).edit().putLong("last_upload_charging_speed_time",System.currentTimeMillis()).commit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public final void showChargingSlowlyPage(long firstTime, int firstLevel, long now, int lastLevel) {

		// Shares the 2-hour "last_jump_window_time" window with chargingCompleteAction and saves
		// the stamp before the user's setting is checked, so this window is used up even when the
		// prompt is turned off.
		long lastjumpPageTime = SharedPrefsUtils.getRemoteStatShared(service).getLong("last_jump_window_time",0L);
		long nowSystemTime = System.currentTimeMillis();
		if (nowSystemTime - lastjumpPageTime <= 7200000) return;
		SharedPrefsUtils.getRemoteStatShared(service).edit().putLong("last_jump_window_time", nowSystemTime).commit();

		boolean charging_speed_alert = SharedPrefsUtils.getRemoteSettingShared(service).getBoolean("charge_slowly_prompt", false);
		if (!charging_speed_alert) return;

		SharedPreferences shared = SharedPrefsUtils.getRemoteStatShared(service);
		// A separate 4-hour limit between slow-charging pages; its stamp is saved only after a
		// page or alert is really shown.
		long lastGoToPageTime = shared.getLong("last_show_charging_slowly_time", 0L);
		long now2 = System.currentTimeMillis();
		if(now2 - lastGoToPageTime < 4 * 60 * 60 * 1000) return;

        double batteryCapacity = BatteryUtils.getBatteryCapacity(service);
        // The reference speed is a stored string; a missing value parses to 0 and stops here,
        // which also avoids dividing by zero in the percentage below.
        double vipAvgChargingSpeed = Double.parseDouble(shared.getString("avg_charging_speed", "0"));
        if (vipAvgChargingSpeed == 0.0) return;
        // Example: capacity 3000, 20% to 30% over 20 minutes: increPower 300 and avgSpeed 15.00;
        // with a reference speed of 20.00, reduce = (20 − 15) × 100 / 20 = 25.00%.
        double increPower = (lastLevel - firstLevel) * batteryCapacity / 100;
        double avgSpeed = new BigDecimal(increPower / (double) ((now - firstTime) / 60 / 1000))
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        double reduce = new BigDecimal((vipAvgChargingSpeed - avgSpeed) * 100 / vipAvgChargingSpeed)
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        ChargingSlowlyConfig serverConfiguration = service.getServerConfigration().chargingSlowlyConfig;
        // The page is shown only when the drop reaches the server threshold and the server asks
        // for window type 2.
        if (serverConfiguration != null && reduce >= serverConfiguration.reduceThreshold && serverConfiguration.windowType == 2) {
            ChargingSpeedData chargingSpeedData = new ChargingSpeedData();
            chargingSpeedData.startTime = firstTime;
            chargingSpeedData.startLevel = firstLevel;
            chargingSpeedData.endTime = now;
            chargingSpeedData.endLevel = lastLevel;
            chargingSpeedData.reducePercent = reduce;
            chargingSpeedData.normalSpeed = vipAvgChargingSpeed;
            chargingSpeedData.currentSpeed = avgSpeed;

            // On the launcher or lock screen a full activity opens; elsewhere the alert window is
            // used only if the server config allows it.
            if(isHome() || service.isScreenLocked()) {
                Intent intent = new Intent(service,ChargingSlowlyActivity.class);
                intent.putExtra("charging_speed_data",chargingSpeedData);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                service.startActivity(intent);
                service.updateAutoSaveAvailable(false);
			    shared.edit().putLong("last_show_charging_slowly_time", System.currentTimeMillis()).commit();
            }
			else {
				AlertConfig alertConfig = service.getServerConfigration().alertConfig;
				if (alertConfig != null && alertConfig.showChargingSlowlyWindow) {
					service.showChargingSlowlyAlertWindow(chargingSpeedData);
					shared.edit().putLong("last_show_charging_slowly_time", System.currentTimeMillis()).commit();
				}
			}
        }
    }

	/**
	 * 开启补充充电
	 */
	public final void startTrickle() {
		// Starts the countdown only once per run; trickleTimer is never null here because the
		// receiver creates one on every battery event before the status switch calls this.
		if (!this.trickleRunning) {
			this.trickleRunning = true;
			this.trickleTimer.start();
			this.trickleTimer.running = true;
		}
	}

	/**
	 * 取消注册广播
	 */
	public final void unregister() {
		// Clearing the singleton first means initInstance builds a new monitor even if
		// unregistering throws.
		instance = null;
		try {
			service.unregisterReceiver(batteryReceiver);
		} catch (Exception e) {
		}
	}

	// Only acts while charging: it updates the open record's state, or opens a new record at the
	// current level and writes its first sample.
	public final void updateChargeRecordState(){
		boolean charging = isCharging();
		if (!charging) return;
		ChargeRecordDao chargeRecordDao = (ChargeRecordDao) DatabaseManager.getInstance().createItemDao(20);
		if (chargeRecordId != -1) {
			chargeRecordDao.updateRecordState(chargeRecordId);
		} else {
			long currentTime = System.currentTimeMillis();
			// chargeRecordId is assigned before appendChargeRecord so that the new container is
			// written with this record's id.
			chargeRecordId = chargeRecordDao.saveNewRecord(AppUtils2.getDateStringFromLong2(currentTime), batteryLevel, currentTime, 1);

			appendChargeRecord(batteryLevel);
		}
	}

	// Processes every battery event in a fixed order: plug-state transitions and power history,
	// trickle timer setup, then the charge status, then the session record, which depends on the
	// final value of charging.
	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
				int totalCapacity = intent.getIntExtra("scale", 0);// 电池的总容量
				int capacityLevel = intent.getIntExtra("level", 100);// 电池目前的容量
				// Example: level 90 with scale 200 gives 45. The default scale is 0, so the extra
				// must be present for this division.
				int energyOverall = (capacityLevel * 100) / totalCapacity;

				batteryLevel = energyOverall;
				int temperature = intent.getIntExtra("temperature", 0);//温度

				lastChargeStatus = prefs.getInt("last_charge_status", 0);
				// The plugged extra decides charging first; the status switch further down can
				// still override it for this event.
				switch (intent.getIntExtra("plugged", -1)) {
					case BatteryManager.BATTERY_PLUGGED_AC:
					case BatteryManager.BATTERY_PLUGGED_USB:
					case BatteryManager.BATTERY_PLUGGED_WIRELESS:
						charging = true;
						// Runs only on the unplugged-to-plugged transition; with boost charging on
						// for a VIP user it opens a charging page, otherwise it may post the
						// smart-lock notification.
						if (lastChargeStatus == 0) {

							if (SharedPrefsUtils.getRemoteSettingShared(service).getBoolean("boost_charging",false) && AppUtils.isVipRemote(service)) {

								homePackages = queryHomePackages();
								// A page opens only if the smart-lock config allows it while
								// charging, or the user is on the launcher or the lock screen.
								if (isShowSmartLockPageWhenCharging() || isHome() || service.isScreenLocked()) {

									try {
										SharedPreferences statPrefs = SharedPrefsUtils.getRemoteStatShared(service);
										String statusJString = statPrefs.getString("window_manager_status", "");
										boolean status = true;

										// "window_manager_status" holds {day_year, status}; the
										// stored status applies only on the day it was saved, and
										// any other day or a parse error leaves it true.
										if (!TextUtils.isEmpty(statusJString)) {
											try {
												JSONObject jsonObject = new JSONObject(statusJString);
												int savedDayInYear = jsonObject.getInt("day_year");
												int currentDayInYear = AppUtils2.getTodayDayInYear();
												if (savedDayInYear == currentDayInYear) {
													status = jsonObject.getBoolean("status");
												}
											} catch (JSONException e) {
											}
										}

										// With float-window permission and an allowed status the
										// quick-charging activity opens at once; otherwise the
										// configured lock-screen activity opens after 1.5 seconds.
										if (SystemUtils.judgeFloatWindowPermission(service) && status) {

											Intent quickLoad = new Intent();
											quickLoad.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
											quickLoad.setClass(context, QuickChargingNewActivity.class);
											context.startActivity(quickLoad);

										} else {

											new Handler().postDelayed(new Runnable() {
												public void run() {
													Intent intentLock = new Intent();
													intentLock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
													Class<?> lockActivity = LockScreenHelper.getCurrentLockShowActivity(service, LockScreenHelper.LockShowType.REMOTE);
													intentLock.setClass(context, lockActivity);
													context.startActivity(intentLock);
												}
											}, 1500);

										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								// 智能锁屏提醒通知，每天最多一次，共3次
								SharedPreferences statShared = SharedPrefsUtils.getRemoteStatShared(service);
								// The notification is sent only while fewer than 3 have been shown
								// and none has been shown today, so at most 3 are ever sent, one
								// per day.
								int notifyTimes = statShared.getInt("show_smart_lock_notification_times", 0);
								String lastNotifyDate = statShared.getString("last_smart_lock_notification_date", "");
								if (notifyTimes < 3 && !AppUtils2.getDateStringForToday().equals(lastNotifyDate)) {
									SystemUtils.sendSmartLockNotify(service);
									statShared.edit().putInt("show_smart_lock_notification_times", notifyTimes + 1).commit();
									statShared.edit().putString("last_smart_lock_notification_date", AppUtils2.getDateStringForToday()).commit();
								}
							}
						}

						// A row is stored only when the level or the saved plug status changed;
						// the status read here is the one from before this event, because the new
						// value is saved just after.
						if (lastPower != energyOverall || prefs.getInt("last_charge_status", 0) != (charging ? 1 : 0)) {
							// While charging, 0 is passed because no drop is shared out among
							// apps.
							service.recordAppPower(0);
							lastPower = energyOverall;
							BatteryPowerBean item = new BatteryPowerBean();
							item.time = System.currentTimeMillis();
							item.power = lastPower;
							item.chargeStatus = charging ? 1 : 0;

							BatteryPowerDao batteryPowerDao = (BatteryPowerDao) DatabaseManager.getInstance().createItemDao(9);
							try {
								batteryPowerDao.saveItem(item);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// The new plug status is saved after the comparison above, so the next
						// event sees this event's state.
						prefs.edit().putInt("last_charge_status", 1).commit();
						break;

					default:
						charging = false;
						// Runs only on the plugged-to-unplugged transition and never during a
						// call; the delayed lock page is skipped if the device was unlocked within
						// the last 3 seconds.
						if (lastChargeStatus == 1) {
							if (SharedPrefsUtils.getRemoteSettingShared(service).getBoolean("boost_charging",false) && AppUtils.isVipRemote(service)) {

								homePackages = queryHomePackages();
								if (!service.isCalling() && (isShowSmartLockPageWhenDischarging() || isHome() || service.isScreenLocked())) {

									try {
										SharedPreferences statPrefs = SharedPrefsUtils.getRemoteStatShared(service);
										String statusJString = statPrefs.getString("window_manager_status", "");
										boolean status = true;

										if (!TextUtils.isEmpty(statusJString)) {
											try {
												JSONObject jsonObject = new JSONObject(statusJString);
												int savedDayInYear = jsonObject.getInt("day_year");
												int currentDayInYear = AppUtils2.getTodayDayInYear();
												if (savedDayInYear == currentDayInYear) {
													status = jsonObject.getBoolean("status");
												}
											} catch (JSONException e) {
											}
										}

										if (SystemUtils.judgeFloatWindowPermission(service) && status) {

											Intent quickLoad = new Intent();
											quickLoad.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
											quickLoad.setClass(context, QuickChargingNewActivity.class);
											context.startActivity(quickLoad);

										} else {

											new Handler().postDelayed(new Runnable() {
												public void run() {

													if (System.currentTimeMillis() - service.getLastUnlockTime() <= 3000) return;

													Intent intentLock = new Intent();
													intentLock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
													Class<?> lockActivity = LockScreenHelper.getCurrentLockShowActivity(service, LockScreenHelper.LockShowType.REMOTE);
													intentLock.setClass(context, lockActivity);
													context.startActivity(intentLock);

												}
											}, 800);

										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}

						// With lastPower at -1 (no stored rows) the difference passed on is
						// negative; the row is still stored and lastPower then follows real
						// levels.
						if (lastPower != energyOverall || prefs.getInt("last_charge_status", 0) != (charging ? 1 : 0)) {
							// Per-app use is shared out when the level fell since the last record.
							service.recordAppPower(lastPower - energyOverall);
							lastPower = energyOverall;
							BatteryPowerBean item = new BatteryPowerBean();
							item.time = System.currentTimeMillis();
							item.power = lastPower;
							item.chargeStatus = charging ? 1 : 0;

							BatteryPowerDao batteryPowerDao = (BatteryPowerDao) DatabaseManager.getInstance().createItemDao(9);
							try {
								batteryPowerDao.saveItem(item);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Saving 0 after every unplugged event keeps the transition block above
						// from running again until the charger is reconnected.
						prefs.edit().putInt("last_charge_status", 0).commit();


						break;

				}

				if (energyOverall == 100) {
					if (trickleTimer == null) {
						// At 100% a missing timer resumes from the minutes saved by onTick
						// (default 2), rounded up to whole minutes; an existing timer is left as
						// it is.
						int trickleTime = prefs.getInt("trickle_TIME", 2);
						trickleTimer = new TrickleTimer(trickleTime * 60 * 1000, 30 * 1000);
					}
				} else {
					// Dropping to 99% clears the finished flag, so the next time the battery
					// reaches 100% a new trickle countdown starts.
					if(energyOverall == 99) {
						resetTrickleStatus();
					}

					if (trickleTimer == null) {
						trickleTimer = new TrickleTimer(2 * 60 * 1000, 30 * 1000);
					} else if (trickleTimer.running) {
						trickleTimer.cancel();
						trickleTimer = new TrickleTimer(2 * 60 * 1000, 30 * 1000);
					}
				}

				// The status extra can override charging: values 2 and 5 get the same handling,
				// and at 100% they report not charging once trickle is finished, or start the
				// trickle otherwise.
				switch (intent.getIntExtra("status", 1)) {
					case 1:
						charging = false;
						break;

					case 2:
						charging = true;
						if (energyOverall == 100) {
							if (BatteryChargeMonitor.this.trickleFinished) {
								charging = false;
							}else {
								charging = true;
								startTrickle();
							}
						}else{
							charging = true;
						}
						break;

					// Value 4 sets charging to false and then falls into the value 3 branch, so
					// both stop and cancel the trickle; value 3 does not change charging.
					case 4:
						charging = false;
					case 3:
						trickleRunning = false;
						trickleTimer.cancel();
						break;
					case 5:
						charging = true;
						if (energyOverall == 100) {
							if (BatteryChargeMonitor.this.trickleFinished) {
								charging = false;
							}else {
								charging = true;
								startTrickle();
							}
						}else{
							charging = true;
						}
						break;
				}

				if (charging) {
					// With a session open, a sample is appended only when the percentage changes,
					// which keeps the container to about one entry per percent.
					if (chargeRecordId != -1) {
						if (energyOverall != lastLevel) {
							lastLevel = energyOverall;
							appendChargeRecord(energyOverall);
						}
					} else {
						lastLevel = energyOverall;
						String chargeContainer = prefs.getString("charge_record_contain", "");
						ChargeRecordDao chargeRecordDao = (ChargeRecordDao) DatabaseManager.getInstance().createItemDao(20);
						long now = System.currentTimeMillis();
						boolean newChargeProcess = true;
						// A stored container means a session was in progress; it resumes when the
						// last database record ended within 2 percent of the current level and
						// less than 15 minutes ago. Example: ended at 80% 5 minutes ago, now 81% →
						// resumed.
						if (!TextUtils.isEmpty(chargeContainer)) {
							ChargeRecordBean bean = chargeRecordDao.getLastRecord();
							if (Math.abs(energyOverall - bean.endLevel) <= 2 && now - bean.endTime < 15*60*1000) {
								newChargeProcess = false;
								chargeRecordId = bean.id;
								String oldRecord = bean.recordData;
								try {
									if (!TextUtils.isEmpty(oldRecord)) {
										JSONObject object = new JSONObject();
										
										JSONArray dataArr = new JSONArray(oldRecord);

										// The container is rebuilt from the database copy of the
										// samples so that later appends continue the same record
										// id.
										object.put("id", chargeRecordId);
										object.put("data", dataArr);
										prefs.edit().putString("charge_record_contain", object.toString()).commit();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// When the old session is not resumed, its container is cleared so
								// appendChargeRecord below writes the new record's id.
								prefs.edit().putString("charge_record_contain", "").commit();
							}
						}
						if (newChargeProcess) {
							chargeRecordId = chargeRecordDao.saveNewRecord(AppUtils2.getDateStringFromLong2(now), energyOverall, now);
						}

						// The first sample of a new or resumed session is appended only after
						// chargeRecordId is set.
						appendChargeRecord(energyOverall);
					}
				} else if (chargeRecordId != -1) {
					// On the switch to not charging with a session open, a final sample is
					// appended and the record is updated with it, the container is cleared, and
					// the id returns to -1 so the next charge opens or resumes a session.
					ChargeRecordDao chargeRecordDao = (ChargeRecordDao) DatabaseManager.getInstance().createItemDao(20);
					String chargeRecordStr = appendChargeRecord(energyOverall);
					chargeRecordDao.updateLastRecord(chargeRecordId, energyOverall, System.currentTimeMillis(), chargeRecordStr);
					prefs.edit().putString("charge_record_contain", "").commit();
					if (chargeRecordDao.checkChargeTime(chargeRecordId)) {
						if (service.getShortcutBadgeManager() != null ) service.getShortcutBadgeManager().updateTodayFinishChargeMaintain();
					}
					chargeRecordId = -1;

				}

			} else if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
				// 当前点击了home键
				String reason = intent.getStringExtra("reason");
				// Only the home-key reason sends the screen-boost broadcast; other dialog closes
				// are ignored.
				if (reason != null && reason.equals("homekey")) {

					// 闪屏
					service.sendBroadcast(new Intent("com.fentedex.battery.ACTION_SCREEN_BOOST"));
				}
			} else if (action.equals("stop_trickle_action")) {
				// Sent by TrickleTimer.onFinish; it marks charging over without waiting for the
				// next battery event.
				charging = false;
			} else if (action.equals("update_countdown_action")) {
				charging = false;
			}

		}
	};

	// Countdown for trickle charging after 100%: it ticks every 30 seconds to publish and save the
	// remaining minutes, and when it finishes it closes the charge session.
	final class TrickleTimer extends CountDownTimer {
		public boolean running = false;

		public TrickleTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Finishing tells other components through two broadcasts, persists the finished flag,
		 * writes a final 100% sample to the open record, uploads the session speed and then runs
		 * the completion page and notification.
		 */
		public final void onFinish() {
			Intent intent = new Intent("stop_trickle_action");
			sendBroadcastSafely(intent);
			trickleFinished = true;
			prefs.edit().putBoolean("trickle_is_finish", trickleFinished).commit();
			Intent intent3 = new Intent("syn_isfinish_action");
			intent3.putExtra("isfinish_extra",trickleFinished);
			intent3.putExtra("finish_time_extra",System.currentTimeMillis());
			sendBroadcastSafely(intent3);


			ChargeRecordDao chargeRecordDao = (ChargeRecordDao) DatabaseManager.getInstance().createItemDao(20);
			// The container is not cleared here; the next unplug event closes the same record
			// again with its final level.
			String chargeRecordStr = appendChargeRecord(100);
			chargeRecordDao.updateLastRecord(chargeRecordId, 100, System.currentTimeMillis(), chargeRecordStr);
			if (chargeRecordDao.checkChargeTime(chargeRecordId)) {
				if (service.getShortcutBadgeManager() != null ) service.getShortcutBadgeManager().updateTodayFinishChargeMaintain();
			}
			sendChargingSpeedToServer(chargeRecordStr);

			chargingCompleteAction();
		}

		public final void onTick(long millisUntilFinished) {
			Intent intent = new Intent("update_countdown_action");
			// Remaining whole minutes, rounded up: 90,000 ms gives 1 with a remainder, so 2;
			// exactly 120,000 ms gives 2.
			int sendTime = (int) (millisUntilFinished % (1 * 60 * 1000)  != 0?millisUntilFinished / (1 * 60 * 1000)+1: millisUntilFinished / (1 * 60 * 1000));
			intent.putExtra("countdown_extra", sendTime);
			sendBroadcastSafely(intent);
			// The saved minutes let a timer rebuilt at 100% (after a restart, for example)
			// continue from about the same point.
			prefs.edit().putInt("trickle_TIME", sendTime).commit();
		}
	}

	// Returns the percentage from the last battery event; it is 1 until the first event arrives.
	public final int getEnergyOverall() {
		return batteryLevel;
	}
	
	// Reflects the in-memory flag, which the constructor loads from preferences and onFinish and
	// resetTrickleStatus update.
	public final boolean getTrickleIsFinish() {
		return this.trickleFinished;
	}
}
