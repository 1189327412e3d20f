package com.fentedex.batterypro2018.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring with a bright arc that turns while the saver scans.
 */
public class ScanCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ObjectAnimator animator;

    public ScanCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void startAnima() {
        // Built once and reused; start() on this animator restarts the turn from 0°.
        if (animator == null) {
            // This rotates the whole view, not just the arc. The full ring is symmetric, so only
            // the bright arc appears to turn.
            animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            animator.setDuration(1500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.start();
    }

    public void stopAnima() {
        if (animator != null) {
            // Cancel leaves the rotation at its current angle.
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the full stroke width keeps the stroke, which straddles the path, inside
        // the view bounds.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0x33ffffff);
        canvas.drawOval(bounds, paint);
        paint.setColor(Color.WHITE);
        // -90 starts the arc at 12 o'clock; a 90 sweep covers a quarter turn clockwise.
        canvas.drawArc(bounds, -90, 90, false, paint);
    }
}
