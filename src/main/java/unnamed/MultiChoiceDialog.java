/*
 * Shows a list of items, each with an optional summary line, in a dialog where tapping a row
 * toggles its check mark. The constructor copies the arrays into lists and builds one Boolean per
 * item from the given indexes. onCreate hands those same list objects to MultiChoiceAdapter, so
 * toggles made through the adapter land in the dialog's checkedStates, and getCheckedIndexes reads
 * them back. The click listener flips the tapped row's state and calls notifyDataSetChanged so the
 * rows redraw. The list view's height is capped at eight rows.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

import java.util.ArrayList;
import java.util.List;

public final class MultiChoiceDialog extends Dialog {
    /**
     * Keeps the references it is given rather than copies, so check and uncheck write straight
     * into the list the dialog later reads in getCheckedIndexes.
     */
    public static final class MultiChoiceAdapter extends BaseAdapter {
        /**
         * Holds one entry per item, at the same index as the item. The constructor always fills it
         * to the item count.
         */
        private List<Boolean> checkedStates;
        private Context context;
        private List<CharSequence> items;

        private List<CharSequence> summaries;

        public MultiChoiceAdapter(Context context, List<CharSequence> items, List<CharSequence> summaries,
                                  List<Boolean> checkedStates) {
            this.context = context;
            this.items = items;
            this.summaries = summaries;
            this.checkedStates = checkedStates;
        }

        /**
         * Sets the position's state to true. A position outside the list's range makes List.set
         * throw instead of growing the list.
         */
        public final void check(int position) {
            checkedStates.set(position, true);
        }

        public final boolean getCheckedStatus(int position) {
            return checkedStates.get(position).booleanValue();
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        /**
         * Rows are addressed only by position: getItem always returns null and getItemId always
         * returns 0. Code that handles clicks must use the position argument, as the dialog's
         * listener does.
         */
        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            CharSequence charSequence1 = null;
            CharSequence itemTitle;
            CharSequence summary;
            boolean checked;

            // Each lookup is bounds-checked, because summaries can be shorter than items. When the
            // dialog gets null summaries, the list is empty and every row's summary is null. For
            // example, with 3 items and no summaries, summary is null for positions 0 to 2 and
            // each summary view is hidden.
            if (items != null && items.size() > position) {
                itemTitle = items.get(position);
            } else {
                itemTitle = null;
            }

            if (summaries != null && summaries.size() > position) {
                summary = summaries.get(position);
            } else {
                summary = charSequence1;
            }

            if (checkedStates != null && checkedStates.size() > position) {
                checked = checkedStates.get(position);
            } else {
                checked = false;
            }

            // A recycled row is reused as is, and only a new one is inflated. Because of that
            // reuse, every field below is set on every call rather than only when a view is
            // created.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.multiple_choicce_layout, null);
            }

            TextView itemTitleView = (TextView) convertView.findViewById(R.id.summary1);
            // A hidden view is made visible again in the other branch, so a recycled row that
            // once hid its title or summary shows it again when it has one.
            if (itemTitle == null) {
                itemTitleView.setVisibility(View.GONE);
            } else {
                itemTitleView.setVisibility(View.VISIBLE);
                itemTitleView.setText(itemTitle);
            }

            TextView summaryView = (TextView) convertView.findViewById(R.id.summary2);
            if (summary == null) {
                summaryView.setVisibility(View.GONE);
            } else {
                summaryView.setVisibility(View.VISIBLE);
                summaryView.setText(summary);
            }

            // The icon is replaced on each call to match the current state, so a recycled row
            // never keeps the previous row's mark.
            final ImageView check = (ImageView) convertView.findViewById(R.id.image_flag);
            if (checked) {
                AppUtils2.setSvg(check, context, R.xml.selected1_icon, 24);

            } else {
                AppUtils2.setSvg(check, context, R.xml.unselected_icon, 24);
            }

            return convertView;
        }

        /**
         * Sets the position's state to false. It has the same range rule as check.
         */
        public final void uncheck(int position) {
            checkedStates.set(position, false);
        }
    }

    private MultiChoiceAdapter adapter;
    private Context context;
    private List<Boolean> checkedStates;
    /**
     * Uses adapter, which is only assigned in onCreate. Clicks can only arrive once the list
     * exists, which is after that assignment. The state is toggled before notifyDataSetChanged so
     * that the redraw sees the new value.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (adapter.getCheckedStatus(position)) {
                adapter.uncheck(position);
            } else {
                adapter.check(position);
            }
            adapter.notifyDataSetChanged();
        }
    };
    private List<CharSequence> items;
    private ListViewSizer listSizer;
    private List<CharSequence> summaries;
    private String title;

    /**
     * items and checkedIndexes must be non-null, because both are used without a check. summaries
     * may be null. contains(i) boxes i to an Integer, so it matches Integer entries. For example,
     * 4 items with checkedIndexes [0, 2] give the states [true, false, true, false]. An index at
     * or beyond the item count is ignored.
     */
    public MultiChoiceDialog(Context context, CharSequence[] items, CharSequence[] summaries,
                             List<Integer> checkedIndexes, String title) {
        super(context, R.style.ProcessCleanDialog);

        // A transparent window background lets the layout draw the dialog's visible shape.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.context = context;

        this.items = new ArrayList<>();
        for (CharSequence item : items) {
            this.items.add(item);
        }

        this.summaries = new ArrayList<>();
        if (summaries != null) {
            for (CharSequence summary : summaries) {
                this.summaries.add(summary);
            }
        }

        checkedStates = new ArrayList<>();
        for (int i = 0; i < this.items.size(); i++) {
            if (checkedIndexes.contains(i)) {
                checkedStates.add(true);
            } else {
                checkedStates.add(false);
            }
        }

        this.title = title;
    }

    /**
     * Returns checked indexes. Empty indicates no selection.
     */
    public final List<Integer> getCheckedIndexes() {
        // Walks the states in order, so the indexes come out ascending. Before any tap, or before
        // onCreate, it returns the initial selection from the constructor.
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.get(i)) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listSizer = new ListViewSizer();

        // Setup content.
        setContentView(R.layout.dialog_layout);

        ListView listView = (ListView) findViewById(R.id.dialog_list);

        // Set adapter and listener.
        adapter = new MultiChoiceAdapter(context, items, summaries, checkedStates);
        // The adapter is built here rather than in the constructor. It shares the dialog's items,
        // summaries and checkedStates lists.
        listView.setAdapter(adapter);

        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText(title);

        listView.setOnItemClickListener(itemClickListener);

        // Size the ListView by its children count (8).
        listSizer.setListViewHeightBasedOnChildrenNumber(listView, 8);
    }

}
