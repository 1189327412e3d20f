/*
 * Shows WhiteListBean entries in one of two row styles chosen by mode. Mode 0 rows have a delete
 * control that passes the bean to WhiteListListener.delete, and mode 1 rows have an add control
 * that passes it to WhiteListListener.add. Both modes reuse rows through a ViewHolder kept in the
 * row's tag and rebind the icon, type label, name and click handler on every call. The listener
 * also supplies icons, so setListener must come before any click.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.model.database.WhiteListBean;

import java.util.List;

public final class WhiteListAdapter extends BaseAdapter {

    private Context context;
    private List<WhiteListBean> items;
    private WhiteListListener listener;
    /**
     * Mode is fixed at construction and never changes, so a recycled row always has the same
     * layout and holder fields as a freshly inflated one for this adapter.
     */
    private int mode;

    public WhiteListAdapter(Context context, List<WhiteListBean> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int i) {
        // A null list returns null here, and getCount reports zero in that case.
        return items == null ? null : items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {

        if (mode == 0) {
            ViewHolder holder;
            // Views are looked up once per inflated row. Later binds read them from the holder
            // kept in the row's tag.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater");
                view = inflater.inflate(R.layout.white_list_item, null);
                holder = new ViewHolder();
                holder.icon = view.findViewById(R.id.white_list_item_icon);
                holder.nameView = view.findViewById(R.id.white_list_item_text_name);
                holder.diffView = view.findViewById(R.id.white_list_item_text_diff);
                holder.okLayout = view.findViewById(R.id.white_list_item_ok_layout);
                holder.deleteButton = view.findViewById(R.id.delete_img_white_list);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The delete icon is redrawn on every bind at size 24.0 with the battery_red tint.
            AppUtils2.setbgSvg(holder.deleteButton, context, R.xml.delete_icon, 24.0f, context.getResources().getColor(R.color.battery_red));
            WhiteListBean packageInfo = (WhiteListBean) getItem(i);
            // Without a listener, the icon stays as the inflated or recycled row already has it.
            if (listener != null) {
                holder.icon.setImageDrawable(listener.getAppDrawable(packageInfo.getPackageinfo()));
            }
            // Types 1 and 2 get string resources and -1 gets a literal label. Any other type keeps
            // the label's current text.
            if (packageInfo.getType() == 1) {
                holder.diffView.setText(R.string.system_task);
            }
            if (packageInfo.getType() == 2) {
                holder.diffView.setText(R.string.user_task);
            }
            if (packageInfo.getType() == -1) {
                holder.diffView.setText("Unknow");
            }

            String name = AppNameUtils.getNameByPackage(context, packageInfo.getPackageinfo(), false);
            // When no name is found, the package name is shown instead.
            if (name != null && name != "") {
                holder.nameView.setText(name);
            } else {
                holder.nameView.setText(packageInfo.getPackageinfo());
            }

            // The bean is stored in okLayout's tag and the position in the name view's tag, so the
            // handler reads the item bound to this row at click time.
            holder.okLayout.setTag(packageInfo);
            holder.nameView.setTag(i);
            holder.okLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The name view is found through okLayout's parent, so the layout must place
                    // both views under that same parent.
                    View textview = (View) view.getParent();
                    TextView nameView = (TextView) textview.findViewById(R.id.white_list_item_text_name);
                    int position = (int) nameView.getTag();
                    WhiteListBean packageInfo = (WhiteListBean) view.getTag();
                    // The removal itself is left to the listener. The adapter's own list is not
                    // changed here.
                    listener.delete(packageInfo);
                }
            });
        }
        else if (mode == 1) {
            ViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater");
                view = inflater.inflate(R.layout.nowhite_list_item, null);
                holder = new ViewHolder();
                holder.icon = view.findViewById(R.id.nowhite_list_item_icon);
                holder.nameView = view.findViewById(R.id.nowhite_list_item_text_name);
                holder.diffView = view.findViewById(R.id.nowhite_list_item_text_diff);
                holder.okLayout = view.findViewById(R.id.nowhite_list_item_ok_layout);
                holder.addButton = view.findViewById(R.id.img_add_nowwhite);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The add icon is drawn without a tint, unlike the red delete icon in mode 0.
            AppUtils2.setSvg(holder.addButton, context, R.xml.add_icon, 24.0f);
            WhiteListBean packageInfo = (WhiteListBean) getItem(i);
            if (listener != null) {
                holder.icon.setImageDrawable(listener.getAppDrawable(packageInfo.getPackageinfo()));
            }
            if (packageInfo.getType() == 1) {
                holder.diffView.setText(R.string.system_task);
            }
            if (packageInfo.getType() == 2) {
                holder.diffView.setText(R.string.user_task);
            }
            if (packageInfo.getType() == -1) {
                holder.diffView.setText("Unknow");
            }

            String name = AppNameUtils.getNameByPackage(context, packageInfo.getPackageinfo(), false);
            if (name != null && name != "") {
                holder.nameView.setText(name);
            } else {
                holder.nameView.setText(packageInfo.getPackageinfo());
            }

            holder.okLayout.setTag(packageInfo);
            holder.nameView.setTag(i);
            holder.okLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                   
                    View textview = (View) view.getParent();
                    TextView nameView = (TextView) textview.findViewById(R.id.nowhite_list_item_text_name);
                    int position = (int) nameView.getTag();
                    WhiteListBean packageInfo = (WhiteListBean) view.getTag();
                    // As in mode 0, the listener decides what adding does. The adapter does not
                    // touch items.
                    listener.add(packageInfo);
                }
            });
        } else {
            view = null;
        }

        return view;
    }

    public final void setListener(WhiteListListener listener) {
        this.listener = listener;
    }

    public interface WhiteListListener {

        void add(WhiteListBean packageInfo);

        void delete(WhiteListBean packageInfo);

        Drawable getAppDrawable(String packageName);
    }

    /**
     * Both layouts share this holder. deleteButton is filled only in mode 0, and addButton only in
     * mode 1.
     */
    final static class ViewHolder {

        ImageView icon;
        TextView addButton;
        TextView deleteButton;
        TextView diffView;
        TextView nameView;
        View okLayout;
    }
}
