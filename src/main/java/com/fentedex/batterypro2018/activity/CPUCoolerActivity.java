package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;

import unnamed.BatteryUtils;
import unnamed.LockScreenHelper;
import unnamed.MemoryEngine;

/**
 * CPU cooler: reads the CPU temperature, stops the running apps that heat it, then opens
 * CPUCoolerResultActivity with the start temperature ({@code type} 1), or with {@code type} 0
 * ("excellent") when nothing was running.
 */
public class CPUCoolerActivity extends BaseActivity {

    /**
     * The least time the cooling screen stays up, even when coolDown returns sooner.
     */
    private static final long COOLING_MS = 3000;

    private int startTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cooler);
        startTemp = BatteryUtils.getCpuTemp(this, LockScreenHelper.LockShowType.LOCAL);
        boolean celsius = ((PBApplication) getApplication()).isCelsiusLocal();
        ((TextView) findViewById(R.id.tv_cooler_temp)).setText(
                (celsius ? startTemp : (int) BatteryUtils.temperatureConvert2Fahrenheit(startTemp)) + (celsius ? "°C" : "°F"));
        // Start time, so the wait below is counted from here and not from the end of coolDown.
        final long began = System.currentTimeMillis();
        new Thread(new Runnable() {
            public void run() {
                // Runs off the main thread. The number of stopped apps picks the result type.
                final int stopped = MemoryEngine.getInstance(CPUCoolerActivity.this).coolDown();
                // What is left of the 3000 ms. If coolDown took 1200 ms, the result opens 1800 ms
                // later. It is never negative.
                long wait = Math.max(0, COOLING_MS - (System.currentTimeMillis() - began));
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        // The user may have left while the thread ran, and then no result screen
                        // opens.
                        if (isFinishing()) {
                            return;
                        }
                        Intent intent = new Intent(CPUCoolerActivity.this, CPUCoolerResultActivity.class);
                        intent.putExtra("type", stopped > 0 ? 1 : 0);
                        intent.putExtra("startTemp", startTemp);
                        startActivity(intent);
                        finish();
                    }
                }, wait);
            }
        }).start();
    }
}
