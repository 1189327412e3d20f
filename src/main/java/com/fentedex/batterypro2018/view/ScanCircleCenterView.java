package com.fentedex.batterypro2018.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The disc in the middle of the scan circle: it grows to full size, then fades out, telling its
 * listener at each end.
 */
public class ScanCircleCenterView extends View {

    public interface CircleChangeListener {
        void onCircleIsFull();

        void onFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction;
    private CircleChangeListener listener;

    public ScanCircleCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Semi-transparent white: alpha 0x33 is about 20%.
        paint.setColor(0x33ffffff);
    }

    public void setCircleChangeListener(CircleChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Grows 0 to 1 over 400 ms, then fades the whole view over 300 ms. onCircleIsFull fires
     * between the two stages and onFinish after the fade.
     */
    public void startChange() {
        ValueAnimator grow = ValueAnimator.ofFloat(0f, 1f).setDuration(400);
        grow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        grow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onCircleIsFull();
                }
                // withEndAction runs only when the fade ends normally, so a cancelled fade never
                // calls onFinish.
                animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
            }
        });
        grow.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, scaled by progress. For example, a 200×300 view at fraction 0.5
        // has radius 50.
        float radius = Math.min(getWidth(), getHeight()) / 2f * fraction;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
