package com.example.lakes.externaldemonstrate.exactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

import unnamed.AppResources;
import unnamed.ChargingMonitor;
import unnamed.MagicManager;
import unnamed.PrefsUtils;
import unnamed.TaskScheduler;

public class CSActivity extends PopupActivity implements View.OnClickListener {
    private TextView chargingTimeView, chargingView, temperatureView;

    private DecimalFormat timeFormat = new DecimalFormat("00");
    private ChargingMonitor chargingMonitor;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResources.ViewIds.layout_close) {// 关闭
            if (!isFinishing()) {
                hideActivity(this, CSActivity.this, MagicManager.HideReason.M_CLOSE);
            }
        } else if (viewId == AppResources.ViewIds.layout_charging_more) {
            findViewById(AppResources.ViewIds.layout_menu_charging_disable).setVisibility(View.VISIBLE);
        } else if(viewId == AppResources.ViewIds.layout_menu_charging_disable) {
            if (PrefsUtils.getBoolean(CSActivity.this, "CS_S", true)) {
                PrefsUtils.setBoolean(CSActivity.this, "CS_S", false);
                ((TextView) findViewById(AppResources.ViewIds.tv_menu_quick_charging_disable)).setText(getResources().getString(AppResources.StringIds.enable));
                MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(magicType,false);
                PrefsUtils.setLong(CSActivity.this, "LCSSCENE_TIME", System.currentTimeMillis());
            } else {
                ((TextView) findViewById(AppResources.ViewIds.tv_menu_quick_charging_disable)).setText(getResources().getString(AppResources.StringIds.disable));
                MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(magicType,true);
                PrefsUtils.setBoolean(CSActivity.this, "CS_S", true);
            }
            findViewById(AppResources.ViewIds.layout_menu_charging_disable).setVisibility(View.GONE);

        } else if (viewId == AppResources.ViewIds.ll_charging_switch) {
            if (findViewById(AppResources.ViewIds.layout_menu_charging_disable).getVisibility() == View.VISIBLE) {
                findViewById(AppResources.ViewIds.layout_menu_charging_disable).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.magic_activity_cs);
        magicType = MagicManager.FeatureCode.M_CS;
        chargingMonitor = ChargingMonitor.getInstance(CSActivity.this);
        PrefsUtils.setLong(CSActivity.this, "TIM_ATSCS", System.currentTimeMillis());
        PrefsUtils.setLong(this, "TIM_LTSSUHP", System.currentTimeMillis());
        PrefsUtils.setInt(this, "CSP_NUMBER", PrefsUtils.getInt(this, "CSP_NUMBER", 0)+1);
        chargingTimeView = (TextView) findViewById(AppResources.ViewIds.tv_charg_time);
        chargingView = (TextView) findViewById(AppResources.ViewIds.tv_charging);
        temperatureView = (TextView) findViewById(AppResources.ViewIds.tv_charging_temperature);
        long timeInterval = chargingMonitor.getChargingTime();
        int hours = (int) (timeInterval / 3600000);
        int minutes = (int) (timeInterval % 3600000 / 60000);
        int senconds = (int) (timeInterval % 60000 / 1000);
        String time = timeFormat.format(hours) + ":" + timeFormat.format(minutes) + ":"
                + timeFormat.format(senconds);
        chargingTimeView.setText(time);
        chargingView.setText(chargingMonitor.getChargingIncrement() + "%");
        DecimalFormat decimalFormat=new DecimalFormat("#.##");
        // Celsius reading shown in Fahrenheit
        if (chargingMonitor.getCurrentTemperature() != 0) {
            temperatureView.setText(decimalFormat.format(chargingMonitor.getCurrentTemperature() * 1.8 + 32) + " ℉");
        } else {
            temperatureView.setText(chargingMonitor.getCurrentTemperature() * 1.8 + 32 + " ℉");
        }

        int delayInterval = MagicManager.getInstance().getServerConfig(magicType).closeShowDelay;
        int closeProbability = MagicManager.getInstance().getServerConfig(magicType).closeHidePercent;
        if (Math.random() * 100 < closeProbability) {
            findViewById(AppResources.ViewIds.layout_close).setVisibility(View.GONE);
            TaskScheduler.scheduleTaskOnUiThread(delayInterval, new Runnable() {
                @Override
                public void run() {
                    findViewById(AppResources.ViewIds.layout_close).setVisibility(View.VISIBLE);
                }
            });
        }

        findViewById(AppResources.ViewIds.layout_close).setOnClickListener(this);
        findViewById(AppResources.ViewIds.layout_charging_more).setOnClickListener(this);
        findViewById(AppResources.ViewIds.layout_menu_charging_disable).setOnClickListener(this);
        findViewById(AppResources.ViewIds.ll_charging_switch).setOnClickListener(this);
    }
}
