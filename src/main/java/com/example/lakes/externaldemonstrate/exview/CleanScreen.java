package com.example.lakes.externaldemonstrate.exview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

import unnamed.AppNameUtils;
import unnamed.MagicManager;
import unnamed.PrefsUtils;

/**
 * Auto-clean scene (M_AC) as an overlay: the same card as ACActivity for the package in pkgName.
 */
public class CleanScreen extends BasePopupView implements View.OnClickListener {

    /**
     * Must be set before onCreate runs, which reads it to name the app in the message.
     */
    public String pkgName;
    private final Context context;

    public CleanScreen(Context context) {
        super(context);
        this.context = context;
        this.popupType = MagicManager.FeatureCode.M_AC;
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.magic_activity_ac);
        String name = AppNameUtils.getNameByPackage(context, pkgName);
        ((TextView) findViewById(R.id.tv_clean_content)).setText(context.getString(R.string.auto_clean_content, name));
        bindClick(R.id.iv_clean_close, this);
        bindClick(R.id.layout_clean_more, this);
        bindClick(R.id.layout_menu_clean_disable, this);

        // Writes the same keys as ACActivity, so the activity and the overlay share one show count
        // and the same timestamps.
        PrefsUtils.setLong(context, "TIM_LTSSUHP", System.currentTimeMillis());
        PrefsUtils.setLong(context, "TIM_LTAC", System.currentTimeMillis());
        PrefsUtils.setInt(context, "ACP_NUMBER", PrefsUtils.getInt(context, "ACP_NUMBER", 0) + 1);
    }

    @Override
    protected boolean shouldFullScreen() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_clean_close) {
            dismiss(MagicManager.HideReason.M_CLOSE);
        } else if (v.getId() == R.id.layout_clean_more) {
            findViewById(R.id.layout_menu_clean_disable).setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.layout_menu_clean_disable) {
            TextView text = (TextView) findViewById(R.id.tv_menu_quick_charging_disable);
            // Same A_CS toggle as ACActivity: a missing key counts as on, turning off stamps
            // LCACS_TIME, and turning on leaves it. The menu hides after either.
            if (PrefsUtils.getBoolean(context, "A_CS", true)) {
                PrefsUtils.setBoolean(context, "A_CS", false);
                text.setText(R.string.enable);
                MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(popupType, false);
                PrefsUtils.setLong(context, "LCACS_TIME", System.currentTimeMillis());
            } else {
                PrefsUtils.setBoolean(context, "A_CS", true);
                text.setText(R.string.disable);
                MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(popupType, true);
            }
            v.setVisibility(View.GONE);
        }
    }
}
