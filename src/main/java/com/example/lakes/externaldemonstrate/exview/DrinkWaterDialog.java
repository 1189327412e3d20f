package com.example.lakes.externaldemonstrate.exview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import unnamed.AppResources;
import unnamed.MagicManager;
import unnamed.PrefsUtils;
import unnamed.ScenePopupManager;
import unnamed.TaskScheduler;

/**
 * 喝水提醒
 */
public class DrinkWaterDialog extends BasePopupView implements View.OnClickListener {

    private RelativeLayout drinkMoreLayout;
    private TextView drinkContentText;
    Context context;

    public DrinkWaterDialog(Context context) {
        super(context);
        this.context = context;
        this.popupType = MagicManager.FeatureCode.M_DW;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResources.id.iv_drink_close) {
            dismiss(MagicManager.HideReason.M_CLOSE);
        }
    }

    @Override
    protected void onCreate() {
        setContentView(AppResources.layout.magic_activity_dw);

        drinkContentText = (TextView) findViewById(AppResources.id.tv_drink_content);
        drinkMoreLayout = findViewById(RelativeLayout.class, AppResources.id.layout_drink_more);
        findViewById(AppResources.id.iv_drink_close).setOnClickListener(this);

        int closeTimeout = MagicManager.getInstance().getServerConfig(popupType).closeShowDelay;
        int overButton = MagicManager.getInstance().getServerConfig(popupType).closeHidePercent;
        // hide the close button for a while on a configured share of shows
        double randomValue = Math.random() * 100;
        if (randomValue < overButton) {
            findViewById(AppResources.id.iv_drink_close).setVisibility(
                    View.GONE);

            TaskScheduler.scheduleTaskOnUiThread(closeTimeout, new Runnable() {
                @Override
                public void run() {
                    findViewById(AppResources.id.iv_drink_close).setVisibility(
                            View.VISIBLE);
                }
            });
        }


        drinkMoreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                findViewById(LinearLayout.class,
                        AppResources.id.layout_menu_drink_disable).setVisibility(View.VISIBLE);
            }
        });


        findViewById(AppResources.id.layout_menu_drink_disable).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (PrefsUtils.getBoolean(context,
                                "DW_S", true)) {

                            PrefsUtils.setBoolean(context, "DW_S", false);
                            findViewById(TextView.class, AppResources.id.tv_menu_quick_charging_disable)
                                    .setText(
                                            context.getResources()
                                                    .getString(AppResources.string.enable));
                            MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(popupType, false);

                            PrefsUtils.setLong(context,
                                    "LCDS_TIME", System.currentTimeMillis());
                        } else {
                            findViewById(TextView.class, AppResources.id.tv_menu_quick_charging_disable)
                                    .setText(
                                            context.getResources()
                                                    .getString(AppResources.string.disable));
                            MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(popupType, true);
                            PrefsUtils.setBoolean(context,
                                    "DW_S", true);
                        }
                        findViewById(AppResources.id.layout_menu_drink_disable).setVisibility(View.GONE);
                    }
                });

        findViewById(AppResources.id.ll_drink_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(AppResources.id.layout_menu_drink_disable).getVisibility() == View.VISIBLE) {
                    findViewById(AppResources.id.layout_menu_drink_disable).setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    protected boolean shouldFullScreen() {
        return false;
    }

    @Override
    public ScenePopupManager.ActionResult show() throws IOException {
        PrefsUtils.setLong(
                context, "TIM_LTSSUHP",
                System.currentTimeMillis());
        PrefsUtils.setLong(
                context, "TIM_LTDW",
                System.currentTimeMillis());

        int p = PrefsUtils.getInt(context, "DWP_NUMBER", 0);
        p = p + 1;
        PrefsUtils.setInt(context, "DWP_NUMBER", p);
        return super.show();
    }
}
