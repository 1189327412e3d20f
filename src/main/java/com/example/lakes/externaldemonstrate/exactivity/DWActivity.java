package com.example.lakes.externaldemonstrate.exactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AppResources;
import unnamed.MagicManager;
import unnamed.PrefsUtils;
import unnamed.TaskScheduler;

public class DWActivity extends PopupActivity implements View.OnClickListener {
    private TextView drinkContentView;
    private RelativeLayout moreLayout;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResources.ViewIds.iv_drink_close) {// 关闭
            if (!isFinishing()) {
                hideActivity(this, DWActivity.this, MagicManager.HideReason.M_CLOSE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.magic_activity_dw);
        magicType = MagicManager.FeatureCode.M_DW;
        drinkContentView = (TextView) findViewById(AppResources.ViewIds.tv_drink_content);
        findViewById(AppResources.ViewIds.iv_drink_close).setOnClickListener(this);

        PrefsUtils.setLong(this, "TIM_LTSSUHP", System.currentTimeMillis());
        PrefsUtils.setLong(DWActivity.this, "TIM_LTDW", System.currentTimeMillis());
        PrefsUtils.setInt(this, "DWP_NUMBER", PrefsUtils.getInt(this, "DWP_NUMBER", 0) + 1);

        int delayInterval = MagicManager.getInstance().getServerConfig(magicType).closeShowDelay;
        int closeProbability = MagicManager.getInstance().getServerConfig(magicType).closeHidePercent;
        if (Math.random() * 100 < closeProbability) {
            findViewById(AppResources.ViewIds.iv_drink_close).setVisibility(View.GONE);
            TaskScheduler.scheduleTaskOnUiThread(delayInterval, new Runnable() {
                @Override
                public void run() {
                    findViewById(AppResources.ViewIds.iv_drink_close).setVisibility(View.VISIBLE);
                }
            });
        }

        moreLayout = (RelativeLayout) findViewById(AppResources.ViewIds.layout_drink_more);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(AppResources.ViewIds.layout_menu_drink_disable).setVisibility(View.VISIBLE);

            }
        });

        findViewById(AppResources.ViewIds.layout_menu_drink_disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsUtils.getBoolean(DWActivity.this, "DW_S", true)) {
                    PrefsUtils.setBoolean(DWActivity.this, "DW_S", false);
                    ((TextView) findViewById(AppResources.ViewIds.tv_menu_quick_charging_disable)).setText(getResources().getString(AppResources.StringIds.enable));
                    MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(magicType, false);
                    PrefsUtils.setLong(DWActivity.this, "LCDS_TIME", System.currentTimeMillis());
                } else {
                    ((TextView) findViewById(AppResources.ViewIds.tv_menu_quick_charging_disable)).setText(getResources().getString(AppResources.StringIds.disable));
                    MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(magicType,true);
                    PrefsUtils.setBoolean(DWActivity.this, "DW_S", true);
                }
                findViewById(AppResources.ViewIds.layout_menu_drink_disable).setVisibility(View.GONE);
            }
        });

        findViewById(AppResources.ViewIds.ll_drink_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(AppResources.ViewIds.layout_menu_drink_disable).getVisibility() == View.VISIBLE) {
                    findViewById(AppResources.ViewIds.layout_menu_drink_disable).setVisibility(View.GONE);
                }
            }
        });
    }
}
