package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.os.Bundle;

import unnamed.SharedPrefsUtils;

/**
 * Entry of app lock once the guide has been done: the main lock screen when the set-up is
 * finished, else the set-up result page, which finishes it.
 */
public class AppLockerPreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        // Until locker_enable is true, the result page opens and is marked as coming from the
        // guide.
        if (SharedPrefsUtils.getLocalSettingShared(this).getBoolean("locker_enable", false)) {
            intent = new Intent(this, AppLockerActivity.class);
        } else {
            intent = new Intent(this, AppLockResultActivity.class);
            intent.putExtra("from", "lock_guide");
        }
        // click_from is passed on unchanged, null included, so the next screen sees where the user
        // came from.
        intent.putExtra("click_from", getIntent().getStringExtra("click_from"));
        startActivity(intent);
        finish();
    }
}
