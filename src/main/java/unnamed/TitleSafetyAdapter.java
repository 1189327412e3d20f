package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

import java.util.ArrayList;

/**
 * Rows of the Wi-Fi security check: the step's title and a done or pending mark.
 */
public class TitleSafetyAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<TitleSafety> list = new ArrayList<TitleSafety>();

    public TitleSafetyAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<TitleSafety> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_safety, parent, false);
        }
        TitleSafety item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_safety_title)).setText(item.getTitle());
        ((ImageView) convertView.findViewById(R.id.iv_safety_state)).setImageResource(
                item.isSafe() ? R.drawable.ico_safety_done : R.drawable.ico_safety_pending);
        return convertView;
    }
}
