package com.fentedex.batterypro2018.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Asks the system to dismiss a non-secure keyguard, and stays until closeItself().
 */
public class DismissKeyguardActivity extends Activity {

    /**
     * The live instance, so closeItself can finish it from elsewhere.
     */
    private static DismissKeyguardActivity instance;

    public static void closeItself() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // requestDismissKeyguard exists only from API 26. Below that, only the window flags act.
        if (Build.VERSION.SDK_INT >= 26) {
            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            km.requestDismissKeyguard(this, null);
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have taken the field, and only this one's own entry is
        // cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
