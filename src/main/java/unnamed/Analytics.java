package unnamed;

import android.content.Context;

import com.flurry.android.FlurryAgent;

/** Flurry events of the screens, the quit guide, ratings and charging shows. */
public class Analytics {

    /** One event per value, named "event_value". */
    private static void log(String event, String value) {
        // Fixed text and value are joined with "_": flurryRating(5) logs "Rating_5", and a null
        // value logs "event_null".
        FlurryAgent.logEvent(event + "_" + value);
    }

    /** A screen was opened from the given entry point. */
    public static void flurryFunction(String screen, String clickFrom) {
        // The screen name itself is the event prefix, as in "screen_clickFrom".
        log(screen, clickFrom);
    }

    public static void flurryChargingShowMode(Context context, int showId) {
        log("ChargingShowMode", String.valueOf(showId));
    }

    public static void flurryRating(int stars) {
        log("Rating", String.valueOf(stars));
    }

    public static void flurryFloatPermission(boolean granted) {
        // Logs "FloatPermission_true" or "FloatPermission_false".
        log("FloatPermission", String.valueOf(granted));
    }

    /** The quit guide offered this feature. */
    public static void MainQuitType(String type) {
        log("MainQuitType", type);
    }

    /** The quit guide's offer of this feature was taken. */
    public static void MainQuitTypeClicked(String type) {
        log("MainQuitTypeClicked", type);
    }

    /** A page of the main screen was shown. */
    public static void MainPageType(String type) {
        log("MainPageType", type);
    }
}
