package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import unnamed.ApplockerManager;

/**
 * The password screen of app lock, opened by the remote service over a locked app (extra "pkg")
 * that comes to the front. It runs in the service's process and unlocks the app in the service's
 * locker, until the screen goes off. A wrong password keeps the screen; Back goes home.
 */
public class AppLockPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_password);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText password = (EditText) findViewById(R.id.et_password);
                // This is null when the remote service is not running in this process. Every
                // attempt then shows the wrong-password error.
                ApplockerManager locker = PowerBatteryRemoteService.getRunningApplocker();
                // The package comes from the "pkg" extra that the service sets when it opens this
                // screen.
                if (locker != null && locker.unlock(getIntent().getStringExtra("pkg"), password.getText().toString())) {
                    finish();
                } else {
                    password.setError(getString(R.string.applock_password_wrong));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen instead of the locked app underneath, and this screen
        // closes.
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
