package com.fentedex.batterypro2018.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery-shaped progress bar. While charging, a lighter band sweeps over the filled part. An
 * optional skin replaces the drawn shape: a background bitmap and a progress bitmap that is
 * clipped to the level.
 */
public class BatteryChargeProgressBar extends View {

    private static final long SWEEP_MS = 1500;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap skinBg;
    private Bitmap skinProgress;
    private int progress;
    private boolean started;
    private long startTime;

    public BatteryChargeProgressBar(Context context) {
        this(context, null);
    }

    public BatteryChargeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
        fillPaint.setColor(Color.rgb(76, 175, 80));
        sweepPaint.setColor(Color.argb(110, 255, 255, 255));
    }

    /** Both null restores the default look. */
    public void setSkin(Bitmap bg, Bitmap progressBitmap) {
        skinBg = bg;
        skinProgress = progressBitmap;
        invalidate();
    }

    public void setProgress(int value) {
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void startCharging() {
        started = true;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stopCharging() {
        started = false;
        invalidate();
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Nothing to draw before layout.
        if (w == 0 || h == 0) {
            return;
        }
        // Right edge of the fill: 60 on a 300 px wide view gives 180.
        float fillRight = w * progress / 100f;
        // The skin is used only when both bitmaps are set.
        if (skinBg != null && skinProgress != null) {
            Rect dst = new Rect(0, 0, w, h);
            canvas.drawBitmap(skinBg, null, dst, null);
            // Both bitmaps scale to the same rectangle, so the clipped progress bitmap lines up
            // with the background. save and restore keep the clip off the sweep band.
            canvas.save();
            canvas.clipRect(0, 0, fillRight, h);
            canvas.drawBitmap(skinProgress, null, dst, null);
            canvas.restore();
        } else {
            // The terminal is the right twentieth of the width, drawn across the middle third of
            // the height.
            float cap = w / 20f;
            canvas.drawRect(new RectF(2, 2, w - cap, h - 2), framePaint);
            canvas.drawRect(w - cap, h / 3f, w, h * 2 / 3f, fillPaint);
            // The fill stops 2 px short of the terminal, so 100 does not run into it.
            canvas.drawRect(4, 4, Math.min(fillRight, w - cap - 2), h - 4, fillPaint);
        }
        if (started && fillRight > 0) {
            // t runs from 0 to 1 once every SWEEP_MS, counted from startCharging.
            float t = ((System.currentTimeMillis() - startTime) % SWEEP_MS) / (float) SWEEP_MS;
            // The band is a quarter of the fill and trails x, cut to 0..fillRight: at t 0.5 with
            // fillRight 180 it covers 45..90.
            float band = fillRight / 4f;
            float x = t * fillRight;
            canvas.drawRect(Math.max(0, x - band), 4, Math.min(fillRight, x), h - 4, sweepPaint);
            // About 25 redraws a second while charging. Once charging stops or progress is 0, no
            // further frame is scheduled.
            postInvalidateDelayed(40);
        }
    }
}
