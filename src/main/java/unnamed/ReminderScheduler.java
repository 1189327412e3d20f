/*
 * Answers, for each reminder type, whether it may be shown now. Each is...Available method first
 * runs commonCheck with that feature's enabled flag and minimum install days. It then reads a
 * per-feature switch that defaults to true and compares a per-feature stored count with
 * dailyShowCap. Most types also require minutesBetweenShows to have passed since a per-feature
 * timestamp. None of these methods writes any counter or timestamp; they only read them.
 */
package unnamed;

import android.content.Context;

import com.example.lakes.externaldemonstrate.exactivity.PopupActivity;
import com.example.lakes.externaldemonstrate.exview.BasePopupView;

import java.util.Calendar;

/**
 * Decides, per feature code, whether a reminder may be shown now, from the server config fields
 * enabled, minInstallDays, minutesBetweenShows and dailyShowCap (-1 for none)
 * plus local preference counters.
 */
public class ReminderScheduler {

    /**
     * Supplied by MagicManager when created through getInstance, and used for every preference
     * read.
     */
    private Context context;
    private static ReminderScheduler instance;
    /**
     * Obtained in the constructor; isChargingStatsAvailable reads its charging time.
     */
    private final ChargingMonitor batteryMonitor;

    private boolean checked = false;

    /**
     * The first call builds the scheduler with MagicManager's context, and later calls return that
     * same object.
     */
    public static ReminderScheduler getInstance() {
        if (instance == null) {
            synchronized (ReminderScheduler.class) {
                instance = new ReminderScheduler(MagicManager.getInstance().getContext());
            }
        }
        return instance;
    }

    public ReminderScheduler(Context context) {
        this.context = context;
        batteryMonitor = ChargingMonitor.getInstance(context);
        // The ReceiverRegistry instance is requested here but not stored.
        ReceiverRegistry.getInstance();
    }
    
    /**
     * Gates run in order and stop at the first failure. They reject a disabled feature, an already
     * showing popup view or popup activity, or too little time since install. They also reject
     * calls made less than 30,000 ms after either of two stored timestamps.
     */
    public boolean commonCheck(boolean enabled, int minUserDays, String tag) {
        if (!enabled) {
            return false;
        }
        if (BasePopupView.popupShowing.get() || ((PopupActivity.getIsVisible()))) {
            return false;
        }
        long timeFromInstall = InstallTimer.getTimeFromInstall(context);

        // minUserDays is counted in days: a value of 2 requires 172,800,000 ms
        // (two days) since the stored install time.
        if (timeFromInstall < minUserDays * 24L * 60 * 60 * 1000) {
            return false;
        }
        
        // Both timestamps default to 0, so an unset key never blocks. A value 20,000 ms old
        // blocks, because 20,000 is less than 30,000.
        long tsc = PrefsUtils.getLong(context, "TIM_LTSC", 0);
        if (System.currentTimeMillis() - tsc < 30000) {
            return false;
        }
        
        tsc = PrefsUtils.getLong(context, "TIM_LTSSUHP", 0);
        if (System.currentTimeMillis() - tsc < 30000) {
            return false;
        }
        return true;
    }


    /**
     * Passes only when every gate passes. With dailyShowCap 3 and BDP_NUMBER 3, it returns false
     * at the cap test, before the interval is read.
     */
    public boolean isAutoBatterySaveAvailable() {
        if (!commonCheck(MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_BS).enabled,
                MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_BS).minInstallDays, "battery save")) {
            return false;
        }


        // Defaults to true, so the feature stays on until "BS_S" is stored as false.
        boolean enter_on_time = PrefsUtils.getBoolean(context, "BS_S", true);
        if (!enter_on_time) {
            return false;
        }
        
        // dailyShowCap caps the stored count; -1 disables the cap, and with 0 this method never
        // passes.
        int currentProcessCount = PrefsUtils.getInt(context, "BDP_NUMBER", 0);
        int dailyCap = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_BS).dailyShowCap;
        if (dailyCap != -1) {
            if (currentProcessCount >= dailyCap) {
                return false;
            }
        }

        // minutesBetweenShows is read as minutes: with 60 the gap must be 3,600,000 ms. An unset
        // timestamp of 0 always passes.
        Integer intervalMinutes = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_BS).minutesBetweenShows;
        long pas = PrefsUtils.getLong(context, "TIM_LTABS", 0l);
        long now = System.currentTimeMillis();
        // Unboxing a null intervalMinutes here would throw NullPointerException.
        if (now - pas < (intervalMinutes) * 60000L) {
            return false;
        }
        return true;
    }

    /**
     * Same gates as battery save, using the keys A_BS, ABP_NUMBER and TIM_LTAB.
     */
    public boolean isAutoBoostAvailable() {

        if (!commonCheck(MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_AB).enabled,
                MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_AB).minInstallDays, "boost")) {
            return false;
        }

        boolean flag = PrefsUtils.getBoolean(context, "A_BS", true);
        if (!flag) {
            return false;
        }
        
        int currentProcessCount = PrefsUtils.getInt(context, "ABP_NUMBER", 0);
        int dailyCap = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_AB).dailyShowCap;
        if (dailyCap != -1) {
            if (currentProcessCount >= dailyCap) {
                return false;
            }
        }


        Integer intervalMinutes = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_AB).minutesBetweenShows;
        long pab = PrefsUtils.getLong(context, "TIM_LTAB", 0l);
        long now = System.currentTimeMillis();
        // With minutesBetweenShows 15 and TIM_LTAB ten minutes old, 600,000 is less than 900,000,
        // so the result is false.
        if (now - pab < (intervalMinutes) * 60000L) {
            return false;
        }
        return true;
    }

    /**
     * Same gates using A_CS, ACP_NUMBER and TIM_LTAC.
     */
    public boolean isAutoCleanAvailable() {

        if (!commonCheck(MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_AC).enabled,
                MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_AC).minInstallDays, "clean")) {
            return false;
        }
        boolean enter_on_time = PrefsUtils.getBoolean(context, "A_CS", true);
        if (!enter_on_time) {
            return false;
        }
        
        int currentProcessCount = PrefsUtils.getInt(context, "ACP_NUMBER", 0);
        int dailyCap = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_AC).dailyShowCap;
        if (dailyCap != -1) {
            if (currentProcessCount >= dailyCap) {
                return false;
            }
        }


        // The Integer is unboxed here on assignment to int, so a null config value throws at this
        // line rather than in the comparison.
        int intervalMinutes = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_AC).minutesBetweenShows;
        long pac = PrefsUtils.getLong(context, "TIM_LTAC", 0l);
        long now = System.currentTimeMillis();
        if (now - pac < (intervalMinutes) * 60000L) {
            return false;
        }
        return true;
    }

    /**
     * Has no interval test: after commonCheck, only the CR_S switch and the BRP_NUMBER count
     * apply. It can pass on every call until that count reaches the cap.
     */
    public boolean isBatteryRemainAvailable() {

        if (!commonCheck(MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_BR).enabled,
                MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_BR).minInstallDays, "battery remain")) {
            return false;
        }
        
        boolean enter_on_time = PrefsUtils.getBoolean(context, "CR_S", true);
        if (!enter_on_time) {
            return false;
        }

        int currentProcessCount = PrefsUtils.getInt(context, "BRP_NUMBER", 0);
        int dailyCap = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_BR).dailyShowCap;
        if (dailyCap != -1) {
            if (currentProcessCount >= dailyCap) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same shape as battery remain, using EC_S and ECP_NUMBER, with no interval test.
     */
    public boolean isCallEndAvailable() {


        if (!commonCheck(MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_EC).enabled,
                MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_EC).minInstallDays, "call end")) {
            return false;
        }
        
        boolean enter_on_time = PrefsUtils.getBoolean(context, "EC_S", true);
        if (!enter_on_time) {
            return false;
        }
        
        int currentProcessCount = PrefsUtils.getInt(context, "ECP_NUMBER", 0);
        int dailyCap = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_EC).dailyShowCap;
        if (dailyCap != -1) {
            if (currentProcessCount >= dailyCap) {
                return false;
            }
        }

        return true;
    }

    
    /**
     * Adds one gate to the usual set: the charging monitor must report at least 30,000 ms of
     * charging.
     */
    public boolean isChargingStatsAvailable(){
        if (!commonCheck(MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_CS).enabled,
                MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_CS).minInstallDays, "charging status")) {
            return false;
        }
        boolean enter_on_time = PrefsUtils.getBoolean(context, "CS_S", true);
        if (!enter_on_time) {
            return false;
        }
        
        int currentProcessCount = PrefsUtils.getInt(context, "CSP_NUMBER", 0);
        int dailyCap = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_CS).dailyShowCap;
        if (dailyCap != -1) {
            if (currentProcessCount >= dailyCap) {
                return false;
            }
        }


        // Checked after the cap but before the interval, so a charging time of 29,999 fails even
        // when the interval has passed.
        if (batteryMonitor.getChargingTime() < 30000) {
            return false;
        }

        int intervalMinutes = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_CS).minutesBetweenShows;
        long atscs = PrefsUtils.getLong(context, "TIM_ATSCS", 0l);
        long now = System.currentTimeMillis();
        if (now - atscs < (intervalMinutes) * 60000L) {
            return false;
        }
        return true;
    }
    
    
    
    /**
     * Same gates using WS_S and WSP_NUMBER, with LWCP_UP as the last-shown time.
     */
    public boolean isWifiConnectionAvailable() {
        if (!commonCheck(MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_WS).enabled,
                MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_WS).minInstallDays, "wifi security")) {
            return false;
        }
        
        boolean enter_on_time = PrefsUtils.getBoolean(context, "WS_S", true);
        if (!enter_on_time) {
            return false;
        }
        
        int currentProcessCount = PrefsUtils.getInt(context, "WSP_NUMBER", 0);
        int dailyCap = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_WS).dailyShowCap;
        if (dailyCap != -1) {
            if (currentProcessCount >= dailyCap) {
                return false;
            }
        }




        long intervalMinutes = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_WS).minutesBetweenShows;
        long lwcp_up = PrefsUtils.getLong(context, "LWCP_UP", 0l);
        // intervalMinutes is a long, so the product cannot overflow; 30 requires a gap of
        // 1,800,000 ms.
        if (System.currentTimeMillis() - lwcp_up < intervalMinutes * 60 * 1000) {
            return false;
        }

        return true;
    }

    /**
     * Reminders are possible only from 09:00 local time onward. Before that hour the method
     * returns false whatever the stored interval.
     */
    public boolean isDrinkWaterAvailable() {




        if (!commonCheck(MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_DW).enabled,
                MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_DW).minInstallDays, "drank water")) {
            return false;
        }
        
        boolean enter_on_time = PrefsUtils.getBoolean(context, "DW_S", true);
        if (!enter_on_time) {
            return false;
        }
        
        int currentProcessCount = PrefsUtils.getInt(context, "DWP_NUMBER", 0);
        int dailyCap = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_DW).dailyShowCap;
        if (dailyCap != -1) {
            if (currentProcessCount >= dailyCap) {
                return false;
            }
        }
        
        
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs 0–23 in the default time zone. Hour 8 (08:00–08:59) fails and hour 9
        // passes.
        if (hour > Integer.valueOf(8)) {


            long ltdw = PrefsUtils.getLong(context, "TIM_LTDW", 0);
            long duration = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_DW).minutesBetweenShows;
            // Unlike the others, this returns true on the interval test itself; 90 requires a
            // gap of 5,400,000 ms.
            if (System.currentTimeMillis() - ltdw >= duration * 60 * 1000) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same gates using NM_S, NMP_NUMBER and TIM_LTANM.
     */
    public boolean isNeckMovementAvailable() {
        if (!commonCheck(MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_NM).enabled,
                MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_NM).minInstallDays, "neck movement")) {
            return false;
        }
        
        boolean enter_on_time = PrefsUtils.getBoolean(context, "NM_S", true);
        if (!enter_on_time) {
            return false;
        }
        int currentProcessCount = PrefsUtils.getInt(context, "NMP_NUMBER", 0);
        int dailyCap = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_NM).dailyShowCap;
        if (dailyCap != -1) {
            if (currentProcessCount >= dailyCap) {
                return false;
            }
        }

        int intervalMinutes = MagicManager.getInstance().getServerConfig(MagicManager.FeatureCode.M_NM).minutesBetweenShows;
        long lastAvailableTime = PrefsUtils.getLong(context, "TIM_LTANM", 0l);
        long now = System.currentTimeMillis();
        // 45 here requires a gap of 2,700,000 ms since the last stored time.
        if (now - lastAvailableTime < intervalMinutes * 60000L) {
            return false;
        }
        return true;
    }

}
