/*
 * Shows apps ranked by usage. Each row has an icon, a name, a percentage and a BatteryProgressBar,
 * both scaled against maxTotal. Icons are looked up once per item and cached on the item. The stop
 * area opens the app's system details screen only for items that have a package name and whose app
 * is running; every other row gets no click listener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentedex.batterypro2018.PBApplication;
import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.view.BatteryProgressBar;

import java.util.ArrayList;
import java.util.List;

public final class RankingAdapter extends BaseAdapter {

    Context mContext;
    /**
     * This is the divisor for every row's percentage and bar: usageRatio times 100 is divided by
     * it.
     */
    long maxTotal;
    List<AppUsageItem> items = new ArrayList<>();

    public RankingAdapter(List<AppUsageItem> items, Context context, long maxTotal) {
        this.items = items;
        mContext = context;
        this.maxTotal = maxTotal;
    }

    public final int getCount() {
        return items.size();
    }

    public AppUsageItem getItem(int position) {
        if (items != null) {
            return items.get(position);
        }

        return null;
    }

    public final long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public final View getView(int position, View convertView, ViewGroup parent) {
        AppUsageItem item = getItem(position);
        LayoutInflater layoutInflater;
        if (convertView == null) {
            layoutInflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
            convertView = layoutInflater.inflate(R.layout.ranking_item, null);
        }

        ImageView imageView = convertView.findViewById(R.id.ranking_item_img);
        RelativeLayout stopLayout = convertView.findViewById(R.id.stop_layout);
        TextView stop = convertView.findViewById(R.id.stop);
        TextView percentTxt = convertView.findViewById(R.id.percentage_text);
        BatteryProgressBar progressBar = convertView.findViewById(R.id.ranking_battery_progress);
        // Example: usageRatio 0.3 and maxTotal 2 give 30.0 / 2 = 15.0, shown as 15.00 through
        // percent_s. String.format uses the default locale, so the decimal separator follows that
        // locale.
        double rawPercent = items.get(position).usageRatio * 100.0d;
        double percent = rawPercent / ((double) this.maxTotal);
        String percentTxtStr = mContext.getString(R.string.percent_s, String.format("%.2f", percent));

        if (item.packageName != null) {
            // The icon found is stored on the item, so later binds of the same item skip the
            // package lookup. A null result is looked up again on the next bind.
            if (null == item.icon) {
                item.icon = AppUtils2.getPackageIcon(mContext, item.packageName);
            }

            if (null != item.icon) {
                imageView.setImageDrawable(item.icon);
            } else {
                imageView.setBackgroundResource(android.R.drawable.sym_def_app_icon);
            }
        } else {
            imageView.setBackgroundResource(android.R.drawable.sym_def_app_icon);
        }

        ((TextView) convertView.findViewById(R.id.name_text)).setText(item.name);

        // Values at or below 0.01, zero included, are shown by passing 0.01 as the format argument
        // instead of the formatted text.
        if (percent <= 0.01) {
            percentTxt.setText(mContext.getString(R.string.percent_s, 0.01));
        } else {
            percentTxt.setText(percentTxtStr);
        }

        progressBar.setProgress((float) ((items.get(position).usageRatio * 100.0) / ((double) maxTotal)));
        // Starting from null and applying it at the end clears any listener a recycled row carries
        // from an earlier item.
        View.OnClickListener onClickListener = null;

        // Rows without a package name get the same colors as running apps but no click listener.
        if (item.packageName == null) {
            stopLayout.setBackgroundColor(AppUtils2.getIntColor(mContext, R.attr.bottom_button_bg));
            int color = AppUtils2.getIntColor(mContext, R.attr.attention_text_color);
            stop.setTextColor(color);
        } else {
            if (AppUtils2.isAppRunning(mContext, item.packageName)) {
                stopLayout.setBackgroundColor(AppUtils2.getIntColor(mContext, R.attr.bottom_button_bg));
                stop.setTextColor(AppUtils2.getIntColor(mContext, R.attr.attention_text_color));

                stopLayout.setTag(item);
                onClickListener = new View.OnClickListener() {
                    public final void onClick(View view) {
                        AppUsageItem item = (AppUsageItem) view.getTag();
                        // The item is read back from the tag set on stopLayout at bind time. If
                        // opening the details screen returns false, a long toast is shown.
                        boolean open = PBApplication.showInstalledAppDetails(RankingAdapter.this.mContext, item.packageName, 0);
                        if (!open) Toast.makeText(RankingAdapter.this.mContext, R.string.unable_open_details, Toast.LENGTH_LONG).show();
                    }
                };
            } else {
                stopLayout.setBackgroundColor(AppUtils2.getIntColor(mContext, R.attr.card_background_bg));
                stop.setTextColor(mContext.getResources().getColor(R.color.text_level50));
            }
        }

        stopLayout.setOnClickListener(onClickListener);

        return convertView;
    }
}
