/*
 * Opens or closes the app grid when clicked. If the grid is expanded it calls access$11100 and
 * shows the closed icon. Otherwise it calls access$500 and shows the open icon. appGridExpanded is
 * flipped each time.
 */
package com.fentedex.batterypro2018.activity;

import android.view.View;

import com.fentedex.batterypro2018.R;

final class PowerSavingActivity$6 implements View.OnClickListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$6(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    @Override
    public final void onClick(View paramView) {
        if (activity.appGridExpanded) {
            // A click during an animation is dropped without changing anything, so the flag and
            // icon cannot get ahead of the slide. appGridAnimating is set by the grid animator
            // listeners.
            if (activity.appGridAnimating) {
                return;
            }
            activity.appGridExpanded = false;
            PowerSavingActivity.access$11100(activity);
            activity.appGridToggleIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.item_close_icon));
            return;
        }
        // The same guard applies on the expand path.
        if (activity.appGridAnimating) {
            return;
        }
        activity.appGridExpanded = true;
        PowerSavingActivity.access$500(activity);
        activity.appGridToggleIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.item_open_icon));
    }
}
