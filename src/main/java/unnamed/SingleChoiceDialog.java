/*
 * Shows items with optional summaries as a radio-style list in a dialog. Tapping a row records its
 * position, redraws the list and closes the dialog at once. The constructor copies the arrays and
 * stores the starting index, and onCreate builds SingleChoiceAdapter with that index. The click
 * listener keeps the dialog's checkedIndex and the adapter's in step, so getCheckedIndex returns
 * the tapped position after the dialog closes, or the starting index if nothing was tapped. The
 * list view's height is capped at eight rows.
 */
package unnamed;

import android.app.Activity;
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

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;

import java.util.ArrayList;
import java.util.List;

public final class SingleChoiceDialog extends Dialog {
    public static final class SingleChoiceAdapter extends BaseAdapter {
        /**
         * Marks the one row that shows the checked icon. A value outside 0 to count minus 1, such
         * as -1, leaves every row unchecked.
         */
        private int checkedIndex = 0;

        private Context context;
        private List<CharSequence> items;
        private List<CharSequence> summaries;

        public SingleChoiceAdapter(Context context, List<CharSequence> items, List<CharSequence> summaries,
                                   int checkedIndex) {
            this.context = context;
            this.items = items;
            this.summaries = summaries;
            this.checkedIndex = checkedIndex;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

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

            if (items != null && items.size() > position) {
                itemTitle = items.get(position);
            } else {
                itemTitle = null;
            }

            // Is bounds-checked because summaries can be shorter than items, or empty when the
            // dialog got null. A missing summary becomes null, and its view is hidden below.
            if (summaries != null && summaries.size() > position) {
                summary = summaries.get(position);
            } else {
                summary = charSequence1;
            }

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.single_choice_layout, null);
            }

            TextView titleView = (TextView) convertView.findViewById(R.id.summary1);
            if (itemTitle == null) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(itemTitle);
            }

            TextView summaryView = (TextView) convertView.findViewById(R.id.summary2);
            if (summary == null) {
                summaryView.setVisibility(View.GONE);
            } else {
                summaryView.setText(summary);
            }

            final ImageView check = (ImageView) convertView.findViewById(R.id.image_flag);
            // Only the row whose position equals checkedIndex gets the checked icon. The icon is
            // set on every call, so recycled rows are redrawn correctly.
            if (position == checkedIndex) {
                AppUtils2.setSvg(check, context, R.xml.radio_check_icon, 24);

            } else {
                AppUtils2.setSvg(check, context, R.xml.radio_uncheck_icon, 24);
            }

            return convertView;
        }

        public final void setCheckedIndex(int checkedIndex) {
            this.checkedIndex = checkedIndex;
        }
    }

    public static boolean isShown = false;

    private SingleChoiceAdapter adapter;
    private Context context;
    private int checkedIndex = 0;
    /**
     * Updates the dialog's field first and then the adapter's, so both agree before the redraw and
     * before the caller reads getCheckedIndex.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            checkedIndex = position;
            adapter.setCheckedIndex(checkedIndex);
            adapter.notifyDataSetChanged();

            {
                String language = context.getResources().getConfiguration().locale.getLanguage();
                String languageLabel = items.get(position).toString();
            }

            // Closes the dialog on the first tap, so each tap ends the selection.
            dismiss();
        }
    };
    private List<CharSequence> items;
    private ListViewSizer listSizer;
    private PBApplication application;
    private List<CharSequence> summaries;
    private String title;

    /**
     * items must be non-null, and summaries may be null. checkedIndex is stored without a range
     * check.
     */
    public SingleChoiceDialog(Context context, CharSequence[] items, CharSequence[] summaries,
                              int checkedIndex, String title) {
        super(context, R.style.ProcessCleanDialog);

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

        this.title = title;

        this.checkedIndex = checkedIndex;

        // The cast works only when the context is an Activity whose application is a
        // PBApplication. Otherwise the exception is printed and application stays null.
        try {
            this.application = (PBApplication) ((Activity) context).getApplication();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listSizer = new ListViewSizer();

        // Setup content.
        setContentView(R.layout.dialog_layout);

        ListView listView = (ListView) findViewById(R.id.dialog_list);

        // Set adapter and listener.
        adapter = new SingleChoiceAdapter(context, items, summaries, checkedIndex);
        listView.setAdapter(adapter);

        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText(title);

        listView.setOnItemClickListener(itemClickListener);

        // Size the ListView by its children count (8).
        listSizer.setListViewHeightBasedOnChildrenNumber(listView, 8);
    }

}
