package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sets the analytics user properties of the main process, and loads the ad-network priority
 * data for the ad placements.
 */
public class AnalyticsManager {
    /**
     * Only the first caller's context is used. Later calls return the same instance whatever
     * context they pass.
     */
    private static AnalyticsManager instance;
    private final Context context;
    private final FirebaseAnalytics analytics;

    private AnalyticsManager(Context context) {
        // The application context is kept so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
        this.analytics = FirebaseAnalytics.getInstance(this.context);
    }

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) instance = new AnalyticsManager(context);
        return instance;
    }

    // Each user property is logged as an event.
    private void setUserProperty(String name, String value) {
        Bundle params = new Bundle();
        params.putString(name, value);
        // All properties share the "user_property" event name. Only the parameter key tells them
        // apart.
        analytics.logEvent("user_property", params);
    }

    public void setFirstLaunch(long time) {
        setUserProperty("first_launch", String.valueOf(time));
    }

    public void setChannel(String channel) {
        setUserProperty("channel", channel);
    }

    public void setSubChannel(String subChannel) {
        setUserProperty("sub_channel", subChannel);
    }

    public void setFirstSynServerConfigTime(long time) {
        setUserProperty("first_sync_config", String.valueOf(time));
    }

    /** Loads the placements' ad-network order, which AdPriorityManager hands out. */
    public void getAdPriorityData() {
        AdPriorityManager.initInstance(context, null).load(context);
    }
}
