package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentedex.batterypro2018.model.database.ChargeRecordBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/** The charge records of one day, one row each: "start - end  from% -> to%". */
public class RecordAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChargeRecordBean> records;

    public RecordAdapter(Context context, List<ChargeRecordBean> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * The row text of a record. Its start is the first sample of recordData, a JSON array of
     * {"<epoch ms>": level}; without samples only the end is shown.
     */
    public static String describe(ChargeRecordBean bean) {
        // A new formatter on each call, because SimpleDateFormat must not be shared across
        // threads. Times show in the device's zone.
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String end = hm.format(new Date(bean.endTime));
        try {
            // Only the first sample is read. [{"<ms>":20}, …] with endLevel 85 gives "08:10 -
            // 09:40   20% -> 85%".
            JSONObject first = new JSONArray(bean.recordData).getJSONObject(0);
            Iterator<String> keys = first.keys();
            String key = keys.next();
            return hm.format(new Date(Long.parseLong(key))) + " - " + end + "   "
                    + first.getInt(key) + "% -> " + bean.endLevel + "%";
        } catch (Exception e) {
            return end + "   " + bean.endLevel + "%";
        }
    }

    /**
     * Reuses convertView only when it is a TextView. Padding is 12 dp, and the size is in sp.
     */
    static TextView row(Context context, View convertView, float sp) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextSize(sp);
        return tv;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = row(context, convertView, 15);
        tv.setText(describe(records.get(position)));
        return tv;
    }
}
