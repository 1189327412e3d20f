/*
 * Plays a timed memory-boost animation and then opens the result screen. A scan light sweeps down
 * and up the screen until a delayed task sets the scanComplete flag. The next time the upward
 * sweep ends, the scan view is swapped for the clean view, where four lines and a rocket move.
 * Five seconds later the clean view shrinks away, and the activity finishes and opens
 * MemoryBoostResultActivity. Two timestamps are written to shared preferences when the screen is
 * created.
 */
package com.fentedex.batterypro2018.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.fentedex.batterypro2018.R;

import unnamed.SharedPrefsUtils;

public class MemoryBoostActivityForAndroidO extends BaseActivity {

    /**
     * Four line views that each get their own endlessly repeating downward slide in the clean
     * stage.
     */
    View        line0View;
    View        line1View;
    View        line2View;
    View        line3View;
    TranslateAnimation downAnimation;
    View scanStateView;
    View        cleanStateView;
    View        scanLightView;
    View        rocketView;
    TranslateAnimation upAnimation;
    /**
     * Written only by the delayed runnable in onCreate and read only when the upward sweep ends,
     * so the scan stops at a sweep boundary rather than at the moment it is set.
     */
    boolean scanComplete    = false;

    /**
     * Left empty so the system back key is ignored, and the on-screen back view also calls this,
     * so neither can leave the animation.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_boost_for_android_o);
        line0View = findViewById(R.id.v_line0);
        line1View = findViewById(R.id.v_line1);
        line2View = findViewById(R.id.v_line2);
        line3View = findViewById(R.id.v_line3);
        findViewById(R.id.back_pre).setOnClickListener(v -> onBackPressed());
        scanStateView = findViewById(R.id.rl_scan_state);
        cleanStateView = findViewById(R.id.rl_clean_state);
        scanLightView = ((ImageView) findViewById(R.id.img_scan_light));
        scanLightView.setVisibility(View.VISIBLE);
        // Offsets are fractions of the parent's height, so the light travels from 17% above the
        // top of the parent to its bottom edge in one second.
        downAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -0.17f,
                Animation.RELATIVE_TO_PARENT, 1.0f);
        downAnimation.setDuration(1000);
        downAnimation.setInterpolator(new LinearInterpolator());
        upAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, -0.17f);
        upAnimation.setDuration(1000);
        upAnimation.setInterpolator(new LinearInterpolator());
        // The down sweep always hands off to the up sweep, and only the up sweep's end decides
        // whether to loop again.
        downAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {

            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                // Skips restarting once the activity is finishing; any exception while restarting
                // is swallowed.
                if (!isFinishing()) {
                    try {
                        scanLightView.setVisibility(View.VISIBLE);
                        if (downAnimation != null) {
                            scanLightView.startAnimation(upAnimation);
                        }
                    } catch (Exception ignored) {

                    }
                }
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {

            }
        });
        upAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {

            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                // The scan light keeps bouncing until the scan is marked complete, then the clean stage starts
                if (scanComplete || isFinishing()) {
                    scanStateView.setVisibility(View.GONE);
                    cleanStateView.setVisibility(View.VISIBLE);
                    // Each line moves down five times its own height. Durations of 600, 700, 400
                    // and 800 ms, repeated without end, keep the four lines out of step with each
                    // other.
                    Animation ani0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF,0.0f,
                            Animation.RELATIVE_TO_SELF, 5.0f);
                    ani0.setDuration(600);
                    Animation ani1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF,0.0f,
                            Animation.RELATIVE_TO_SELF, 5.0f);
                    ani1.setDuration(700);
                    Animation ani2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF,0.0f,
                            Animation.RELATIVE_TO_SELF, 5.0f);
                    ani2.setDuration(400);
                    Animation ani3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF,0.0f,
                            Animation.RELATIVE_TO_SELF, 5.0f);
                    ani3.setDuration(800);
                    ani0.setRepeatCount(-1);
                    ani1.setRepeatCount(-1);
                    ani2.setRepeatCount(-1);
                    ani3.setRepeatCount(-1);
                    ani0.setInterpolator(new LinearInterpolator());
                    ani1.setInterpolator(new LinearInterpolator());
                    ani2.setInterpolator(new LinearInterpolator());
                    ani3.setInterpolator(new LinearInterpolator());
                    line0View.startAnimation(ani0);
                    line1View.startAnimation(ani1);
                    line2View.startAnimation(ani2);
                    line3View.startAnimation(ani3);

                    rocketView = findViewById(R.id.rocket);
                    // The rocket rises by 80% of its own height over six seconds, and fill-after
                    // holds it at the top rather than letting it snap back.
                    TranslateAnimation rocketAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -0.8f);
                    rocketAnimation.setInterpolator(new LinearInterpolator());
                    rocketAnimation.setDuration(6000);
                    rocketAnimation.setFillAfter(true);
                    rocketView.startAnimation(rocketAnimation);

                    // A no-argument Handler posts to the looper of the current thread, here the
                    // main thread running this listener. The clean view therefore shrinks about 5
                    // s into the clean stage, roughly 9 s after launch.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Scales the clean view from full size to nothing around its centre
                            // point over one second, and fill-after keeps it invisible.
                            ScaleAnimation sa = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            sa.setDuration(1000);
                            sa.setFillAfter(true);
                            sa.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Finishing first removes this screen from the back stack.
                                    // CLEAR_TOP then reuses any existing result activity instance
                                    // instead of stacking another one, and the "from" extra passes
                                    // "androidO" to it.
                                    finish();
                                    startActivity(new Intent(MemoryBoostActivityForAndroidO.this, MemoryBoostResultActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("from","androidO"));
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            cleanStateView.startAnimation(sa);
                        }
                    }, 5000);
                } else {
                    // Sends the light back down for another cycle.
                    try {
                        scanLightView.setVisibility(View.VISIBLE);
                        if (downAnimation != null) {
                            scanLightView.startAnimation(downAnimation);
                        }
                    } catch (Exception ignored) {
                    }

                }
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {

            }
        });
        // Starting the down sweep starts the whole chain, since every later animation is launched
        // from a listener.
        scanLightView.startAnimation(downAnimation);
        // Sets the flag after 3.5 s.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MemoryBoostActivityForAndroidO.this.scanComplete = true;
            }
        }, 3500);

        // commit writes both keys synchronously on the main thread. The two separate clock reads
        // may differ by a millisecond.
        SharedPrefsUtils.getLocalStatShared(this).edit().putLong("memory_boost_quit_result_time", System.currentTimeMillis()).commit();
        SharedPrefsUtils.getLocalStatShared(this).edit().putLong("action_memory_boost_time", System.currentTimeMillis()).commit();
    }
}
