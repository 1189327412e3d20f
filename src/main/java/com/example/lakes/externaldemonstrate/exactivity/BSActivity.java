package com.example.lakes.externaldemonstrate.exactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import unnamed.AppResources;
import unnamed.MagicManager;
import unnamed.PrefsUtils;
import unnamed.ScreenUtils;
import unnamed.TaskScheduler;

public class BSActivity extends PopupActivity implements View.OnClickListener {

    TextView electricityText, electricityOmitText;
    ImageView ivLine, ivLightning;
    private RelativeLayout moreLayout;
    int tickCount = 0;
    AlphaAnimation pulseAnimation;
    AnimationSet lineAnimationSet;
    private Animation rotateAnimation;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResources.ViewIds.layout_save_close) {// 关闭
            if (!isFinishing()) {
                hideActivity(this, BSActivity.this, MagicManager.HideReason.M_CLOSE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.magic_activity_bs);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(AppResources.ViewIds.layout_rl_root).getLayoutParams();
        layoutParams.topMargin = ScreenUtils.dp2Px(this,40);
        layoutParams.leftMargin = ScreenUtils.dp2Px(this,16);
        layoutParams.rightMargin = ScreenUtils.dp2Px(this,16);
        findViewById(AppResources.ViewIds.layout_rl_root).setLayoutParams(layoutParams);

        magicType = MagicManager.FeatureCode.M_BS;

        moreLayout = (RelativeLayout) findViewById(AppResources.ViewIds.layout_save_more);
        ivLine = (ImageView) findViewById(AppResources.ViewIds.iv_save_line);
        ivLightning = (ImageView) findViewById(AppResources.ViewIds.iv_save_lightning);
        electricityText = (TextView) findViewById(AppResources.ViewIds.tv_save_electricity);
        electricityOmitText = (TextView) findViewById(AppResources.ViewIds.tv_save_electricity_omit);
        pulseAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, AppResources.AnimationIds.battery_lightning_1_05);
        ivLightning.startAnimation(pulseAnimation);
        lineAnimationSet = new AnimationSet(true);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation = AnimationUtils.loadAnimation(this, AppResources.AnimationIds.save_rotate_anim);
        lineAnimationSet.setInterpolator(interpolator);
        lineAnimationSet.addAnimation(rotateAnimation);
        ivLine.startAnimation(lineAnimationSet);

        findViewById(AppResources.ViewIds.layout_save_close).setOnClickListener(this);

        electricityText.setText(getResources().getString(AppResources.StringIds.battery_saving));

        new CountDownTimer(6000, 500) {
            public void onTick(long millisUntilFinished) {
                tickCount++;
                switch (tickCount % 3) {
                    case 0:
                        electricityOmitText.setText("...");
                        break;
                    case 1:
                        electricityOmitText.setText(".");
                        break;
                    case 2:
                        electricityOmitText.setText("..");
                        break;
                    default:
                        break;
                }

            }
            public void onFinish() {
                electricityOmitText.setVisibility(View.GONE);
            }
        }.start();

        TaskScheduler.scheduleTaskOnUiThread(6000, new Runnable() {
            @Override
            public void run() {
                final AlphaAnimation proAnimation = (AlphaAnimation) AnimationUtils
                        .loadAnimation(BSActivity.this, AppResources.AnimationIds.battery_pro_1_0);
                lineAnimationSet.addAnimation(proAnimation);
                ivLine.startAnimation(lineAnimationSet);
                proAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ivLine.setVisibility(View.GONE);
                        lineAnimationSet.cancel();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                pulseAnimation.cancel();
                final AlphaAnimation animation = (AlphaAnimation) AnimationUtils.loadAnimation(BSActivity.this,  AppResources.AnimationIds.battery_lightning_1_0);
                ivLightning.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ivLightning.setBackground(getResources().getDrawable(AppResources.DrawableIds.ico_battery_done));
                        AlphaAnimation animation0 = (AlphaAnimation) AnimationUtils.loadAnimation(BSActivity.this,  AppResources.AnimationIds.battery_lightning_0_1);
                        ivLightning.startAnimation(animation0);
                        Random randomHour = new Random();
                        int hour = randomHour.nextInt(40)+20;
                        electricityText.setText(String.format(getResources().getString(AppResources.StringIds.battery_use_time),hour));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        int delayInterval = MagicManager.getInstance().getServerConfig(magicType).closeShowDelay;
        int closeProbability = MagicManager.getInstance().getServerConfig(magicType).closeHidePercent;
        if (Math.random() * 100 < closeProbability) {
            findViewById(AppResources.ViewIds.layout_save_close).setVisibility(View.GONE);
            TaskScheduler.scheduleTaskOnUiThread(delayInterval, new Runnable() {
                @Override
                public void run() {
                    findViewById(AppResources.ViewIds.layout_save_close).setVisibility(View.VISIBLE);
                }
            });
        }

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                findViewById(AppResources.ViewIds.layout_menu_save_disable).setVisibility(View.VISIBLE);

            }


        });

        findViewById(AppResources.ViewIds.layout_menu_save_disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsUtils.getBoolean(BSActivity.this, "BS_S", true)) {
                    PrefsUtils.setBoolean(BSActivity.this, "BS_S", false);
                    ((TextView) findViewById(AppResources.ViewIds.tv_menu_quick_charging_disable)).setText(getResources().getString(AppResources.StringIds.enable));
                    MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(magicType,false);
                    PrefsUtils.setLong(BSActivity.this, "LCSS_TIME", System.currentTimeMillis());
                } else {
                    ((TextView) findViewById(AppResources.ViewIds.tv_menu_quick_charging_disable)).setText(getResources().getString(AppResources.StringIds.disable));
                    MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(magicType,true);
                    PrefsUtils.setBoolean(BSActivity.this, "BS_S", true);
                }

                findViewById(AppResources.ViewIds.layout_menu_save_disable).setVisibility(View.GONE);
            }
        });

        findViewById(AppResources.ViewIds.layout_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(AppResources.ViewIds.layout_menu_save_disable).getVisibility() == View.VISIBLE) {
                    findViewById(AppResources.ViewIds.layout_menu_save_disable).setVisibility(View.GONE);
                }
            }
        });

        PrefsUtils.setLong(this, "TIM_LTSSUHP", System.currentTimeMillis());
        PrefsUtils.setLong(this, "TIM_LTABS", System.currentTimeMillis());
        PrefsUtils.setInt(this, "BDP_NUMBER", PrefsUtils.getInt(this, "BDP_NUMBER", 0)+1);
    }

}
