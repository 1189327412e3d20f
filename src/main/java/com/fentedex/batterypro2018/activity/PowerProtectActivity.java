package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.AppPowerBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppNameUtils;
import unnamed.AppUtils2;
import unnamed.BatteryUtils;
import unnamed.ProtectAppDialog;
import unnamed.ProtectAppInfo;
import unnamed.ProtectIntroduceDialog;

/**
 * Power protect: its switch through the remote service, what it does, its log, and the apps
 * with power use today, each opening its details.
 */
public class PowerProtectActivity extends RemoteListActivity {
    /**
     * Status from the last load. The switch row sends its opposite to the service.
     */
    boolean protecting;
    List<AppPowerBean> apps = new ArrayList<AppPowerBean>();

    @Override
    protected int getTitleRes() {
        return R.string.menu_protect;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are 0 switch, 1 what it does, 2 log, and apps from 3 on. So app rows map to
                // apps at position - 3.
                if (position == 0) {
                    try {
                        service.setProtectStatus(!protecting);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reloads so the switch row shows the state the service now holds.
                    load();
                } else if (position == 1) {
                    new ProtectIntroduceDialog(PowerProtectActivity.this).show();
                } else if (position == 2) {
                    startActivity(new Intent(PowerProtectActivity.this, PowerProtectLogActivity.class));
                } else {
                    showApp(apps.get(position - 3));
                }
            }
        });
    }

    @Override
    protected void load() {
        // If the first call fails, the second is skipped and both keep their earlier values.
        try {
            protecting = service.getProtectStatus();
            apps = service.findTodayAppPower();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> rows = new ArrayList<String>();
        rows.add(getString(R.string.menu_protect) + ": " + getString(protecting ? R.string.protecting : R.string.unprotected));
        rows.add(getString(R.string.protect_what));
        rows.add(getString(R.string.protect_log));
        for (AppPowerBean app : apps) {
            rows.add(AppNameUtils.getNameByPackage(this, app.packageName, false) + "  " + AppUtils2.getMAHRound(BatteryUtils.getmAHUnit(app.powerUsage)) + " mAh");
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    /** The app's details, with its stop and uninstall shortcuts. */
    void showApp(AppPowerBean app) {
        ProtectAppInfo info = new ProtectAppInfo();
        info.packageName = app.packageName;
        info.appName = AppNameUtils.getNameByPackage(this, app.packageName, false);
        info.icon = AppUtils2.getPackageIcon(this, app.packageName);
        info.totalMah = BatteryUtils.getmAHUnit(app.powerUsage);
        try {
            // If the package cannot be read, version and install date stay unset, but the dialog
            // still shows.
            PackageInfo pkg = getPackageManager().getPackageInfo(app.packageName, 0);
            info.version = pkg.versionName;
            info.installDate = DateFormat.getDateFormat(this).format(new Date(pkg.firstInstallTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ProtectAppDialog(this, info).show();
    }
}
