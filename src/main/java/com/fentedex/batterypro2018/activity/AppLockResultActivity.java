/*
 * Shows the result screen after app lock is set up: a count and icons of the locked apps, a
 * sliding description and a fading success banner. When the from extra equals lock_guide, the
 * service connection copies the guide's locked apps, lock mode and password into local settings,
 * turns the locker on and passes the settings to the bound service. Back does nothing until the
 * fade ends. After that it opens the app lock screen in the guide flow, or the main screen
 * otherwise, clearing the activities above it.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.service.PowerBatteryRemoteService;

import java.util.List;

import unnamed.AppLockHelper;
import unnamed.AppUtils2;
import unnamed.BatteryService;
import unnamed.SharedPrefsUtils;

public class AppLockResultActivity extends BaseActivity {
    View successView;
    View resultDescView;

    private List<String> lockedApps;
    private List<String> displayedApps;
    private String fromSource;
    private BatteryService remoteService;
    /**
     * Set only when the fade animation ends, about 2.4 s after onCreate starts it; until then
     * onBackPressed ignores back.
     */
    boolean canGoBack = false;

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            remoteService = BatteryService.Stub.asInterface(service);

            // Only the guide flow copies settings here; for any other source the connection only
            // stores the service handle.
            if ("lock_guide".equals(fromSource)) {
                try {

                    SharedPreferences preferences = SharedPrefsUtils.getLocalSettingShared(AppLockResultActivity.this);
                    SharedPreferences guideSharedPreferences = SharedPrefsUtils.getGuideSettingShared(AppLockResultActivity.this);

                    String lockedApps = guideSharedPreferences.getString("locked_apps", "");
                    // Each value is committed on its own before enableApplock, which reads the
                    // mode and password back from the same preferences, so the service receives
                    // the values just copied.
                    preferences.edit().putString("locked_apps", lockedApps).commit();
                    preferences.edit().putBoolean("locker_enable", true).commit();
                    preferences.edit().putInt("locker_setting_locker_mode", guideSharedPreferences.getInt("locker_setting_locker_mode", 0)).commit();
                    preferences.edit().putString("locker_password", guideSharedPreferences.getString("locker_password", "")).commit();
                    remoteService.enableApplock(preferences.getInt("locker_setting_locker_mode", 0), preferences.getString("locker_password", ""));

                    // The raw locked_apps string from the guide settings is passed as it is.
                    remoteService.updateApplockList(lockedApps);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
        }
    };

    /**
     * Chooses the guide's locked list or the stored one depending on fromSource, then fills the
     * icon row. With 3 apps, child 5 is hidden and children 0 to 2 get icons. With 7 apps, child 4
     * is hidden, children 0 to 3 show the first four, and child 5 stays visible.
     */
    private void populateLockedApps() {
        AppLockHelper helper = new AppLockHelper(this);
        if ("lock_guide".equals(fromSource)) {
            displayedApps = helper.getGuidLockedApps();
        } else {
            displayedApps = helper.getLockedApps();
        }
        TextView tv = (TextView) findViewById(R.id.protected_apps_title);
        // The title counts every locked app, even when only four icons are shown.
        tv.setText(getString(R.string.apps_lock_count_title, displayedApps.size()));

        LinearLayout appLayout = (LinearLayout) findViewById(R.id.ll_protected_apps);

        if(displayedApps.size() == 0) {
            appLayout.setVisibility(View.GONE);
            return;
        }
        if (displayedApps.size() <= 5) {
            View view = appLayout.getChildAt(5);
            view.setVisibility(View.GONE);

            for (int i = 0; i < displayedApps.size(); i++) {
                ImageView img = (ImageView) appLayout.getChildAt(i);
                img.setImageDrawable(AppUtils2.getPackageIcon(this, displayedApps.get(i)));
            }

        } else {
            View view = appLayout.getChildAt(4);
            view.setVisibility(View.GONE);
            for (int i = 0; i < 4; i++) {
                ImageView img = (ImageView) appLayout.getChildAt(i);
                img.setImageDrawable(AppUtils2.getPackageIcon(this, displayedApps.get(i)));
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (canGoBack) {
            if("lock_guide".equals(fromSource)) {
                Intent intent = new Intent(this, AppLockerActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of the target and
                // closes the screens above it in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("click_from", "app_lock_guide_授权成功结果页返回");
                startActivity(intent);
                finish();
                return;
            }

            Intent intent = new Intent(this, Main2Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_result);

        // Read before binding, because onServiceConnected checks it.
        fromSource = getIntent().getStringExtra("from");

        Intent intent = new Intent(this, PowerBatteryRemoteService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        lockedApps = AppUtils2.getLockedApp(SharedPrefsUtils.getLocalSettingShared(this));

        successView = findViewById(R.id.ll_app_lock_set_success);
        resultDescView = findViewById(R.id.ll_result_desc);
        populateLockedApps();

        // Slides the description in by moving its left margin from -256 dp to 16 dp over 800 ms,
        // after a 300 ms delay.
        ValueAnimator animator0 = ValueAnimator.ofInt(AppUtils2.dpToPx(this, -256), AppUtils2.dpToPx(this, 16));
        animator0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) resultDescView.getLayoutParams();
                layoutParams.setMargins((Integer) animation.getAnimatedValue(), 0, 0, 0);
                resultDescView.setLayoutParams(layoutParams);
            }
        });
        animator0.setDuration(800);
        animator0.setStartDelay(300);

        // Fades the banner in over 1200 ms after a 1200 ms delay; when it ends, back navigation is
        // unlocked.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                successView.setAlpha((float) animation.getAnimatedValue());
            }
        });
        animator.setDuration(1200);
        animator.setStartDelay(1200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                canGoBack = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator0.start();
        animator.start();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        // Errors from unbinding are ignored so that destruction carries on.
        if (serviceConnection != null) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
            }
        }

        super.onDestroy();

    }
}
