/*
 * Applies, in onCreate, the language saved under lion_language; on first run it chooses one from
 * the device locale and saves it. It then applies a colour theme chosen by the theme setting. It
 * also keeps a user-path record as JSON in local stats: onResume opens an entry for this page,
 * onFragmentChange appends fragment entries under that entry, and onPause stamps end times on the
 * last page entry and its last fragment. Subclasses call onFragmentChange and may override
 * getPageName, and uploaders read and clear the same stored value. Flurry sessions follow onStart
 * and onStop, and each resume logs a page event and posts a PageViewEvent.
 */
package com.fentedex.batterypro2018.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentedex.batterypro2018.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import unnamed.SharedPrefsUtils;
import unnamed.EventBus;
import unnamed.PageViewEvent;

public class QuickChargingBaseFragmentActivity extends FragmentActivity {

    public FirebaseAnalytics analytics;
    /**
     * Read from the theme setting in onCreate; only the values 0 to 9 pick a style.
     */
    private int themeIndex = -1;
    /**
     * Sets the locale on the resources' configuration so that later string lookups through these
     * resources use it.
     */
    private void setAppLocale(Locale locale) {
        Configuration config = getResources().getConfiguration();
        Resources resource = getResources();
        DisplayMetrics dm = resource.getDisplayMetrics();
        config.locale = locale;
        resource.updateConfiguration(config, dm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            SharedPreferences preferences = SharedPrefsUtils.getLocalSettingShared(this);
            Locale locale;
            // A saved choice takes priority. The four exact values are tested before the substring
            // checks, so "pt-BR" gives pt. A saved "en" matches none of the substrings and falls
            // through to ENGLISH.
            if (preferences.contains("lion_language")) {
                String language = preferences.getString("lion_language", "DEFAULT");
                locale = language.equals("zh") ? Locale.SIMPLIFIED_CHINESE :
                        language.equals("zh-TW") ? Locale.TAIWAN :
                                language.equals("TW") ? Locale.TAIWAN :
                                        language.equals("CN") ? Locale.SIMPLIFIED_CHINESE :
                                                language.contains("de") ? Locale.GERMAN :
                                                        language.contains("pt") ? new Locale("pt") :
                                                                language.contains("ja") ? Locale.JAPANESE :
                                                                        language.contains("ru") ? new Locale("ru") :
                                                                                language.contains("th") ? new Locale("th") :
                                                                                        language.contains("es") ? new Locale("es") :
                                                                                                language.contains("fr") ? new Locale("fr") :
                                                                                                        language.contains("it") ? new Locale("it") :
                                                                                                                language.contains("in") ? new Locale("in") :
                                                                                                                        language.contains("tr") ? new Locale("tr") :
                                                                                                                                language.contains("ko") ? new Locale("ko") :
                                                                                                                                        language.contains("vi") ? new Locale("vi") :
                                                                                                                                                language.contains("hi") ? new Locale("hi") :
                                                                                                                                                        language.contains("ar") ? new Locale("ar") : Locale.ENGLISH;

            } else {
                // On first run, the device country decides the Chinese variants: TW and HK are
                // both saved as TW, and CN is saved as CN. Otherwise the device language is
                // matched in a fixed order. The chosen code is saved, so later starts take the
                // branch above. Example: a device set to en_US saves "en" and uses ENGLISH.
                Locale currLocale = new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
                if (currLocale != null && currLocale.getCountry().equals("TW")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "TW").commit();
                    locale = Locale.TAIWAN;
                } else if (currLocale != null && currLocale.getCountry().equals("HK")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "TW").commit();
                    locale = Locale.TAIWAN;
                } else if (currLocale != null && currLocale.getCountry().equals("CN")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "CN").commit();
                    locale = Locale.SIMPLIFIED_CHINESE;
                } else if (currLocale != null && currLocale.getLanguage().contains("de")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "de").commit();
                    locale = Locale.GERMAN;
                } else if (currLocale != null && currLocale.getLanguage().contains("pt")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "pt").commit();
                    locale = new Locale("pt");
                } else if (currLocale != null && currLocale.getLanguage().contains("ja")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "ja").commit();
                    locale = Locale.JAPANESE;
                } else if (currLocale != null && currLocale.getLanguage().contains("ru")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "ru").commit();
                    locale = new Locale("ru");
                } else if (currLocale != null && currLocale.getLanguage().contains("th")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "th").commit();
                    locale = new Locale("th");
                } else if (currLocale != null && currLocale.getLanguage().contains("es")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "es").commit();
                    locale = new Locale("es");
                } else if (currLocale != null && currLocale.getLanguage().contains("fr")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "fr").commit();
                    locale = new Locale("fr");
                } else if (currLocale != null && currLocale.getLanguage().contains("it")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "it").commit();
                    locale = new Locale("it");
                } else if (currLocale != null && currLocale.getLanguage().contains("in")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "in").commit();
                    locale = new Locale("in");
                } else if (currLocale != null && currLocale.getLanguage().contains("tr")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "tr").commit();
                    locale = new Locale("tr");
                } else if (currLocale != null && currLocale.getLanguage().contains("ko")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "ko").commit();
                    locale = new Locale("ko");
                } else if (currLocale != null && currLocale.getLanguage().contains("vi")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "vi").commit();
                    locale = new Locale("vi");
                } else if (currLocale != null && currLocale.getLanguage().contains("hi")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "hi").commit();
                    locale = new Locale("hi");
                } else if (currLocale != null && currLocale.getLanguage().contains("ar")) {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "ar").commit();
                    locale = new Locale("ar");
                } else {
                    SharedPrefsUtils.getLocalSettingShared(this).edit().putString("lion_language", "en").commit();
                    locale = Locale.ENGLISH;
                }
            }
            // Any exception during the lookup skips this call, leaving the resources' locale
            // unchanged.
            this.setAppLocale(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        analytics = FirebaseAnalytics.getInstance(this);
        this.getApplication();

        int themeId = R.style.AppTheme_black;

        // The setting is stored as a string, so "3" selects the red style. An index outside 0 to 9
        // returns before setTheme, and the activity keeps the theme it already has.
        themeIndex = Integer.parseInt(SharedPrefsUtils.getLocalSettingShared(this)
                .getString("theme", "0"));
        if (themeIndex == 0) {
            themeId = R.style.AppTheme_black;
        } else if (themeIndex == 1) {
            themeId = R.style.AppTheme_Navy_blue;
        } else if (themeIndex == 2) {
            themeId = R.style.AppTheme_purple;
        } else if (themeIndex == 3) {
            themeId = R.style.AppTheme_red;
        } else if (themeIndex == 4) {
            themeId = R.style.AppTheme_Orange;
        } else if (themeIndex == 5) {
            themeId = R.style.AppTheme_Light_blue;
        } else if (themeIndex == 6) {
            themeId = R.style.AppTheme_Blue_and_gray;
        } else if (themeIndex == 7) {
            themeId = R.style.AppTheme_Pink;
        } else if (themeIndex == 8) {
            themeId = R.style.AppTheme_brown;
        } else if (themeIndex == 9) {
            themeId = R.style.AppTheme_DarkSlateBlue;
        } else {
            return;
        }

        // This must run before the subclass calls setContentView for the style to reach its views.
        setTheme(themeId);
    }

    @Override
    public void onDestroy() {
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Closes the current page and fragment entries each time the screen leaves the foreground.
        closeUserPathPage();
    }

    /** The page name of this screen in the user path. */
    protected String getPageName() {
        // Example: QuickChargingActivity is recorded as "QuickChargingActivity".
        return getClass().getSimpleName();
    }

    /**
     * Local stat "user_operator_path": {app_start_time, operator:[{page_name, start_time,
     * end_time, operator_time, fragments:[{name, start_time, end_time, operator_time}]}]}, times in
     * ms and durations in s. An empty value starts a new path; the uploaders clear it.
     */
    private JSONObject loadUserPath() throws JSONException {
        String json = SharedPrefsUtils.getLocalStatShared(this).getString("user_operator_path", "");
        if (json.length() > 0) {
            return new JSONObject(json);
        }
        return new JSONObject().put("app_start_time", System.currentTimeMillis())
                .put("operator", new JSONArray());
    }

    /**
     * commit writes synchronously, so the next load sees this value.
     */
    private void saveUserPath(JSONObject path) {
        SharedPrefsUtils.getLocalStatShared(this).edit().putString("user_operator_path", path.toString()).commit();
    }

    /** Stamps end_time and operator_time on an entry that has none yet. */
    private static void closeEntry(JSONObject entry) throws JSONException {
        // Closing happens once: an entry that already has end_time is left alone, so repeated
        // pauses don't move its times. Example: start_time 10000 and now 73500 give an
        // operator_time of 63, because integer division drops the fraction.
        if (!entry.has("end_time")) {
            long now = System.currentTimeMillis();
            entry.put("end_time", now);
            entry.put("operator_time", (now - entry.getLong("start_time")) / 1000);
        }
    }

    /** The open entry of this page, appended when the last entry is closed or another page's. */
    private JSONObject openPage(JSONObject path) throws JSONException {
        // Reuse needs both a missing end_time and a matching page name. Otherwise a new entry is
        // appended, and any other page's open entry is left as it is.
        JSONArray operators = path.getJSONArray("operator");
        if (operators.length() > 0) {
            JSONObject last = operators.getJSONObject(operators.length() - 1);
            if (!last.has("end_time") && getPageName().equals(last.optString("page_name"))) {
                return last;
            }
        }
        JSONObject page = new JSONObject().put("page_name", getPageName())
                .put("start_time", System.currentTimeMillis()).put("fragments", new JSONArray());
        operators.put(page);
        return page;
    }

    /**
     * An empty path, meaning nothing is stored, returns without saving, so an empty stored value
     * stays empty.
     */
    private void closeUserPathPage() {
        try {
            JSONObject path = loadUserPath();
            JSONArray operators = path.getJSONArray("operator");
            if (operators.length() == 0) {
                return;
            }
            JSONObject last = operators.getJSONObject(operators.length() - 1);
            JSONArray fragments = last.getJSONArray("fragments");
            if (fragments.length() > 0) {
                closeEntry(fragments.getJSONObject(fragments.length() - 1));
            }
            closeEntry(last);
            saveUserPath(path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records that the page or tab shown on this screen changed: the previous fragment entry is
     * closed and one for fragmentName is appended to this page's entry.
     */
    public void onFragmentChange(String fragmentName) {
        // QuickChargingActivity calls this from onCreate before onResume, so openPage may create
        // the page entry here and onResume then reuses it. Example: selecting page 2 closes the
        // charging fragment entry and appends quick_charging_notification_old.
        try {
            JSONObject path = loadUserPath();
            JSONArray fragments = openPage(path).getJSONArray("fragments");
            if (fragments.length() > 0) {
                closeEntry(fragments.getJSONObject(fragments.length() - 1));
            }
            fragments.put(new JSONObject().put("name", fragmentName)
                    .put("start_time", System.currentTimeMillis()));
            saveUserPath(path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The Flurry event is named by the activity label, or by the class name after the last dot
        // when the label is empty or equals the app name. For example, a.b.FooActivity labelled
        // with the app name logs "FooActivity". Any failure skips the event.
        try {
            PackageManager manager = getPackageManager();
            ActivityInfo activityInfo = manager.getActivityInfo(getComponentName(),
                    0);
            String prevName = activityInfo.loadLabel(manager).toString();
            String appName = this.getResources().getString(R.string.app_name);
            String name = "";
            if (prevName == null || "".equals(prevName)) {
                prevName = "";
            }
            if (appName.equals(prevName)) {
                prevName = "";
            }
            if ("".equals(prevName)) {
                String fullname = activityInfo.name;
                int indexofpoint = fullname.lastIndexOf(".");
                name = fullname.substring(indexofpoint + 1);
            }
            else {
                name = prevName;
            }
            FlurryAgent.logEvent(name);
        }
        catch (Exception e) {

        }

        FlurryAgent.onPageView();
        EventBus.getDefault().post(new PageViewEvent());
        // The pause before this closed the last entry, so openPage appends a fresh one here and
        // each time in the foreground gets its own entry.
        try {
            JSONObject path = loadUserPath();
            openPage(path);
            saveUserPath(path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // Flurry session start here and session end in onStop are paired.
        FlurryAgent.onStartSession(this);

        super.onStart();
    }

    @Override
    public void onStop() {
        FlurryAgent.onEndSession(this);

        super.onStop();
    }

}
