package com.example.lakes.externaldemonstrate.exview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import unnamed.AppResources;
import unnamed.ChargingMonitor;
import unnamed.MagicManager;
import unnamed.PrefsUtils;
import unnamed.TaskScheduler;

/**
 * 充电界面
 */
public class ChargingDialog extends BasePopupView implements View.OnClickListener {

    private DecimalFormat twoDigitFormat = new DecimalFormat("00");

    private ChargingMonitor chargingInfo;

    private Context context;
    private TextView chargingTimeText;
    private TextView chargingText;
    private TextView temperatureText;

    public ChargingDialog(Context context) {
        super(context);
        this.context = context;
        this.popupType = MagicManager.FeatureCode.M_CS;
    }

    @SuppressLint("SetTextI18n")
    private void gettingChargingData() {
        long timeNumber = chargingInfo.getChargingTime();
        int hour = (int) (timeNumber / (60 * 60 * 1000));
        int min = (int) (timeNumber % (60 * 60 * 1000) / (60 * 1000));
        int sec = (int) (timeNumber % (60 * 1000) / 1000);
        chargingTimeText.setText(twoDigitFormat.format(hour) + ":"
                + twoDigitFormat.format(min) + ":" + twoDigitFormat.format(sec));

        chargingText.setText(chargingInfo.getChargingIncrement() + "%");

        //保留后面的有效数字
        DecimalFormat df = new DecimalFormat("#.##");
        //转换为华氏温度
        if ((double) chargingInfo.getCurrentTemperature() != 0.0) {
            temperatureText.setText(df.format(chargingInfo.getCurrentTemperature() * 1.8 + 32) + " \u2109");
        } else {
            temperatureText.setText(chargingInfo.getCurrentTemperature() * 1.8 + 32 + " \u2109");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.id.layout_close) {
            dismiss(MagicManager.HideReason.M_CLOSE);
        } else if (id == AppResources.id.layout_charging_more) {
            findViewById(LinearLayout.class,
                    AppResources.id.layout_menu_charging_disable).setVisibility(View.VISIBLE);
        } else if (id == AppResources.id.layout_menu_charging_disable) {
            if (PrefsUtils.getBoolean(
                    context, "CS_S",
                    true)) {
                PrefsUtils.setBoolean(context, "CS_S", false);
                findViewById(TextView.class, AppResources.id.tv_menu_quick_charging_disable)
                        .setText(context.getResources().getString(AppResources.string.enable));
                MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(popupType, false);

                PrefsUtils.setLong(context,
                        "LCSSCENE_TIME", System.currentTimeMillis());
            } else {
                findViewById(TextView.class, AppResources.id.tv_menu_quick_charging_disable)
                        .setText(context.getResources().getString(AppResources.string.disable));
                MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(popupType, true);
                PrefsUtils.setBoolean(context, "CS_S", true);
            }
            findViewById(AppResources.id.layout_menu_charging_disable).setVisibility(View.GONE);
        } else if (id == AppResources.id.ll_charging_switch) {
            if (findViewById(AppResources.id.layout_menu_charging_disable).getVisibility() == View.VISIBLE) {
                findViewById(AppResources.id.layout_menu_charging_disable).setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onCreate() {
        setContentView(AppResources.layout.magic_activity_cs);


        chargingInfo = ChargingMonitor.getInstance(context);

        PrefsUtils.setLong(context,
                "TIM_ATSCS", System.currentTimeMillis());

        PrefsUtils.setLong(context,
                "TIM_LTSSUHP", System.currentTimeMillis());


        int p = PrefsUtils.getInt(context,
                "CSP_NUMBER", 0);
        p = p + 1;
        PrefsUtils.setInt(context, "CSP_NUMBER", p);

        int closeTimeout = MagicManager.getInstance().getServerConfig(popupType).closeShowDelay;
        int overButton = MagicManager.getInstance().getServerConfig(popupType).closeHidePercent;
        // hide the close button for a while on a configured share of shows
        double randomValue = Math.random() * 100;
        if (randomValue < overButton) {
            findViewById(AppResources.id.layout_close).setVisibility(
                    View.GONE);

            TaskScheduler.scheduleTaskOnUiThread(closeTimeout, new Runnable() {
                @Override
                public void run() {
                    findViewById(AppResources.id.layout_close).setVisibility(
                            View.VISIBLE);
                }
            });
        }
        chargingTimeText = (TextView) findViewById(AppResources.id.tv_charg_time);
        chargingText = (TextView) findViewById(AppResources.id.tv_charging);
        temperatureText = (TextView) findViewById(AppResources.id.tv_charging_temperature);
        gettingChargingData();

        bindClick(AppResources.id.layout_close, this);
        bindClick(AppResources.id.layout_charging_more, this);

        bindClick(AppResources.id.layout_menu_charging_disable, this);

        bindClick(AppResources.id.ll_charging_switch, this);
    }

    @Override
    protected boolean shouldFullScreen() {
        return false;
    }
}
