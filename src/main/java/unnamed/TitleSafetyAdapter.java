package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

import java.util.ArrayList;

/**
 * Rows of the Wi-Fi security check: the step's title and a done or pending mark.
 */
public class TitleSafetyAdapter extends RowAdapter<TitleSafety> {

    public TitleSafetyAdapter(Context context) {
        super(context, new ArrayList<TitleSafety>(), R.layout.item_wifi_safety);
    }

    public void setList(ArrayList<TitleSafety> list) {
        // Swaps the list without triggering a refresh. Null is allowed, because getCount treats it
        // as empty.
        this.items = list;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    void bind(View convertView, TitleSafety item) {
        ((TextView) convertView.findViewById(R.id.tv_safety_title)).setText(item.getTitle());
        ((ImageView) convertView.findViewById(R.id.iv_safety_state)).setImageResource(
                item.isSafe() ? R.drawable.ico_safety_done : R.drawable.ico_safety_pending);
    }
}
