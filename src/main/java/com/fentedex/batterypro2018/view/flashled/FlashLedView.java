package com.fentedex.batterypro2018.view.flashled;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * LED lights around the edge of the screen that flash in turn. The three flash types (show ids
 * 8, 9 and 10) differ in colours.
 */
public class FlashLedView extends View {

    /**
     * 8 per side gives 32 LEDs, running clockwise: top left to right, right side downward, bottom
     * right to left, left side upward.
     */
    private static final int LEDS_PER_SIDE = 8;
    private static final long STEP_MS = 150;
    /**
     * Row order must match flashType - 8.
     */
    private static final int[][] COLORS = {
            {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA},
            {Color.rgb(255, 215, 0), Color.WHITE},
            {Color.rgb(0, 200, 255), Color.rgb(160, 80, 255), Color.rgb(255, 80, 160)},
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int flashType = 8;
    private boolean animating;
    private long startTime;

    public FlashLedView(Context context) {
        this(context, null);
    }

    public FlashLedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlashType(int type) {
        flashType = type;
        invalidate();
    }

    public int getFlashType() {
        return flashType;
    }

    public void startAnim() {
        animating = true;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stopAnim() {
        animating = false;
        invalidate();
    }

    public boolean getAnimState() {
        return animating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stopped view draws nothing at all.
        if (!animating || getWidth() == 0) {
            return;
        }
        // Types 8, 9 and 10 pick rows 0, 1 and 2. Any other value clamps to the nearest end, so 0
        // gives row 0 and 15 gives row 2.
        int[] colors = COLORS[Math.max(0, Math.min(2, flashType - 8))];
        int step = (int) ((System.currentTimeMillis() - startTime) / STEP_MS);
        float w = getWidth(), h = getHeight();
        // LEDs are one-fortieth of the shorter side, centred r in from the edge so each circle
        // stays inside the view.
        float r = Math.min(w, h) / 40f;
        for (int i = 0; i < LEDS_PER_SIDE * 4; i++) {
            int side = i / LEDS_PER_SIDE;
            // The +0.5 centres each LED in its eighth of the side. On an 800px top edge, LED 0
            // sits at x = 50.
            float f = (i % LEDS_PER_SIDE + 0.5f) / LEDS_PER_SIDE;
            float x = side == 0 ? f * w : side == 1 ? w - r : side == 2 ? (1 - f) * w : r;
            float y = side == 0 ? r : side == 1 ? f * h : side == 2 ? h - r : (1 - f) * h;
            // Adding step moves every colour one LED along every 150 ms.
            paint.setColor(colors[(i + step) % colors.length]);
            // setColor resets alpha to the colour's own value, so alpha must be set afterwards.
            // Neighbours alternate bright and dim, swapping each step.
            paint.setAlpha((i + step) % 2 == 0 ? 255 : 80);
            canvas.drawCircle(x, y, r, paint);
        }
        // The loop runs only as long as onDraw keeps being reached while animating.
        postInvalidateDelayed(STEP_MS);
    }
}
