/*
 * Stand-in for Flurry Analytics (com.flurry.android.FlurryAgent): a no-op with the members the app calls.
 * The served analytics 12.1.0 no longer has onPageView(), which the app calls, so the SDK is not used.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }

    public static void onPageView() {
    }

    public static final class Builder {
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public void build(Context context, String apiKey) {
        }
    }
}
