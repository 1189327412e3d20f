package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

/**
 * Keeps the days of this month on which a charge was completed in the healthy way
 * ("charge maintain"), as a JSON array of "MM/dd/yyyy" dates in the remote stat file.
 */
public class ShortcutBadgeManager {
    private final Context context;

    public ShortcutBadgeManager(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return SharedPrefsUtils.getRemoteStatShared(context);
    }

    /**
     * A missing or unparsable value reads as an empty array, so a bad entry is overwritten by the
     * next write.
     */
    private JSONArray days() {
        try {
            return new JSONArray(prefs().getString("finish_charge_maintain", "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public void updateTodayFinishChargeMaintain() {
        String today = AppUtils2.getDateStringFromLong2(System.currentTimeMillis());
        JSONArray days = days();
        // A date already present is not added again, so the list holds distinct days.
        for (int i = 0; i < days.length(); i++) {
            if (today.equals(days.optString(i))) return;
        }
        days.put(today);
        prefs().edit().putString("finish_charge_maintain", days.toString()).commit();
    }

    public String getFinishChargeMaintain() {
        return days().toString();
    }

    /** Drops the dates of other months, keeping this month's. */
    public void clearOtherMonthChargeMaintainRecord() {
        String today = AppUtils2.getDateStringFromLong2(System.currentTimeMillis());
        JSONArray days = days(), kept = new JSONArray();
        for (int i = 0; i < days.length(); i++) {
            String day = days.optString(i);
            // In "MM/dd/yyyy", characters 0-1 are the month and index 6 onwards the year. A day is
            // kept only when both match today's.
            if (day.startsWith(today.substring(0, 2)) && day.endsWith(today.substring(6))) kept.put(day);
        }
        prefs().edit().putString("finish_charge_maintain", kept.toString()).commit();
    }

    /** The number of charge-maintain days this month. */
    public int getDailyReportBadgeNumber() {
        // This prunes first and writes the pruned list back, so the count covers only this month.
        clearOtherMonthChargeMaintainRecord();
        return days().length();
    }
}
