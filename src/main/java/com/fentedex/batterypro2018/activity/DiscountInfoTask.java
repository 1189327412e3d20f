/*
 * Background job that asks FileUtils.getDiscountInfo for a JSON object on behalf of a
 * SplashActivity and, when one comes back, stores its JSON text in the local stat preferences.
 */
package com.fentedex.batterypro2018.activity;

import org.json.JSONObject;

import unnamed.FileUtils;
import unnamed.SharedPrefsUtils;

final class DiscountInfoTask implements Runnable {
    final SplashActivity activity;

    DiscountInfoTask(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public final void run() {
        JSONObject discountInfo = FileUtils.getDiscountInfo(activity);
        // A null result leaves any previously stored order_discount_info value untouched.
        if (discountInfo != null) {
            SharedPrefsUtils.getLocalStatShared(activity).edit().putString("order_discount_info", discountInfo.toString()).commit();
        }
    }
}
