package com.fentedex.batterypro2018.activity.charging;

import android.os.Bundle;
import android.view.WindowManager;

/** The charge-complete page the monitor opens at home or over the lock screen. */
public class ChargingFinishActivityNews extends ChargingFinishActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags added after the base setup let the page show over the lock screen and turn the
        // screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
