package com.fentedex.batterypro2018.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over sections, their rows and the rows' children, whose current section header stays
 * pinned at the top while the list scrolls. Clicks are reported as (section, position, child).
 */
public class SubPinnedHeaderListView extends ListView {

    public interface OnSectionItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

        void onSubItemClick(AdapterView<?> parent, View view, int section, int position, int childPosition, long id);

        void onSectionClick(AdapterView<?> parent, View view, int section, long id);
    }

    public interface OnSubViewClickListener {
        void onSubViewClicked(View view, SectionedAdapter adapter, int section);
    }

    /** Flattens sections → rows → children into list positions. */
    public static abstract class SectionedAdapter extends BaseAdapter {

        public abstract int getSectionCount();

        public abstract int getCountForSection(int section);

        public abstract int getChildCountForItem(int section, int position);

        public abstract Object getItem(int section, int position, int childPosition);

        public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

        public abstract View getChildView(int section, int position, int childPosition, View convertView, ViewGroup parent);

        /** {section, position, child} of a list position; -1 marks the header or the row itself. */
        public int[] locate(int flat) {
            for (int s = 0; s < getSectionCount(); s++) {
                if (flat == 0) {
                    return new int[]{s, -1, -1};
                }
                flat--;
                for (int p = 0; p < getCountForSection(s); p++) {
                    if (flat == 0) {
                        return new int[]{s, p, -1};
                    }
                    flat--;
                    int children = getChildCountForItem(s, p);
                    if (flat < children) {
                        return new int[]{s, p, flat};
                    }
                    flat -= children;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            int count = 0;
            for (int s = 0; s < getSectionCount(); s++) {
                count++;
                for (int p = 0; p < getCountForSection(s); p++) {
                    count += 1 + getChildCountForItem(s, p);
                }
            }
            return count;
        }

        @Override
        public Object getItem(int flat) {
            int[] at = locate(flat);
            return at == null ? null : getItem(at[0], at[1], at[2]);
        }

        @Override
        public long getItemId(int flat) {
            // The flat position is the id, so ids shift whenever sections, rows or children
            // change.
            return flat;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int flat) {
            int[] at = locate(flat);
            return at[1] == -1 ? 0 : (at[2] == -1 ? 1 : 2);
        }

        @Override
        public View getView(int flat, View convertView, ViewGroup parent) {
            int[] at = locate(flat);
            if (at[1] == -1) {
                return getSectionHeaderView(at[0], convertView, parent);
            }
            if (at[2] == -1) {
                return getItemView(at[0], at[1], convertView, parent);
            }
            return getChildView(at[0], at[1], at[2], convertView, parent);
        }
    }

    private SectionedAdapter sectionedAdapter;
    private View pinnedHeader;
    private int pinnedSection = -1;

    public SubPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter turns off pinning and section click mapping.
        sectionedAdapter = adapter instanceof SectionedAdapter ? (SectionedAdapter) adapter : null;
        // Dropping the old header forces it to be rebuilt from the new adapter on the next draw.
        pinnedHeader = null;
        super.setAdapter(adapter);
    }

    public void setOnItemClickListener(final OnSectionItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include views added with addHeaderView, so those are
                // subtracted before mapping. Positions that map to nothing are ignored.
                int[] at = sectionedAdapter == null ? null : sectionedAdapter.locate(position - getHeaderViewsCount());
                if (at == null) {
                    return;
                }
                if (at[1] == -1) {
                    listener.onSectionClick(parent, view, at[0], id);
                } else if (at[2] == -1) {
                    listener.onItemClick(parent, view, at[0], at[1], id);
                } else {
                    listener.onSubItemClick(parent, view, at[0], at[1], at[2], id);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the pinned header is painted over them.
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (sectionedAdapter == null || first < 0 || getChildCount() == 0) {
            return;
        }
        int[] at = sectionedAdapter.locate(first);
        if (at == null) {
            return;
        }
        // The header view is rebuilt only when the top section changes, reusing the old one as
        // convertView.
        if (pinnedHeader == null || pinnedSection != at[0]) {
            pinnedHeader = sectionedAdapter.getSectionHeaderView(at[0], pinnedHeader, this);
            pinnedSection = at[0];
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The header is drawn by hand and never attached, so it must be measured and laid out here
        // on every draw.
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
        // The next section's header pushes the pinned one up as it arrives.
        int offset = 0;
        int[] next = sectionedAdapter.locate(first + 1);
        if (next != null && next[1] == -1 && getChildCount() > 1) {
            // min(0, …) only ever moves the header up. For example, with header height 40 and the
            // next header's top at 25, the offset is -15.
            offset = Math.min(0, getChildAt(1).getTop() - pinnedHeader.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
