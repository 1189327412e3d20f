package com.fentedex.batterypro2018.view.readheart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Icons of one drawable rise from the bottom and fade out, a new one every few hundred ms, while
 * started.
 */
public class InCallHeartAnimLayout extends RelativeLayout {

    private static final long INTERVAL_MS = 400;
    private static final long RISE_MS = 3000;

    private final Random random = new Random();
    private int drawableRes;
    private boolean animating;

    private final Runnable addOne = new Runnable() {
        @Override
        public void run() {
            // A run already queued when stopAnim is called ends the chain here.
            if (!animating) {
                return;
            }
            addHeart();
            postDelayed(this, INTERVAL_MS);
        }
    };

    public InCallHeartAnimLayout(Context context) {
        this(context, null);
    }

    public InCallHeartAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimView(int resId) {
        drawableRes = resId;
    }

    public void startAnim() {
        // Without this guard, a second chain would double the spawn rate.
        if (animating) {
            return;
        }
        animating = true;
        post(addOne);
    }

    public void stopAnim() {
        animating = false;
        // Removes the queued spawn, then clears every icon on screen at once.
        removeCallbacks(addOne);
        removeAllViews();
    }

    public boolean isAnimating() {
        return animating;
    }

    private void addHeart() {
        // 0 means no drawable has been set, so nothing is spawned.
        if (drawableRes == 0) {
            return;
        }
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(drawableRes);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, lp);
        // Random.nextInt needs a positive bound, so a layout not yet sized uses 1.
        int w = Math.max(1, getWidth());
        // Starting x is within the left 80% of the width.
        heart.setTranslationX(random.nextInt(w) * 0.8f);
        AnimatorSet set = new AnimatorSet();
        // Each icon rises the full height, read at spawn time, while fading. With 3000 ms rises
        // every 400 ms, about 7 or 8 are on screen at once.
        set.playTogether(ObjectAnimator.ofFloat(heart, "translationY", 0, -getHeight()),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
        set.setDuration(RISE_MS);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each finished icon removes itself, so views do not pile up.
                removeView(heart);
            }
        });
        set.start();
    }
}
