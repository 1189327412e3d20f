package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.ArrayAdapter;

import com.fentedex.batterypro2018.R;

import com.example.lakes.externaldemonstrate.controller.BatteryDetailItemBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.PhoneUsageMonitor;

/**
 * Battery details from the sticky battery broadcast: level, status, plug, health, temperature,
 * voltage and technology; then the hours and minutes a full battery lasts for each use, from
 * PhoneUsageMonitor.
 */
public class DetailsActivity extends RemoteListActivity {
    /**
     * Indexed by the BatteryManager status and health values. Index 0 is never read, and values
     * out of range fall back to index 1.
     */
    private static final int[] STATUS = {0, R.string.details_unknown, R.string.details_charging, R.string.details_discharging, R.string.details_not_charging, R.string.details_full};
    private static final int[] HEALTH = {0, R.string.details_unknown, R.string.details_good, R.string.details_overheat, R.string.details_dead, R.string.details_over_voltage, R.string.details_failure, R.string.details_cold};

    private PhoneUsageMonitor usageMonitor;

    @Override
    protected int getTitleRes() {
        return R.string.menu_battery_center;
    }

    /**
     * Rows are built here and not in load(), so the readings refresh each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // With a null receiver this only returns the last sticky battery broadcast. Nothing is
        // registered, so nothing needs unregistering.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        List<String> rows = new ArrayList<String>();
        if (battery != null) {
            // Percent of scale: level 45 of scale 50 gives 90. A scale of 0 counts as 1.
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / Math.max(1, battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
            int health = battery.getIntExtra(BatteryManager.EXTRA_HEALTH, 1);
            int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            rows.add(getString(R.string.details_level, level + "%"));
            rows.add(getString(R.string.details_status, getString(STATUS[status > 0 && status < STATUS.length ? status : 1])));
            // Any nonzero plug type other than AC or USB is shown as Wireless.
            rows.add(getString(R.string.details_plugged, plugged == BatteryManager.BATTERY_PLUGGED_AC ? "AC" : plugged == BatteryManager.BATTERY_PLUGGED_USB ? "USB" : plugged == 0 ? "-" : "Wireless"));
            rows.add(getString(R.string.details_health, getString(HEALTH[health > 0 && health < HEALTH.length ? health : 1])));
            // The extra is in tenths of a degree: 312 shows as 31.2°C.
            rows.add(getString(R.string.details_temperature, battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f + "°C"));
            rows.add(getString(R.string.details_voltage, battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + " mV"));
            rows.add(getString(R.string.details_technology, String.valueOf(battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY))));
        }
        // Made once and reused on later resumes.
        if (usageMonitor == null) {
            usageMonitor = new PhoneUsageMonitor();
        }
        for (int i = 0; i < usageMonitor.detailBeans.size(); i++) {
            BatteryDetailItemBean bean = usageMonitor.detailBeans.valueAt(i);
            rows.add(getString(R.string.details_time_left, bean.title, bean.hours, bean.minutes));
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void load() {
    }
}
