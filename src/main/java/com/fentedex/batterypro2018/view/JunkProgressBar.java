package com.fentedex.batterypro2018.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The RAM bar of the memory boost screen: the used share of RAM in the gradient colour, with a
 * thin strip along the bottom for the scan's progress.
 */
public class JunkProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int totalProgress;
    private int progress;
    private int color = Color.rgb(60, 130, 220);

    public JunkProgressBar(Context context) {
        super(context);
    }

    public JunkProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalProgress(int percent) {
        // Neither value is clamped. Both widths are w * value / 100.
        totalProgress = percent;
        invalidate();
    }

    public void setProgress(int percent) {
        progress = percent;
        invalidate();
    }

    public void setProgressColor(int[] rgb) {
        // The first three entries are red, green and blue.
        color = Color.rgb(rgb[0], rgb[1], rgb[2]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(color);
        // The used share over grey. Then the scan strip, the bottom fifth of the height (10 px on
        // a 50 px view).
        canvas.drawRect(0, 0, w * totalProgress / 100f, h, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, h - h / 5f, w * progress / 100f, h, paint);
    }
}
