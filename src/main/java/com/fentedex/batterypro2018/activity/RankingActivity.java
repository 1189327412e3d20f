package com.fentedex.batterypro2018.activity;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.model.database.BatteryBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AppNameUtils;
import unnamed.AppUsageItem;
import unnamed.RankingAdapter;

/**
 * Apps ranked by the power use the remote service records, largest first.
 */
public class RankingActivity extends RemoteListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.menu_ranking;
    }

    @Override
    protected void load() {
        List<AppUsageItem> items = new ArrayList<AppUsageItem>();
        // Only app rows add to the total, because the device-total row (uid -1) is skipped. Each
        // ratio is then relative to the sum of app use.
        long total = 0;
        // If the service call fails part way, the rows gathered so far are still sorted and shown.
        try {
            for (BatteryBean bean : service.findAllBatteryBeans()) {
                if (bean.uid == -1) {
                    continue; // the device total, not an app
                }
                AppUsageItem item = new AppUsageItem();
                item.packageName = bean.packageName;
                item.name = AppNameUtils.getNameByPackage(this, bean.packageName, false);
                item.usageRatio = bean.powerUsage;
                total += bean.powerUsage;
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // b before a gives largest use first. For example, 5.0, 2.0 and 9.0 are listed as 9.0,
        // 5.0, 2.0.
        Collections.sort(items, new Comparator<AppUsageItem>() {
            @Override
            public int compare(AppUsageItem a, AppUsageItem b) {
                return Double.compare(b.usageRatio, a.usageRatio);
            }
        });
        // The total passed is at least 1, so an empty list or all-zero use never hands the adapter
        // a zero.
        list.setAdapter(new RankingAdapter(items, this, Math.max(total, 1)));
    }
}
