package com.fentedex.batterypro2018.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started after the screen wakes when auto saving is due: runs the one-tap save of the battery
 * saver and closes itself.
 */
public class AutoSavingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, BatterySaverActivity.class);
        intent.putExtra("click_from", "auto_saving");
        // Finishes at once, so this screen leaves nothing on the back stack.
        startActivity(intent);
        finish();
    }
}
