package com.fentedex.batterypro2018.activity;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * Base of the dialog-like prompts (quit guide, mode-switch reminder). Its manifest theme is
 * translucent, so the previous screen stays visible; the skin theme set by BaseActivity is opaque,
 * so the window is made see-through again here, and the prompt opens without animation.
 */
public class BaseQuitGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which sets the opaque skin theme. These two calls make
        // the window see-through again.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        overridePendingTransition(0, 0);
    }
}
