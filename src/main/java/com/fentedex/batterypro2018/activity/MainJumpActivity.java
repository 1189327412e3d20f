package com.fentedex.batterypro2018.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Toolbar router: opens the screen that extra toolbar_type names, as the splash's table does,
 * and closes itself.
 */
public class MainJumpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> target;
        // A missing or unknown toolbar_type opens nothing, but the activity still closes.
        switch (getIntent().getIntExtra("toolbar_type", -1)) {
            case 1: target = ConsumptionHomeActivity.class; break;
            case 2: target = BatterySaverActivity.class; break;
            case 3: target = PowerProtectLogActivity.class; break;
            case 4: target = PowerProtectActivity.class; break;
            case 13: target = LionFamilyActivity.class; break;
            case 14: target = ChargeShowActivity2.class; break;
            case 15: target = BatteryCoolingActivity.class; break;
            case 16: target = JunkScanActivity.class; break;
            case 17: target = CPUCoolerActivity.class; break;
            // Android O and later get their own boost screen.
            case 18: target = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? MemoryBoostActivityForAndroidO.class : MemoryBoostActivity.class; break;
            default: target = null;
        }
        if (target != null) {
            Intent intent = new Intent(this, target);
            // Both extras name the toolbar as the source.
            intent.putExtra("click_from", "tool_bar");
            intent.putExtra("from", "toolbar");
            startActivity(intent);
        }
        finish();
    }
}
