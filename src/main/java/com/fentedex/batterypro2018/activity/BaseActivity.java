package com.fentedex.batterypro2018.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentedex.batterypro2018.R;

import java.util.Locale;

import unnamed.EventBus;
import unnamed.PageViewEvent;
import unnamed.SharedPrefsUtils;

/**
 * Base of the app's screens: applies the saved language and skin theme, and reports each screen to
 * Flurry and Firebase, as QuickChargingBaseFragmentActivity does for the charging screens. The
 * lifecycle methods stay protected because the subclasses override them as protected.
 */
public class BaseActivity extends FragmentActivity {

    /** Language codes matched by substring, in the order the first match wins. */
    private static final String[] LANGUAGES = {"de", "pt", "ja", "ru", "th", "es", "fr", "it", "in",
            "tr", "ko", "vi", "hi", "ar"};

    /** Skin themes by the index stored in local setting "theme". */
    static final int[] THEMES = {R.style.AppTheme_black, R.style.AppTheme_Navy_blue,
            R.style.AppTheme_purple, R.style.AppTheme_red, R.style.AppTheme_Orange,
            R.style.AppTheme_Light_blue, R.style.AppTheme_Blue_and_gray, R.style.AppTheme_Pink,
            R.style.AppTheme_brown, R.style.AppTheme_DarkSlateBlue};

    public FirebaseAnalytics analytics;

    /** The locale for a stored "lion_language" code; anything unmatched is English. */
    static Locale localeOf(String language) {
        // Checked before the list: "CN" and "TW" are the country codes firstRunLanguage saves, and
        // none of them contains a listed code.
        if (language.equals("zh") || language.equals("CN")) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        if (language.equals("zh-TW") || language.equals("TW")) {
            return Locale.TAIWAN;
        }
        for (String code : LANGUAGES) {
            // This is a substring match, so "pt-BR" gives Locale("pt"). A code that contains two
            // entries takes the earlier one.
            if (language.contains(code)) {
                return new Locale(code);
            }
        }
        return Locale.ENGLISH;
    }

    /**
     * The code saved on first run, from the system locale: Taiwan and Hong Kong are "TW", China is
     * "CN", else the first matching language code, else "en".
     */
    static String firstRunLanguage() {
        Locale current = Locale.getDefault();
        // Country is checked before language. Chinese in Hong Kong is saved as "TW" and Chinese in
        // China as "CN". Chinese elsewhere matches no code and becomes "en".
        if (current.getCountry().equals("TW") || current.getCountry().equals("HK")) {
            return "TW";
        }
        if (current.getCountry().equals("CN")) {
            return "CN";
        }
        for (String code : LANGUAGES) {
            if (current.getLanguage().contains(code)) {
                return code;
            }
        }
        return "en";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            SharedPreferences preferences = SharedPrefsUtils.getLocalSettingShared(this);
            // Saved only once, so a later change of system language no longer changes the app's
            // language.
            if (!preferences.contains("lion_language")) {
                preferences.edit().putString("lion_language", firstRunLanguage()).commit();
            }
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            // Set on the app's Resources through the config.locale field. If anything here fails,
            // it is logged and the system locale stays.
            config.locale = localeOf(preferences.getString("lion_language", "en"));
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }

        analytics = FirebaseAnalytics.getInstance(this);

        // An index outside 0..9 keeps the manifest theme. Set before the subclass inflates its
        // layout, so the skin colours apply to it.
        int themeIndex = Integer.parseInt(SharedPrefsUtils.getLocalSettingShared(this)
                .getString("theme", "0"));
        if (themeIndex >= 0 && themeIndex < THEMES.length) {
            setTheme(THEMES[themeIndex]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The screen's label names it, unless it is empty or the app name; then the simple
            // class name is logged.
            PackageManager manager = getPackageManager();
            ActivityInfo activityInfo = manager.getActivityInfo(getComponentName(), 0);
            String name = activityInfo.loadLabel(manager).toString();
            if ("".equals(name) || name.equals(getString(R.string.app_name))) {
                // For example, "com.x.MainActivity" is logged as "MainActivity".
                name = activityInfo.name.substring(activityInfo.name.lastIndexOf(".") + 1);
            }
            FlurryAgent.logEvent(name);
        } catch (Exception e) {
        }
        // Runs even when the label lookup failed, which the catch above ignores.
        FlurryAgent.onPageView();
        EventBus.getDefault().post(new PageViewEvent());
    }

    @Override
    protected void onStart() {
        // Each screen starts and ends its own Flurry session, paired by onStart and onStop.
        FlurryAgent.onStartSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }
}
