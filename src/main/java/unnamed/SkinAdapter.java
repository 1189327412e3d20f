package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedex.batterypro2018.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The skin list; row 0 is the default skin. A tap stores LSet charging_skin ("bg,progress" under
 * the skin folder, empty for the default), posts BatterySkinEvent and calls back.
 */
public class SkinAdapter extends RowAdapter<SkinBean> {
    private final SetSkinCallback callback;

    public SkinAdapter(Context context, List<SkinBean> skins, SetSkinCallback callback) {
        super(context, skins, R.layout.item_skin);
        this.callback = callback;
    }

    @Override
    void bind(View convertView, final SkinBean skin) {
        ImageView icon = (ImageView) convertView.findViewById(R.id.skin_icon);
        TextView desc = (TextView) convertView.findViewById(R.id.skin_desc);
        // The stored choice is read on every bind, so the selected mark follows the current value.
        String current = SharedPrefsUtils.getLocalSettingShared(context).getString("charging_skin", "");
        // This must build the string exactly as the click handler does, or no row shows as
        // selected. A null chargingBg is the default skin and is stored as "".
        String value = skin.chargingBg == null ? "" : skin.chargingBg + "," + skin.chargingSkin;
        if (skin.listIcon == null) {
            icon.setImageResource(R.drawable.app_logo);
            desc.setText(R.string.skin_default);
        } else {
            // listIcon is a file name directly under the files folder, where SkinRequest saves
            // list_icon.
            icon.setImageBitmap(BitmapFactory.decodeFile(new File(context.getFilesDir(), skin.listIcon).getAbsolutePath()));
            // Only a "zh" language gets descCn. Every other language gets descEn.
            desc.setText(Locale.getDefault().getLanguage().equals("zh") ? skin.descCn : skin.descEn);
        }
        convertView.setSelected(value.equals(current));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String chosen = skin.chargingBg == null ? "" : skin.chargingBg + "," + skin.chargingSkin;
                // commit writes before returning, so listeners of BatterySkinEvent read the new
                // value.
                SharedPrefsUtils.getLocalSettingShared(context).edit().putString("charging_skin", chosen).commit();
                EventBus.getDefault().post(new BatterySkinEvent());
                callback.finishSetSkin();
            }
        });
    }

    public interface SetSkinCallback {
        void finishSetSkin();
    }
}
