package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;

import unnamed.BatteryUtils;
import unnamed.MemoryEngine;
import unnamed.OverheatIntroduceDialog;

/**
 * Battery cooling: reads the battery temperature from the sticky battery intent, stops the running
 * apps that drain it, then opens BatteryCoolingResultActivity; {@code check} is true when there was
 * nothing to stop. The info icon explains overheating (OverheatIntroduceDialog).
 */
public class BatteryCoolingActivity extends BaseActivity {

    private static final long COOLING_MS = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_cooling);
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius. 372 becomes 37, because integer
        // division drops the fraction. With no sticky intent the temperature is 0.
        int temp = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        boolean celsius = ((PBApplication) getApplication()).isCelsiusLocal();
        ((TextView) findViewById(R.id.tv_cooler_temp)).setText(
                (celsius ? temp : (int) BatteryUtils.temperatureConvert2Fahrenheit(temp)) + (celsius ? "°C" : "°F"));
        findViewById(R.id.iv_overheat_info).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new OverheatIntroduceDialog(BatteryCoolingActivity.this).show();
            }
        });
        final long began = System.currentTimeMillis();
        new Thread(new Runnable() {
            public void run() {
                // coolDown runs off the main thread. Its count of stopped apps decides the "check"
                // extra.
                final int stopped = MemoryEngine.getInstance(BatteryCoolingActivity.this).coolDown();
                // The screen stays up at least COOLING_MS. If coolDown took 1200 ms, the result
                // opens 1800 ms later; if it took longer, it opens at once.
                long wait = Math.max(0, COOLING_MS - (System.currentTimeMillis() - began));
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        // If the user left during the wait, the result page does not open.
                        if (isFinishing()) {
                            return;
                        }
                        Intent intent = new Intent(BatteryCoolingActivity.this, BatteryCoolingResultActivity.class);
                        intent.putExtra("check", stopped == 0);
                        startActivity(intent);
                        finish();
                    }
                }, wait);
            }
        }).start();
    }
}
