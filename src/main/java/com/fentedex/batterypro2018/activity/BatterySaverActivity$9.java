/*
 * Toggles a save item's selection on click. It reads the item from the clicked view's tag, inverts
 * its selected flag and redraws the check image from the matching vector resource at size 24.
 */
package com.fentedex.batterypro2018.activity;

import android.view.View;
import android.widget.ImageView;

import com.fentedex.batterypro2018.R;

import unnamed.AppUtils2;
import unnamed.SaveItem;

final class BatterySaverActivity$9 implements View.OnClickListener {
	final BatterySaverActivity activity;

	BatterySaverActivity$9(BatterySaverActivity paramBatterySaverActivity) {
		this.activity = paramBatterySaverActivity;
	}

	@Override
	public final void onClick(View paramView) {
		// The selected state is kept on the SaveItem rather than on the view, so any code that
		// reads the item sees the change.
		SaveItem localSaveItem = (SaveItem) paramView.getTag();
		localSaveItem.selected = (!localSaveItem.selected);
		if (localSaveItem.selected) {
			AppUtils2.setSvg((ImageView) paramView.findViewById(R.id.check), activity, R.xml.selected1_icon, 24.0F);
		} else {
			AppUtils2.setSvg((ImageView) paramView.findViewById(R.id.check), activity, R.xml.unselected_icon, 24.0F);
		}
	}
}
