package com.example.lakes.externaldemonstrate.exview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import unnamed.AppResources;
import unnamed.MagicManager;
import unnamed.PrefsUtils;
import unnamed.ScreenUtils;
import unnamed.TaskScheduler;

/**
 * 电池界面
 */
public class BatterySaveDialog extends BasePopupView implements View.OnClickListener {

    private RelativeLayout moreLayout;
    private View saveLayout;
    ImageView lightningImage;
    ImageView lineImage;
    AlphaAnimation lightningAnimation;
    AnimationSet animationSet;
    TextView electricityText;
    TextView omitText;
    int tickCount = 0;
    Context context;
    private Animation rotateAnimation;

    public BatterySaveDialog(Context context) {
        super(context);
        this.context = context;
        this.popupType = MagicManager.FeatureCode.M_BS;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResources.id.layout_save_close) {
            dismiss(MagicManager.HideReason.M_CLOSE);
        }
    }

    @Override
    protected void onCreate() {
        setContentView(AppResources.layout.magic_activity_bs);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) findViewById(AppResources.id.layout_rl_root)
                .getLayoutParams();
        rl.topMargin = ScreenUtils.dp2Px(context, 40);
        rl.leftMargin = ScreenUtils.dp2Px(context, 16);
        rl.rightMargin = ScreenUtils.dp2Px(context, 16);
        findViewById(AppResources.id.layout_rl_root).setLayoutParams(rl);

        moreLayout = findViewById(RelativeLayout.class, AppResources.id.layout_save_more);
        lineImage = findViewById(ImageView.class, AppResources.id.iv_save_line);
        lightningImage = findViewById(ImageView.class, AppResources.id.iv_save_lightning);
        saveLayout = findViewById(AppResources.id.layout_save);
        electricityText = findViewById(TextView.class, AppResources.id.tv_save_electricity);
        omitText = findViewById(TextView.class, AppResources.id.tv_save_electricity_omit);

        lightningAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(
                getContext(), AppResources.anim.battery_lightning_1_05);
        lightningImage.startAnimation(lightningAnimation);

        animationSet = new AnimationSet(true);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation = AnimationUtils.loadAnimation((getContext()),
                AppResources.anim.save_rotate_anim);
        animationSet.setInterpolator(lin);
        animationSet.addAnimation(rotateAnimation);
        lineImage.startAnimation(animationSet);
        findViewById(AppResources.id.layout_save_close).setOnClickListener(this);
        electricityText.setText(context.getResources().getString(AppResources.string.battery_saving));

        CountDownTimer timer = new CountDownTimer(6000, 500) {

            @Override
            public void onTick(long arg0) {
                tickCount++;
                switch (tickCount % 3) {
                    case 0:
                        omitText.setText("...");
                        break;
                    case 1:
                        omitText.setText(".");
                        break;
                    case 2:
                        omitText.setText("..");
                        break;
                }

            }

            @Override
            public void onFinish() {
                omitText.setVisibility(View.GONE);
            }
        };
        timer.start();
        TaskScheduler.scheduleTaskOnUiThread(6000, new Runnable() {
            @Override
            public void run() {

                AlphaAnimation alphaAnimation;
                alphaAnimation = (AlphaAnimation) AnimationUtils
                        .loadAnimation(getContext(),
                                AppResources.anim.battery_pro_1_0);
                animationSet.addAnimation(alphaAnimation);
                lineImage.startAnimation(animationSet);

                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        lineImage.setVisibility(View.GONE);
                        animationSet.cancel();
                    }
                });


                lightningAnimation.cancel();
                AlphaAnimation lightningAnimation2;
                lightningAnimation2 = (AlphaAnimation) AnimationUtils
                        .loadAnimation(getContext(),
                                AppResources.anim.battery_lightning_1_0);
                lightningImage.startAnimation(lightningAnimation2);
                lightningAnimation2.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @SuppressLint({"StringFormatMatches", "StringFormatInvalid"})
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        lightningImage.setBackground(context.getResources().getDrawable(AppResources.drawable.ico_battery_done));
                        AlphaAnimation lightningAnimation3 = (AlphaAnimation) AnimationUtils
                                .loadAnimation(getContext(),
                                        AppResources.anim.battery_lightning_0_1);
                        lightningImage.startAnimation(lightningAnimation3);
                        int randomTime = new Random().nextInt(40) + 20;
                        electricityText.setText(String.format(context.getResources().getString(AppResources.string.battery_use_time), randomTime));
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }
                });

            }
        });

        int closeTimeout = MagicManager.getInstance().getServerConfig(popupType).closeShowDelay;
        int overButton = MagicManager.getInstance().getServerConfig(popupType).closeHidePercent;
        // hide the close button for a while on a configured share of shows
        double randomValue = Math.random() * 100;
        if (randomValue < overButton) {
            findViewById(AppResources.id.layout_save_close).setVisibility(View.GONE);

            TaskScheduler.scheduleTaskOnUiThread(closeTimeout, new Runnable() {
                @Override
                public void run() {
                    findViewById(AppResources.id.layout_save_close).setVisibility(
                            View.VISIBLE);
                }
            });

        }

        moreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(LinearLayout.class,
                        AppResources.id.layout_menu_save_disable).setVisibility(View.VISIBLE);
            }
        });

        findViewById(AppResources.id.layout_menu_save_disable)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (PrefsUtils.getBoolean(
                                context, "BS_S",
                                true)) {

                            PrefsUtils.setBoolean(context, "BS_S", false);
                            findViewById(TextView.class, AppResources.id.tv_menu_quick_charging_disable)
                                    .setText(context.getResources().getString(AppResources.string.enable));

                            MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(popupType, false);

                            PrefsUtils.setLong(context,
                                    "LCSS_TIME", System.currentTimeMillis());

                        } else {
                            findViewById(TextView.class, AppResources.id.tv_menu_quick_charging_disable)
                                    .setText(context.getResources().getString(AppResources.string.disable));
                            MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(popupType, true);
                            PrefsUtils.setBoolean(context,
                                    "BS_S", true);
                        }

                        findViewById(AppResources.id.layout_menu_save_disable).setVisibility(View.GONE);

                    }
                });


        findViewById(AppResources.id.layout_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(AppResources.id.layout_menu_save_disable).getVisibility() == View.VISIBLE) {
                    findViewById(AppResources.id.layout_menu_save_disable).setVisibility(View.GONE);
                }
            }
        });

        PrefsUtils.setLong(
                context, "TIM_LTSSUHP",
                System.currentTimeMillis());
        PrefsUtils.setLong(
                context, "TIM_LTABS",
                System.currentTimeMillis());
        int p = PrefsUtils.getInt(
                context, "BDP_NUMBER", 0);
        p = p + 1;
        PrefsUtils.setInt(context, "BDP_NUMBER", p);


    }

    @Override
    protected boolean shouldFullScreen() {
        return false;
    }
}
