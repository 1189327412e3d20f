package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.fentedex.batterypro2018.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppInfo;
import unnamed.AppLockHelper;
import unnamed.LockAppAdapter;
import unnamed.SharedPrefsUtils;

/**
 * App-lock guide: choose the apps to lock (the important ones are ticked) and a password. The
 * choice goes to the guide settings, and the result page finishes the set-up.
 */
public class ApplockerGuideStep1Activity extends BaseActivity implements LockAppAdapter.AppLockListener {

    /** The only lock mode the guide offers: a number password. */
    public static final int LOCK_MODE_PASSWORD = 0;

    /**
     * Filled with the important apps that exist, so they start ticked. addApp and removeApp keep
     * it free of duplicates.
     */
    private final List<String> chosen = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applocker_guide);
        AppLockHelper helper = new AppLockHelper(this);
        chosen.addAll(helper.getExistImportantApps());
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (AppInfo app : helper.getLockList(chosen)) {
            // Entries for which isApp() is false are left out of the guide list.
            if (app.isApp()) {
                apps.add(app);
            }
        }
        ((ListView) findViewById(R.id.lv_guide_apps)).setAdapter(new LockAppAdapter(this, apps, this));
        findViewById(R.id.btn_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGuide();
            }
        });
    }

    @Override
    public void addApp(String packageName) {
        if (!chosen.contains(packageName)) {
            chosen.add(packageName);
        }
    }

    @Override
    public void removeApp(String packageName) {
        chosen.remove(packageName);
    }

    void finishGuide() {
        EditText passwordText = (EditText) findViewById(R.id.et_password);
        String password = passwordText.getText().toString();
        // At least 4 characters. This is checked before the app choice, so a short password is
        // reported first.
        if (password.length() < 4) {
            passwordText.setError(getString(R.string.applock_password_short));
            return;
        }
        if (chosen.isEmpty()) {
            Toast.makeText(this, R.string.applock_choose_app, Toast.LENGTH_SHORT).show();
            return;
        }
        // One commit stores the list, the mode, the password and the enabled flag together. The
        // result page opens only after it returns.
        SharedPrefsUtils.getGuideSettingShared(this).edit()
                .putString("locked_apps", AppLockHelper.toJson(chosen))
                .putInt("locker_setting_locker_mode", LOCK_MODE_PASSWORD)
                .putString("locker_password", password)
                .putBoolean("locker_enable", true)
                .commit();
        Intent intent = new Intent(this, AppLockResultActivity.class);
        intent.putExtra("from", "lock_guide");
        startActivity(intent);
        finish();
    }
}
