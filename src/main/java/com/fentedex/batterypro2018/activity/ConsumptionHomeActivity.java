package com.fentedex.batterypro2018.activity;

import android.widget.ArrayAdapter;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.bean.AppPowerBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AppNameUtils;
import unnamed.AppUtils2;
import unnamed.BatteryUtils;

/**
 * Today's power use per app from the remote service, largest first.
 */
public class ConsumptionHomeActivity extends RemoteListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.consumption_title;
    }

    @Override
    protected void load() {
        // Stays empty if the call fails, so the list then shows no rows.
        List<AppPowerBean> beans = new ArrayList<AppPowerBean>();
        try {
            beans = service.findTodayAppPower();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Largest powerUsage first.
        Collections.sort(beans, new Comparator<AppPowerBean>() {
            @Override
            public int compare(AppPowerBean a, AppPowerBean b) {
                return Double.compare(b.powerUsage, a.powerUsage);
            }
        });
        List<String> rows = new ArrayList<String>();
        for (AppPowerBean bean : beans) {
            rows.add(AppNameUtils.getNameByPackage(this, bean.packageName, false) + "  " + AppUtils2.getMAHRound(BatteryUtils.getmAHUnit(bean.powerUsage)) + " mAh");
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
