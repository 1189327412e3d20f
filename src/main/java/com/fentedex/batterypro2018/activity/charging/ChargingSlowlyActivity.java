package com.fentedex.batterypro2018.activity.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.activity.BaseActivity;

import unnamed.ChargingSpeedData;
import unnamed.LockScreenHelper;

/**
 * "Charging is slower than usual", with the speeds from the monitor's charging_speed_data. It
 * closes on the monitor's close_charging_slowly broadcast.
 */
public class ChargingSlowlyActivity extends BaseActivity {

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The monitor's broadcast closes the page even if the user never taps close.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page shows over the lock screen and wakes the screen when the monitor opens it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_charging_slowly);
        ChargingSpeedData data = (ChargingSpeedData) getIntent().getSerializableExtra("charging_speed_data");
        // Without the extra, the layout's own text stays.
        if (data != null) {
            ((TextView) findViewById(R.id.tv_slowly_content)).setText(getString(R.string.charging_slowly_content,
                    String.valueOf(data.reducePercent)));
        }
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        IntentFilter filter = new IntentFilter("close_charging_slowly");
        // The filter matches only the close_charging_slowly action.
        LockScreenHelper.registerReceiver(this, closeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed before the base teardown, so it cannot
        // call finish() on a destroyed page.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
