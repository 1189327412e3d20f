package com.fentedex.batterypro2018.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * A transparent placeholder started over the keyguard instead of an outside screen; the screen
 * itself waits in PBApplication.lastIntent until LocalService starts it on unlock.
 */
public class BlankActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once: it only stands in for the held screen while the keyguard is up.
        finish();
    }
}
