/*
 * Reports whether a timestamp falls on the current calendar day. It must be within 24 hours of
 * now, in either direction, and have the same day-of-year as today.
 */
package unnamed;

import java.util.Calendar;

public final class TimeUtils {
    public static boolean isToday(long timestamp) {
        boolean isToday = false;
        //one day = 24 * 60 * 60 * 1000
        if (Math.abs(System.currentTimeMillis() - timestamp) < (24 * 60 * 60 * 1000)) {

            Calendar today = Calendar.getInstance();
            Calendar timeToday = Calendar.getInstance();
            timeToday.setTimeInMillis(timestamp);

            if (today.get(Calendar.DAY_OF_YEAR) == timeToday.get(Calendar.DAY_OF_YEAR)) {
                isToday = true;
            }
        }

        return isToday;
    }
}
