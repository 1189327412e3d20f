/*
 * Flips the checked state of the SaveItem stored as the clicked row's tag. It then swaps the row's
 * check image between the selected and unselected SVG icons at size 24.
 */
package com.fentedex.batterypro2018.activity;

import android.view.View;
import android.widget.ImageView;

import com.fentedex.batterypro2018.R;

import unnamed.AppUtils2;
import unnamed.SaveItem;

final class PowerSavingActivity$7 implements View.OnClickListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$7(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    @Override
    public final void onClick(View view) {
        // The row view must carry a SaveItem as its tag. Any other tag fails this cast, and a null
        // tag fails on the next line.
        SaveItem item = (SaveItem) view.getTag();
        item.checked = !item.checked;

        // The icon follows the new state, so an unchecked row shows the selected icon after one
        // click.
        if (item.checked) {
            AppUtils2.setSvg(
                    (ImageView) view.findViewById(R.id.check),
                    activity,
                    R.xml.selected1_icon,
                    24.0F);
        } else {
            AppUtils2.setSvg(
                    (ImageView) view.findViewById(R.id.check),
                    activity,
                    R.xml.unselected_icon,
                    24.0F);
        }
    }
}
