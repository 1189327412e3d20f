package com.example.lakes.externaldemonstrate.exview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AppResources.LayoutIds;
import unnamed.AppResources.StringIds;
import unnamed.AppResources.ViewIds;
import unnamed.Logger;
import unnamed.MagicManager;
import unnamed.MagicManager.HideReason;
import unnamed.PrefsUtils;
import unnamed.ScreenUtils;
import unnamed.TaskScheduler;

public class BoostView extends BasePopupView implements View.OnClickListener {
    ImageView autoEndSpeedIcon;
    ImageView autoSpeedIcon;
    private RelativeLayout boostMoreLayout;
    private ImageView line1;
    private ImageView line2;
    private ImageView line3;
    private ImageView line4;
    private ImageView line5;
    private ArrayList<View> lineViews;
    AtomicBoolean running;
    private RelativeLayout speedLayout;
    AnimatorSet speedAnimator;
    TextView statusText;
    private int contentWidth;
    private int contentHeight;
    Runnable tickTask;
    private AtomicInteger tickCounter;
    private final int slotZero;
    private final int slotOne;
    private final int slotTwo;
    private final int slotThree;
    private final int slotFour;
    int tickPercent;
    Context context2;

    public BoostView(Context context) {
        super(context);
        tickCounter = new AtomicInteger(0);
        running = new AtomicBoolean(false);
        slotZero = 0;
        slotOne = 1;
        slotTwo = 2;
        slotThree = 3;
        slotFour = 4;
        tickPercent = 0;
        // Each tick animates the next speed line in turn
        tickTask = new Runnable() {
            public void run() {
                TaskScheduler.runOnUiThread(new Runnable() {
                    public void run() {
                        if (!running.get()) {
                            return;
                        }
                        final int index = BoostView.this.tickCounter.getAndAdd(1) % BoostView.this.lineViews.size();
                        final View view = (View) lineViews.get(index);
                        view.setVisibility(View.VISIBLE);
                        try {
                            final LineAnimator lineAnimator = new LineAnimator(view, index);
                            lineAnimator.animatorSet.start();
                            lineAnimator.animatorSet.addListener(new Animator.AnimatorListener() {

                                public void onAnimationCancel(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    lineAnimator.view.setVisibility(View.GONE);
                                }

                                public void onAnimationRepeat(Animator animation) {
                                }

                                public void onAnimationStart(Animator animation) {
                                    lineAnimator.view.setVisibility(View.VISIBLE);
                                }
                            });
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                });
            }
        };

        this.popupType = MagicManager.FeatureCode.M_AB;
        this.context2 = context;
        this.popupType = MagicManager.FeatureCode.M_AB;
    }

    final AnimatorSet animateSpeedIcon(boolean toCenter) {
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        if (speedAnimator != null) {
            speedAnimator.cancel();
        }
        autoSpeedIcon.setVisibility(View.VISIBLE);
        autoSpeedIcon.measure(0, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        if (toCenter) {
            endX = (BoostView.this.contentWidth / 2) - ScreenUtils.dp2Px(context2, 32);
            endY = (BoostView.this.contentHeight / 2) - ScreenUtils.dp2Px(BoostView.this.context2, 32);
            startX = ((BoostView.this.contentWidth / 2) - ScreenUtils.dp2Px(BoostView.this.context2, 32)) - (BoostView.this.contentHeight / 2);
            startY = BoostView.this.contentHeight;
            animatorSet.setDuration(500);
        } else {
            startX = (int) BoostView.this.autoSpeedIcon.getX();
            startY = (int) BoostView.this.autoSpeedIcon.getY();
            endX = ((BoostView.this.contentWidth / 2) + (BoostView.this.contentHeight / 2)) - ScreenUtils.dp2Px(BoostView.this.context2, 32);
            endY = 0 - ScreenUtils.dp2Px(BoostView.this.context2, 32);
            animatorSet.setDuration(300);
        }
        ObjectAnimator translationX = ObjectAnimator.ofFloat(this.autoSpeedIcon, "X", new float[]{ (float) startX, (float) endX});
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this.autoSpeedIcon, "Y", new float[]{ (float) startY, (float) endY});
        animatorSet.play(translationX).with(translationY);
        animatorSet.start();
        return animatorSet;
    }

    public void onClick(View v) {
        if (v.getId() == ViewIds.iv_auto_close) {
            dismiss(HideReason.M_CLOSE);
        }
    }

    protected void onCreate() {
        setContentView(LayoutIds.magic_activity_ab);

        boostMoreLayout = (RelativeLayout) findViewById(RelativeLayout.class, ViewIds.layout_boost_more);
        findViewById(ViewIds.iv_auto_close).setOnClickListener(this);
        autoSpeedIcon = findViewById(ImageView.class, ViewIds.iv_auto_speed);
        autoEndSpeedIcon = findViewById(ImageView.class, ViewIds.iv_auto_end_speed);
        speedLayout = findViewById(RelativeLayout.class, ViewIds.rl_speed);
        line1 = findViewById(ImageView.class, ViewIds.iv_line1);
        line2 = findViewById(ImageView.class, ViewIds.iv_line2);
        line3 = findViewById(ImageView.class, ViewIds.iv_line3);
        line4 = findViewById(ImageView.class, ViewIds.iv_line4);
        line5 = findViewById(ImageView.class, ViewIds.iv_line5);

        statusText =  findViewById(TextView.class, ViewIds.textView2);
        int autoCloseDelay = MagicManager.getInstance().getServerConfig(popupType).closeShowDelay;
        int autoCloseChance = MagicManager.getInstance().getServerConfig(popupType).closeHidePercent;
        if (Math.random() * 100 < autoCloseChance) {
            findViewById(ViewIds.iv_auto_close).setVisibility(View.GONE);
            TaskScheduler.scheduleTaskOnUiThread(autoCloseDelay, new Runnable() {
                @Override
                public void run() {
                    findViewById(ViewIds.iv_auto_close).setVisibility(View.VISIBLE);
                }
            });
        }

        lineViews = new ArrayList();
        lineViews.add(line5);
        lineViews.add(line1);
        lineViews.add(line2);
        lineViews.add(line3);
        lineViews.add(line4);
        running.set(true);
        TaskScheduler.scheduleTaskAtFixedRateIncludingTaskRunningTime(0, 1000, tickTask);
        new CountDownTimer(6000, 60) {
            @SuppressLint({"StringFormatMatches", "SetTextI18n"})
            public void onFinish() {
                tickPercent = 0;
                Random r = new Random();
                int randomCount2 = r.nextInt(20)+ 10;
                statusText.setText(String.format(context2.getResources().getString(StringIds.boost_result), randomCount2 ) + "%");
            }

            public void onTick(long j) {
                TaskScheduler.runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    public void run() {
                        tickPercent++;
                        statusText.setText(context2.getResources().getString(StringIds.free_memory) + " " + tickPercent + "%");
                    }
                });
            }
        }.start();

        TaskScheduler.scheduleTaskOnUiThread(6000, new Runnable() {
            public void run() {
                AnimatorSet upAnimatorset = new AnimatorSet();
                ObjectAnimator translationX = ObjectAnimator.ofFloat(autoSpeedIcon, "translationX", new float[]{autoSpeedIcon.getX(), autoSpeedIcon.getX() - 50});
                ObjectAnimator translationY = ObjectAnimator.ofFloat(autoSpeedIcon, "translationY", new float[]{autoSpeedIcon.getY(), autoSpeedIcon.getY() + 50});
                upAnimatorset.setDuration(600);
                upAnimatorset.play(translationX).with(translationY);
                upAnimatorset.start();
                upAnimatorset.addListener(new Animator.AnimatorListener() {
                    public void onAnimationCancel(Animator animation) {
                    }

                    public void onAnimationEnd(Animator animation) {
                        AnimatorSet downAnimator = animateSpeedIcon(false);
                        downAnimator.addListener(new Animator.AnimatorListener() {
                            public void onAnimationCancel(Animator animation) {
                            }

                            public void onAnimationEnd(Animator animation) {
                                autoSpeedIcon.setVisibility(View.GONE);
                                autoEndSpeedIcon.setVisibility(View.VISIBLE);
                                ObjectAnimator.ofFloat(autoEndSpeedIcon, View.ROTATION_Y, new float[]{0, 360}).setDuration(1000).start();
                                running.set(false);
                                TaskScheduler.removeScheduledTask(tickTask);
                            }

                            public void onAnimationRepeat(Animator animation) {
                            }

                            public void onAnimationStart(Animator animation) {
                            }
                        });
                    }

                    public void onAnimationRepeat(Animator animation) {
                    }

                    public void onAnimationStart(Animator animation) {
                    }
                });
            }
        });

        boostMoreLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                findViewById(LinearLayout.class, ViewIds.layout_menu_boost_disable).setVisibility(View.VISIBLE);
            }
        });

        findViewById(ViewIds.layout_menu_boost_disable).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PrefsUtils.getBoolean(context2,"A_BS", true)) {
                    PrefsUtils.setBoolean(BoostView.this.context2,"A_BS", false);
                    findViewById(TextView.class, ViewIds.tv_menu_quick_charging_disable).setText(context2.getResources().getString(StringIds.enable));
                    MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(popupType, false);
                    PrefsUtils.setLong(BoostView.this.context2,"LCBS_TIME", System.currentTimeMillis());
                } else {
                    findViewById(TextView.class,ViewIds.tv_menu_quick_charging_disable).setText(context2.getResources().getString(StringIds.disable));
                    MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(popupType, true);
                    PrefsUtils.setBoolean(context2,"A_BS", true);
                }
                findViewById(ViewIds.layout_menu_boost_disable).setVisibility(View.GONE);
            }
        });
        findViewById(ViewIds.ll_auto_boost).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if ( findViewById(ViewIds.layout_menu_boost_disable).getVisibility() == View.VISIBLE){
                    findViewById(ViewIds.layout_menu_boost_disable).setVisibility(View.GONE);
                }
            }
        });
        contentWidth = getResources().getDisplayMetrics().widthPixels - ScreenUtils.dp2Px(context2, 32);
        contentHeight = ScreenUtils.dp2Px(context2, 204);
        Log.i("mmm", this.contentWidth + "..." + this.contentHeight);
        AnimatorSet animatorSet = animateSpeedIcon(true);
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                float beginX = BoostView.this.autoSpeedIcon.getX();
                float beginY = BoostView.this.autoSpeedIcon.getY();
                BoostView.this.speedAnimator = new AnimatorSet();
                BoostView.this.speedAnimator.setDuration(300);
                ObjectAnimator translationX = ObjectAnimator.ofFloat(BoostView.this.autoSpeedIcon, "translationX", new float[]{
                        beginX,
                        beginX - 10,
                        beginX,
                        beginX + 10,
                        beginX + 5});
                translationX.setRepeatCount(-1);
                ObjectAnimator translationY = ObjectAnimator.ofFloat(BoostView.this.autoSpeedIcon, "translationY", new float[]{
                        beginY,
                        beginY - 10,
                        beginY,
                        beginY + 10,
                        beginY + 5});
                translationY.setRepeatCount(-1);
                BoostView.this.speedAnimator.play(translationX).with(translationY);
                BoostView.this.speedAnimator.start();
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {

            }
        });

        PrefsUtils.setLong(context2, "TIM_LTSSUHP", System.currentTimeMillis());
        PrefsUtils.setLong(context2, "TIM_LTAB", System.currentTimeMillis());
        int count = PrefsUtils.getInt(context2, "ABP_NUMBER", 0);
        PrefsUtils.setInt(context2, "ABP_NUMBER", count + 1);

        }

    protected boolean shouldFullScreen() {
        return false;
    }



    // Moves one speed line diagonally across the panel
    final class LineAnimator {
        AnimatorSet animatorSet;
        private int endX;
        private int startY;
        private int endY;
        private int startX;
        View view;
        private int index;
        private long duration = 1000;

        private LineAnimator(View view, int index) {
            this.view = view;
            this.index = index;
            switch (this.index) {
                case 0:
                    this.startX = (BoostView.this.contentWidth / 6) * 5;
                    this.startY = 0;
                    this.endX = -this.view.getMeasuredWidth();
                    this.endY = (this.startX + this.startY) + this.view.getMeasuredWidth();
                    break;
                case 1:
                    this.startX = (BoostView.this.contentWidth * 3) / 7;
                    this.startY = 0;
                    this.endX = -this.view.getMeasuredWidth();
                    this.endY = (this.startX + this.startY) + this.view.getMeasuredWidth();
                    break;
                case 2:
                    this.startX = (BoostView.this.contentWidth * 2) / 7;
                    this.startY = 0;
                    this.endX = -this.view.getMeasuredWidth();
                    this.endY = (this.startX + this.startY) + this.view.getMeasuredWidth();
                    this.duration = 900;
                    break;
                case 3:
                    this.duration = 1200;
                    this.startX = (BoostView.this.contentWidth * 6) / 7;
                    this.startY = 0;
                    this.endX = -this.view.getMeasuredWidth();
                    this.endY = (this.startX + this.startY) + this.view.getMeasuredWidth();
                    break;
                case 4:
                    this.startX = (BoostView.this.contentWidth * 8) / 7;
                    this.startY = 0;
                    this.endX = -this.view.getMeasuredWidth();
                    this.endY = (this.startX + this.startY) + this.view.getMeasuredWidth();
                    this.duration = 1500;
                    break;
            }
            this.animatorSet = new AnimatorSet();
            this.animatorSet.setDuration(this.duration);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(this.view, "translationX", new float[]{(float)this.startX, (float) this.endX});
            ObjectAnimator translationY = ObjectAnimator.ofFloat(this.view, "translationY", new float[]{(float) this.startY, (float) this.endY});
            this.animatorSet.play(translationX).with(translationY);
        }
    }
}
