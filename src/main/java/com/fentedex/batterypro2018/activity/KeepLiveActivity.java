/*
 * Shows a full-screen view that closes on the first touch, recording that touch in a static flag
 * and marking the application active. Until such a touch happens, each pause starts the same
 * activity again in a new task. Both static flags live for the whole process, and neither is reset
 * here.
 */
package com.fentedex.batterypro2018.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;

public class KeepLiveActivity extends Activity {

    /**
     * Set when the activity is created. Other code in the process can read it.
     */
    public static boolean keepLiveRunning = false;

    public static boolean touchedByUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keep_live);

        RelativeLayout contextLayout = (RelativeLayout) findViewById(R.id.mancontext);
        contextLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event, including the first down, ends the screen. Returning false
                // leaves the event unconsumed.
                if (event != null) {

                    touchedByUser = true;

                    PBApplication.getInstance().isActive = true;
                    finish();
                }
                return false;
            }
        });
        keepLiveRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Relaunches only before the first touch. touchedByUser stays true afterwards, so no later
        // instance in this process relaunches. NEW_TASK is set on the intent, and the component is
        // this same class named by string.
        if (!touchedByUser) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(getPackageName(), "com.fentedex.batterypro2018.activity.KeepLiveActivity"));
            startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
