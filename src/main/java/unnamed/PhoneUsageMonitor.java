/*
 * Estimates how long the battery would last under several usage scenarios and keeps the results in
 * detailBeans. Power values are read once by reflection from the platform PowerProfile class. They
 * are combined in UsageEstimator with the latest GSM signal strength and Bluetooth state.
 * updateData rebuilds every entry, and it runs in the constructor and again from TaskScheduler's
 * queue whenever the signal listener or the Bluetooth receiver reports a change. The SIM state,
 * checked in the constructor, decides whether signal updates are requested and whether the 2G and
 * 3G entries exist.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.example.lakes.externaldemonstrate.controller.BatteryDetailItemBean;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class PhoneUsageMonitor {

	/**
	 * Keys are display slots, not types: 1 standby (type 10), 2 wifi (18), 3 video (14), 4 audio
	 * (13), 5 gps (12), 6 2g (16), 7 3g (17).
	 */
	public SparseArray<BatteryDetailItemBean> detailBeans;
	/**
	 * Both inputs start at -1, meaning not yet reported, and are passed unchanged to
	 * UsageEstimator.
	 */
	int signalStrength;
	int bluetoothState;
	private Context appContext;
	private HashMap<String, Double> powerProfile;
	private TelephonyManager telephonyManager;
	/**
	 * False when the SIM is absent or unknown; then no signal listener is registered and no 2G or
	 * 3G entries are built.
	 */
	private boolean hasSim;

	PhoneStateListener signalListener = new PhoneStateListener() {

		@Override
		public final void onSignalStrengthsChanged(
				SignalStrength signalstrength) {
			super.onSignalStrengthsChanged(signalstrength);
			signalStrength = signalstrength.getGsmSignalStrength();
			// A signal change recomputes only once a Bluetooth broadcast has set bluetoothState.
			if (bluetoothState != -1) {
				TaskScheduler.scheduleInQueue(new Runnable() {
					public final void run() {
						updateData();
					}
				});
			}
		}
	};

	BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		public final void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				bluetoothState = intent.getIntExtra(
						BluetoothAdapter.EXTRA_STATE, 0);
				// Mirrors the check in the signal listener: both inputs must have left their
				// initial -1 before recomputing, unless there is no SIM to report a signal.
				if (signalStrength != -1 || !hasSim) {
					TaskScheduler.scheduleInQueue(new Runnable() {
						public final void run() {
							updateData();
						}
					});
				}
			} else if (s.equals("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED")) {
				// This overwrites bluetoothState with a connection state, so the field holds
				// whichever kind of Bluetooth broadcast arrived last.
				bluetoothState = intent.getIntExtra(
						BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);
				if (signalStrength != -1 || !hasSim) {
					TaskScheduler.scheduleInQueue(new Runnable() {
						public final void run() {
							updateData();
						}
					});
				}
			}
		}
	};

	public PhoneUsageMonitor() {
		detailBeans = new SparseArray<BatteryDetailItemBean>();
		signalStrength = -1;
		bluetoothState = -1;
		hasSim = true;
		appContext = MagicManager.getInstance().getContext();
		// The profile must be loaded before updateData, because each estimator reads powerProfile.
		loadPowerProfile();
		// This first pass runs before the SIM check, with hasSim still true and both inputs at -1,
		// so it builds the 2G and 3G entries even on a device without a SIM.
		updateData();
		telephonyManager = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT
				|| telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
			hasSim = false;
		}
		if (hasSim) {
			telephonyManager.listen(signalListener,
					PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentfilter
				.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		appContext.registerReceiver(bluetoothReceiver, intentfilter);
	}

	/**
	 * Builds the power map by instantiating PowerProfile through reflection and reading each
	 * matching field's string value as a key. The number for each key comes from PowerUsageHelper.
	 * Any failure in lookup or construction is caught by the outer handler and printed, leaving
	 * whatever entries were added so far, possibly none.
	 */
	private void loadPowerProfile() {
		powerProfile = new HashMap<String, Double>();
		try {
			Object localObject = Class
					.forName("com.android.internal.os.PowerProfile")
					.getConstructor(new Class[] { Context.class })
					.newInstance(new Object[] { appContext });
			Field[] fields = Class
					.forName("com.android.internal.os.PowerProfile")
					.getDeclaredFields();
			for (Field field : fields) {
				// public static final fields only
				if (field.getModifiers() == 25) {
					String name = field.getName();
					if ((name.startsWith("POWER"))
							&& (localObject != (Object) null))
						try {
							// The field is static, so the argument passed to get is ignored and
							// the constant's string value is returned.
							String str = (String) field.get(name);
							if ("cpu.speeds".equals(str)) {
								// "cpu.speeds" becomes one key per speed step: with 3 steps,
								// cpu.speeds0, cpu.speeds1 and cpu.speeds2. If the step count
								// cannot be read, only cpu.speeds0 is stored.
								int cpu4count = 1;
								try {
									cpu4count = PowerUsageHelper.getNumSpeedSteps(appContext);
								} catch (Exception ex) {
									cpu4count = 1;
								}
								for (int i = 0; i < cpu4count; ++i) {
									powerProfile.put(str + i, PowerUsageHelper.getTypeBatteryUsageValue(appContext, str, i));
								}
							} else {
								powerProfile.put(str, PowerUsageHelper.getTypeBatteryUsageValue(appContext, str));
							}
						} catch (IllegalAccessException illegalAccessException) {
							illegalAccessException.printStackTrace();
						} catch (IllegalArgumentException illegalArgumentException) {
							illegalArgumentException.printStackTrace();
						} catch (NoSuchMethodError noSuchMethodError) {
							noSuchMethodError.printStackTrace();
						}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Chooses UsageParams by item type; type 15 or an unlisted type leaves hours and minutes
	 * untouched. A one-element result from getAvaiableTimeInHH is taken as no value; otherwise
	 * elements 0 and 1 are parsed as hours and minutes.
	 */
	private void computeAvailableTime(BatteryDetailItemBean itemBean) {
		UsageEstimator estimator = null;
		switch (itemBean.type) {
		default:
			break;
		case 10:
			estimator = new UsageEstimator(appContext, powerProfile,
					new UsageParams(1, 1, 2, 1, 1, 4, 1));
			break;
		case 11:
			estimator = new UsageEstimator(appContext, powerProfile,
					new UsageParams(2, 2, 2, 0, 1, 4, 1));
			break;
		case 12:
			estimator = new UsageEstimator(appContext, powerProfile,
					new UsageParams(3, 0, 2, 1, 0, 4, 1));
			break;
		case 13:
			estimator = new UsageEstimator(appContext, powerProfile,
					new UsageParams(4, 1, 2, 1, 1, 4, 1));
			break;
		case 14:
			estimator = new UsageEstimator(appContext, powerProfile,
					new UsageParams(5, 0, 2, 1, 1, 4, 1));
			break;
		case 16:
			estimator = new UsageEstimator(appContext, powerProfile,
					new UsageParams(7, 1, 2, 1, 1, 0, 1));
			break;
		case 17:
			estimator = new UsageEstimator(appContext, powerProfile,
					new UsageParams(8, 0, 2, 1, 1, 2, 1));
			break;
		case 18:
			estimator = new UsageEstimator(appContext, powerProfile,
					new UsageParams(9, 0, 2, 1, 1, 4, 3));
			break;
		}
		if (estimator != null) {
			String atimes[] = estimator.getAvaiableTimeInHH(signalStrength,
					bluetoothState);
			if (atimes.length != 1) {
				itemBean.hours = Integer.valueOf(atimes[0]);
				itemBean.minutes = Integer.valueOf(atimes[1]);
			}
		}
	}

	/**
	 * The getters read slots 1, 3 and 2, which updateData fills with the standby, video and wifi
	 * entries.
	 */
	public final BatteryDetailItemBean getStandbyBean() {
		return detailBeans.get(1);
	}

	public final BatteryDetailItemBean getVideoBean() {
		return detailBeans.get(3);
	}

	public final BatteryDetailItemBean getWifiBean() {
		return detailBeans.get(2);
	}

	public final void updateData() {
		// Everything is cleared and rebuilt, so a reader between clear and the puts sees missing
		// entries. The gps, audio, 2g and 3g entries get plain titles and no icon.
		detailBeans.clear();
		BatteryDetailItemBean itemBean = new BatteryDetailItemBean();
		itemBean.type = 10;
		itemBean.title = appContext.getResources().getString(
				AppResources.StringIds.page_charge_left_time_standby);
		itemBean.iconRes = AppResources.Drawables.ico_charge_page_standby;
		computeAvailableTime(itemBean);
		detailBeans.put(1, itemBean);

		itemBean = new BatteryDetailItemBean();
		itemBean.type = 18;
		itemBean.title = appContext.getResources().getString(
				AppResources.StringIds.page_charge_left_time_wifi);
		itemBean.iconRes = AppResources.Drawables.ico_charge_page_wifi;
		computeAvailableTime(itemBean);
		detailBeans.put(2, itemBean);

		itemBean = new BatteryDetailItemBean();
		itemBean.type = 12;
		itemBean.title = "gps";
		computeAvailableTime(itemBean);
		detailBeans.put(5, itemBean);

		itemBean = new BatteryDetailItemBean();
		itemBean.type = 13;
		itemBean.title = "audio";
		computeAvailableTime(itemBean);
		detailBeans.put(4, itemBean);

		itemBean = new BatteryDetailItemBean();
		itemBean.type = 14;
		itemBean.title = appContext.getResources().getString(
				AppResources.StringIds.page_charge_left_time_video);
		itemBean.iconRes = AppResources.Drawables.ico_charge_page_video;
		computeAvailableTime(itemBean);
		detailBeans.put(3, itemBean);

		if (hasSim) {
			itemBean = new BatteryDetailItemBean();
			itemBean.type = 16;
			itemBean.title = "2g";
			computeAvailableTime(itemBean);
			detailBeans.put(6, itemBean);
			itemBean = new BatteryDetailItemBean();
			itemBean.type = 17;
			itemBean.title = "3g";
			computeAvailableTime(itemBean);
			detailBeans.put(7, itemBean);
		}
	}
}
