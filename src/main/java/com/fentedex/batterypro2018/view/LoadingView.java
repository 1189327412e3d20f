package com.fentedex.batterypro2018.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A spinning arc shown while the junk list reloads. */
public class LoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Turns the whole view about its pivot. The arc itself is static.
     */
    private final ObjectAnimator spin = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.WHITE);
        spin.setDuration(1000);
        spin.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts again on every attach. One turn per 1000 ms, repeating until stopAnimation.
        spin.start();
    }

    public void stopAnimation() {
        spin.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 4 px inset holds the 6 px stroke inside the view. The 90-degree gap makes the
        // turning visible.
        canvas.drawArc(4, 4, getWidth() - 4, getHeight() - 4, 0, 270, false, paint);
    }
}
