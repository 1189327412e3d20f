package com.example.lakes.externaldemonstrate.exactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

import unnamed.AppNameUtils;
import unnamed.MagicManager;
import unnamed.PrefsUtils;

/**
 * Auto-clean scene (M_AC) as an activity: offers to clean what an app just installed or removed
 * left behind. A tap on the main view opens the junk clean through the host.
 */
public class ACActivity extends PopupActivity implements View.OnClickListener {

    /**
     * Package named in the message; onCreate reads it once to look up the app name.
     */
    public static final String EXTRA_PKG_NAME = "extra_pkg_name";

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_clean_close) {
            // Guards against hiding an activity that is already finishing, e.g. after a second
            // quick tap.
            if (!isFinishing()) {
                hideActivity(this, this, MagicManager.HideReason.M_CLOSE);
            }
        } else if (v.getId() == R.id.layout_clean_more) {
            findViewById(R.id.layout_menu_clean_disable).setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.layout_menu_clean_disable) {
            TextView text = (TextView) findViewById(R.id.tv_menu_quick_charging_disable);
            // A_CS defaults to true, so the feature counts as on until first turned off; the label
            // then shows the opposite action.
            if (PrefsUtils.getBoolean(this, "A_CS", true)) {
                PrefsUtils.setBoolean(this, "A_CS", false);
                text.setText(R.string.enable);
                MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(magicType, false);
                // Only turning the feature off stamps LCACS_TIME; turning it back on leaves the
                // last-off time.
                PrefsUtils.setLong(this, "LCACS_TIME", System.currentTimeMillis());
            } else {
                PrefsUtils.setBoolean(this, "A_CS", true);
                text.setText(R.string.disable);
                MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(magicType, true);
            }
            v.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_activity_ac);
        magicType = MagicManager.FeatureCode.M_AC;
        String name = AppNameUtils.getNameByPackage(this, getIntent().getStringExtra(EXTRA_PKG_NAME));
        ((TextView) findViewById(R.id.tv_clean_content)).setText(getString(R.string.auto_clean_content, name));
        findViewById(R.id.iv_clean_close).setOnClickListener(this);
        findViewById(R.id.layout_clean_more).setOnClickListener(this);
        findViewById(R.id.layout_menu_clean_disable).setOnClickListener(this);

        // This bookkeeping runs on every create, so a recreated activity (e.g. after rotation)
        // counts again in ACP_NUMBER.
        PrefsUtils.setLong(this, "TIM_LTSSUHP", System.currentTimeMillis());
        PrefsUtils.setLong(this, "TIM_LTAC", System.currentTimeMillis());
        PrefsUtils.setInt(this, "ACP_NUMBER", PrefsUtils.getInt(this, "ACP_NUMBER", 0) + 1);
    }
}
