package com.fentedex.batterypro2018.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.fentedex.batterypro2018.service.PowerBatteryAccessibilityService;

/**
 * Leads the user to the accessibility settings to turn the force-stop service on. Started again
 * once the service is on, it only closes, which brings the saver screen back to the front.
 */
public class PowerBoostPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PowerBatteryAccessibilityService.isEnabled(getApplicationContext())) {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // NO_HISTORY keeps the settings screen off the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
        // Closes either way. When the service is already on, nothing else is started.
        finish();
    }
}
