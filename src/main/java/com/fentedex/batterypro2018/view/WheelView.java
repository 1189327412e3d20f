package com.fentedex.batterypro2018.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.NumericWheelAdapter;
import unnamed.OnWheelScrollListener;

/**
 * A vertical wheel picker: drag up or down to move between the adapter's items. The current
 * item is drawn in the middle with its neighbours above and below.
 */
public class WheelView extends View {
    /**
     * Odd, so offsets -1, 0 and 1 put the current item in the middle.
     */
    private static final int VISIBLE_ITEMS = 3;
    private NumericWheelAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    private float lastY;
    private float dragged;
    private final List<OnWheelScrollListener> scrollListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        // currentItem is not re-checked against the new adapter's count.
        this.adapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        // Takes effect on the next setCurrentItem or draw; it does not redraw by itself.
        this.cyclic = cyclic;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With no adapter or no items, the call is ignored and currentItem is left unchanged.
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // A double modulo wraps negatives too. With count 10, -1 becomes 9 and 12 becomes 2.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
        invalidate();
    }

    private float itemHeight() {
        // Each row is twice the text size, so the default 20sp text gives 40sp rows and a 3-row
        // height of 120sp.
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        // Adjusting the baseline by the mean of ascent and descent centres the glyphs vertically,
        // rather than sitting them on the midline.
        float centerY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, centerY + offset * itemHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                for (OnWheelScrollListener l : scrollListeners) {
                    l.onScrollingStarted(this);
                }
                // Claiming ACTION_DOWN is what makes the later MOVE and UP events arrive.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive drag and moves to higher indexes.
                dragged += lastY - event.getY();
                lastY = event.getY();
                // The cast truncates toward zero, and the remainder carries over so slow drags
                // still add up. With 40px rows, 95 gives 2 steps and leaves 15; -50 gives -1 and
                // leaves -10.
                int steps = (int) (dragged / itemHeight());
                if (steps != 0) {
                    dragged -= steps * itemHeight();
                    setCurrentItem(currentItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Listeners hear only the start and end of a drag, not each item change.
                for (OnWheelScrollListener l : scrollListeners) {
                    l.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
