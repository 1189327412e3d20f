package com.fentedex.batterypro2018.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.fentedex.batterypro2018.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppItem;
import unnamed.AutoSaverEvent;
import unnamed.ChargeCompleteEvent;
import unnamed.ChargeCompleteVoiceEvent;
import unnamed.ChargeSlowlyEvent;
import unnamed.EventBus;
import unnamed.LanguageEvent;
import unnamed.LowBatteryEvent;
import unnamed.MultiChoiceDialog;
import unnamed.NotificationRefreshEvent;
import unnamed.NotificationSettingDialog;
import unnamed.NotificationSwitcherEvent;
import unnamed.OverHeatTemperatureEvent;
import unnamed.AppUsageNotificationEvent;
import unnamed.SharedPrefsUtils;
import unnamed.SingleChoiceDialog;
import unnamed.TemperatureUnitEvent;
import unnamed.TimeFormatEvent;

/**
 * Settings: each row writes the LSet key its readers read and posts the event LocalService hands
 * to the remote service. Back returns to the main screen, which closed itself.
 */
public class SettingsActivity extends RemoteListActivity {
    /**
     * The index order is shared by SWITCH_LABELS, SWITCH_ROWS, setSwitch's event mapping and
     * choosePrompts (4-6). Reordering one breaks the others.
     */
    static final String[] SWITCH_KEYS = {"time_format", "notification_switcher", "auto_saver", "charge_complete_voice_type",
            "low_battery_prompt", "charge_complete_prompt", "charge_slowly_prompt", "app_usage_notification"};
    private static final int[] SWITCH_LABELS = {R.string.setting_time_format, R.string.setting_notification, R.string.setting_auto_saver,
            R.string.setting_charge_voice, R.string.setting_low_battery, R.string.setting_charge_complete, R.string.setting_charge_slowly,
            R.string.setting_app_usage};
    // The switches with a row of their own; 4-6, the prompts, share one multi-choice row.
    private static final int[] SWITCH_ROWS = {0, 1, 2, 3, 7};
    /**
     * Values are stored verbatim as lion_language; "DEFAULT" is also the fallback when the key is
     * absent.
     */
    static final String[] LANGUAGES = {"DEFAULT", "en", "de", "es", "fr", "it", "pt", "ru", "ja", "ko", "CN", "TW"};
    /**
     * This must stay ascending, because onRow finds the stored value with binarySearch. Row 2's
     * labels list the same values in the same order.
     */
    static final int[] OVER_HEAT = {40, 45, 50};
    private SharedPreferences prefs;
    private ArrayAdapter<String> adapter;

    @Override
    protected int getTitleRes() {
        return R.string.menu_setting;
    }

    /**
     * The rows come from preferences, not the service, and are rebuilt in onResume.
     */
    @Override
    protected void load() {
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Main2Activity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        prefs = SharedPrefsUtils.getLocalSettingShared(this);
        // setChoice and setSwitch call onResume to rebuild the rows from the new preferences.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRow(position);
            }
        });
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        // "0" means °C; any other stored value is shown as °F.
        rows.add(getString(R.string.setting_temperature_unit, "0".equals(prefs.getString("temperature_type", "0")) ? "°C" : "°F"));
        rows.add(getString(R.string.setting_language, prefs.getString("lion_language", "DEFAULT")));
        rows.add(getString(R.string.setting_over_heat, prefs.getInt("over_heat_temperature", OVER_HEAT[0])));
        rows.add(getString(R.string.setting_notification_filter));
        rows.add(getString(R.string.setting_prompts));
        // Rows 5-9 are SWITCH_ROWS in order. Only index 3 (charge voice) defaults to on, matching
        // SmartLockSettingActivity.
        for (int i : SWITCH_ROWS) {
            rows.add(getString(SWITCH_LABELS[i]) + ": " + getString(prefs.getBoolean(SWITCH_KEYS[i], i == 3) ? R.string.setting_on : R.string.setting_off));
        }
        return rows;
    }

    void onRow(int position) {
        switch (position) {
            case 0:
                choose(new String[]{"°C", "°F"}, "0".equals(prefs.getString("temperature_type", "0")) ? 0 : 1, 0);
                return;
            case 1:
                // indexOf gives -1 for an unknown stored language; choose clamps it to the first
                // item.
                choose(LANGUAGES, java.util.Arrays.asList(LANGUAGES).indexOf(prefs.getString("lion_language", "DEFAULT")), 1);
                return;
            case 2:
                // binarySearch is negative for a value not in OVER_HEAT; choose clamps it to the
                // first item.
                choose(new String[]{"40°C", "45°C", "50°C"}, java.util.Arrays.binarySearch(OVER_HEAT, prefs.getInt("over_heat_temperature", OVER_HEAT[0])), 2);
                return;
            case 3:
                chooseNotificationApps();
                return;
            case 4:
                choosePrompts();
                return;
            default:
                // Position 5-9 maps through SWITCH_ROWS. Position 8 is SWITCH_ROWS[3] = 3, the
                // voice switch, so its default is true as in rows().
                setSwitch(SWITCH_ROWS[position - 5], !prefs.getBoolean(SWITCH_KEYS[SWITCH_ROWS[position - 5]], position == 8));
        }
    }

    private void choose(String[] items, int checked, final int row) {
        // A negative checked index from the callers becomes 0.
        final SingleChoiceDialog dialog = new SingleChoiceDialog(this, items, null, Math.max(checked, 0), null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Every dismiss writes the dialog's checked index and posts the event, even when
                // the choice is unchanged.
                setChoice(row, dialog.getCheckedIndex());
            }
        });
        dialog.show();
    }

    void setChoice(int row, int index) {
        if (row == 0) {
            // Index 0 is stored as "0" (°C) and 1 as "1" (°F).
            String type = String.valueOf(index);
            prefs.edit().putString("temperature_type", type).commit();
            TemperatureUnitEvent event = new TemperatureUnitEvent();
            event.setType(type);
            EventBus.getDefault().post(event);
        } else if (row == 1) {
            prefs.edit().putString("lion_language", LANGUAGES[index]).commit();
            EventBus.getDefault().post(new LanguageEvent(LANGUAGES[index]));
            // A language change restarts the main screen with CLEAR_TOP and closes this one. The
            // return skips the onResume rebuild.
            Intent restart = new Intent(this, Main2Activity.class);
            restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(restart);
            finish();
            return;
        } else {
            prefs.edit().putInt("over_heat_temperature", OVER_HEAT[index]).commit();
            OverHeatTemperatureEvent event = new OverHeatTemperatureEvent();
            event.setActionTemperature(OVER_HEAT[index]);
            EventBus.getDefault().post(event);
        }
        onResume();
    }

    void setSwitch(int index, boolean on) {
        // commit writes before the event is posted, so a reader reacting to the event finds the
        // new value.
        prefs.edit().putBoolean(SWITCH_KEYS[index], on).commit();
        Object event;
        switch (index) {
            case 0: event = new TimeFormatEvent(); ((TimeFormatEvent) event).setSwitcher(on); break;
            case 1: event = new NotificationSwitcherEvent(); ((NotificationSwitcherEvent) event).setSwitcher(on); break;
            case 2: event = new AutoSaverEvent(); ((AutoSaverEvent) event).setSwitcher(on); break;
            case 3: event = new ChargeCompleteVoiceEvent(); ((ChargeCompleteVoiceEvent) event).setSwitcher(on); break;
            case 4: event = new LowBatteryEvent(); ((LowBatteryEvent) event).setSwitcher(on); break;
            case 5: event = new ChargeCompleteEvent(); ((ChargeCompleteEvent) event).setSwitcher(on); break;
            case 6: event = new ChargeSlowlyEvent(); ((ChargeSlowlyEvent) event).setSwitcher(on); break;
            // Index 7, the app-usage switch, falls here.
            default: event = new AppUsageNotificationEvent(); ((AppUsageNotificationEvent) event).setSwitcher(on);
        }
        EventBus.getDefault().post(event);
        onResume();
    }

    /** Low-battery, charge-complete and slow-charging prompts in one multi-choice dialog. */
    private void choosePrompts() {
        List<Integer> on = new ArrayList<Integer>();
        for (int i = 0; i < 3; i++) {
            // Prompts default to off here, as they do in SmartLockSettingActivity.
            if (prefs.getBoolean(SWITCH_KEYS[4 + i], false)) {
                on.add(i);
            }
        }
        final MultiChoiceDialog dialog = new MultiChoiceDialog(this, new String[]{getString(SWITCH_LABELS[4]),
                getString(SWITCH_LABELS[5]), getString(SWITCH_LABELS[6])}, null, on, getString(R.string.setting_prompts));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                for (int i = 0; i < 3; i++) {
                    boolean checked = dialog.getCheckedIndexes().contains(i);
                    // Only changed prompts are written. Each setSwitch posts its own event and
                    // rebuilds the rows.
                    if (checked != prefs.getBoolean(SWITCH_KEYS[4 + i], false)) {
                        setSwitch(4 + i, checked);
                    }
                }
            }
        });
        dialog.show();
    }

    /** The apps with a launcher entry; the filtered ones start checked. */
    private void chooseNotificationApps() {
        String filtered = prefs.getString("notification_filter_app", "");
        final List<AppItem> apps = new ArrayList<AppItem>();
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            // Only apps with a launch intent are listed.
            if (getPackageManager().getLaunchIntentForPackage(info.packageName) != null) {
                // An app starts checked when its package name followed by a comma occurs in
                // notification_filter_app.
                apps.add(new AppItem(info.packageName, info.loadLabel(getPackageManager()), filtered.contains(info.packageName + ",")));
            }
        }
        List<AppItem> selected = new ArrayList<AppItem>();
        for (AppItem app : apps) {
            if (app.selected) {
                selected.add(app);
            }
        }
        new NotificationSettingDialog(this, apps, selected, new NotificationSettingDialog.SortListener() {
            @Override
            public void sortApp() {
                EventBus.getDefault().post(new NotificationRefreshEvent());
            }
        }).show();
    }
}
