package com.fentedex.batterypro2018.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring: a background circle, a background arc track and a progress arc for 0..100.
 */
public class ArcRoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private int progressColor = 0xff00c37c;
    private int bgCircleColor = 0x33ffffff;
    private int bgColor = 0;

    public ArcRoundView(Context context) {
        this(context, null);
    }

    public ArcRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        // Clamped so the sweep stays within one full turn.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * post runs setProgress on the UI thread, so this may be called from another thread.
     */
    public void setProgressByPost(final float progress) {
        post(new Runnable() {
            @Override
            public void run() {
                setProgress(progress);
            }
        });
    }

    public float getProgress() {
        return progress;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setBgCircleColor(int color) {
        bgCircleColor = color;
        invalidate();
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twentieth of the smaller side, at least 4 px: 200 px gives 10. The oval
        // is inset by the whole stroke so the stroked edge stays inside the view.
        float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 20f);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Colour 0 means no filled background.
        if (bgColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
            canvas.drawOval(oval, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(bgCircleColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor);
        // Starts at 12 o'clock (-90) and runs clockwise: 25 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
    }
}
