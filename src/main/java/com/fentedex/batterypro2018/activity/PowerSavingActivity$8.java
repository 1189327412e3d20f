/*
 * Opens or closes the detail panel when clicked. Collapsing calls access$900. Expanding calls
 * access$1100 and sets detailLayout to VISIBLE (0). detailToggleIcon switches between the closed
 * and open drawables.
 */
package com.fentedex.batterypro2018.activity;

import android.view.View;

import com.fentedex.batterypro2018.R;

final class PowerSavingActivity$8 implements View.OnClickListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$8(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.detailExpanded) {
            // A click while detailAnimating is set is ignored, which keeps detailExpanded in step
            // with the panel animation.
            if (activity.detailAnimating) {
                return;
            }
            // Unlike the app grid toggle, this handler makes the access call before it changes the
            // expanded flag.
            PowerSavingActivity.access$900(activity);
            activity.detailExpanded = false;
            activity.detailToggleIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.item_close_icon));
            return;
        }
        if (activity.detailAnimating) {
            return;
        }
        PowerSavingActivity.access$1100(activity);
        activity.detailExpanded = true;
        // Visibility is set only on the expand path. Nothing in this handler hides the panel
        // again.
        activity.detailLayout.setVisibility(0);
        activity.detailToggleIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.item_open_icon));
    }
}
