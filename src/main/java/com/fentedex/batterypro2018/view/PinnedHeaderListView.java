package com.fentedex.batterypro2018.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header row of the topmost visible section drawn at its top. The
 * next header pushes it up as it arrives.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter extends ListAdapter {
        /** position of the header row of the section holding position */
        int getHeaderPosition(int position);

        boolean isHeader(int position);
    }

    private View pinned;
    private int pinnedPosition = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows first, so the pinned header paints over them.
        super.dispatchDraw(canvas);
        if (!(getAdapter() instanceof PinnedHeaderAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) getAdapter();
        int first = getFirstVisiblePosition();
        // Guards against a first position past the data.
        if (first >= adapter.getCount()) {
            return;
        }
        int headerPos = adapter.getHeaderPosition(first);
        // A header row that is first and fully visible already shows itself.
        if (headerPos == first && getChildAt(0).getTop() >= 0) {
            return;
        }
        // Built once per section and reused until the section changes. The null convertView keeps
        // a recycled row from being taken. Width is fixed and height is free.
        if (headerPos != pinnedPosition || pinned == null) {
            pinned = adapter.getView(headerPos, null, this);
            pinned.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinned.layout(0, 0, getWidth(), pinned.getMeasuredHeight());
            pinnedPosition = headerPos;
        }
        int offset = 0;
        if (getChildCount() > 1 && first + 1 < adapter.getCount() && adapter.isHeader(first + 1)) {
            // The next header pushes the pinned one up: a next top of 30 with a pinned height of
            // 48 gives -18. The offset is never positive.
            offset = Math.min(0, getChildAt(1).getTop() - pinned.getHeight());
        }
        canvas.save();
        canvas.translate(0, offset);
        pinned.draw(canvas);
        canvas.restore();
    }
}
