package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.SaverModeBean;
import com.fentedex.batterypro2018.bean.ScheduleTimeMode;

import java.text.DateFormatSymbols;

/**
 * Texts of the time schedules. Weekdays are stored as "1,2,...,7" with java.util.Calendar's
 * numbering (1 = Sunday).
 */
public final class ScheduleTextUtils {

    public static String ScheduleTextWeek(Context context, ScheduleTimeMode mode) {
        return weekText(context, mode.getWeekdays());
    }

    static String weekText(Context context, String weekdays) {
        if (TextUtils.isEmpty(weekdays)) {
            return "";
        }
        String[] days = weekdays.split(",");
        // Seven or more entries count as every day; duplicates are not checked.
        if (days.length >= 7) {
            return context.getString(R.string.schedule_every_day);
        }
        // getShortWeekdays is indexed with Calendar's numbering, so the stored numbers index it
        // directly; a number outside the array or a non-number throws.
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        StringBuilder text = new StringBuilder();
        for (String day : days) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(names[Integer.parseInt(day.trim())]);
        }
        return text.toString();
    }

    /** The label of a saver mode, as the schedule screens show it. */
    static String modeName(Context context, SaverModeBean bean) {
        // Any type 1 mode shows as the default mode, whatever its stored name.
        if (bean.modeType == 1) {
            return context.getString(R.string.default_mode);
        }
        // The built-in ids 1 to 4 from SaverModeDao get localised names; id 4 is type 1 and is
        // caught above.
        if (bean.modeType == 0 && bean.id >= 1 && bean.id <= 4) {
            int[] names = {R.string.prolong, R.string.general, R.string.sleep, R.string.default_mode};
            return context.getString(names[(int) bean.id - 1]);
        }
        // User-made modes show their stored name.
        return bean.name;
    }
}
