package com.fentedex.batterypro2018.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dot of a charging stage. While started it pulses; stopped it is a dim dot.
 */
public class TwinkleRoundView extends View {

    private static final long PERIOD_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public TwinkleRoundView(Context context) {
        this(context, null);
    }

    public TwinkleRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        running = true;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Pulses at full view size: the radius is half the shorter side.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        // A zero-size view draws nothing and schedules no frames, so the pulse waits for another
        // invalidate.
        if (r <= 0) {
            return;
        }
        int alpha = 90;
        if (running) {
            float t = ((System.currentTimeMillis() - startTime) % PERIOD_MS) / (float) PERIOD_MS;
            // A triangle wave over 1000 ms: alpha rises from 90 to 255 at 500 ms, then falls back.
            // At t = 0.25, alpha is 90 + 82 = 172.
            alpha = 90 + (int) (165 * (t < 0.5f ? t * 2 : (1 - t) * 2));
            // Roughly 20 frames per second. After stop(), the next draw posts nothing, which ends
            // the loop.
            postInvalidateDelayed(50);
        }
        paint.setAlpha(alpha);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
