package com.fentedex.batterypro2018.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that counts up from 0 to a number, then tells its listener. */
public class RiseNumberTextView extends TextView {

    public interface OnEndListener {
        void onEndFinish();
    }

    private int number;
    private long duration = 1000;
    private OnEndListener onEndListener;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView withNumber(int number) {
        this.number = number;
        return this;
    }

    /**
     * Applies only to later start() calls.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnEnd(OnEndListener listener) {
        this.onEndListener = listener;
    }

    /**
     * Each call builds a new animator from 0; nothing here stops one started earlier, so two calls
     * both write the text and both notify.
     */
    public void start() {
        // ofInt interpolates either way, so a negative number counts down and 0 shows a steady
        // "0".
        ValueAnimator animator = ValueAnimator.ofInt(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        // The listener is read when the count ends, so one set after start() is still called.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEndListener != null) {
                    onEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
