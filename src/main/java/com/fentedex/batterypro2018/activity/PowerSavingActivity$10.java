/*
 * Runs an icon animation through the activity's scanIcons list, one icon after another. Each time
 * the shared scanIconAnimation ends, scanIconIndex moves forward and the animation starts on the
 * next icon, and each start makes that icon visible. When the index reaches ten, the run finishes
 * one of two ways: it posts message 2 to animHandler if scanCompleted is set, or else it calls
 * access$3100 and then finishScanAnimation.
 */
package com.fentedex.batterypro2018.activity;

import android.view.animation.Animation;
import android.widget.ImageView;

final class PowerSavingActivity$10 implements Animation.AnimationListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$10(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    @Override
    public final void onAnimationEnd(Animation paramAnimation) {
        activity.scanIconIndex++;
        // The limit is a fixed 10, not scanIcons.size(). For example, when the icon at index 9
        // ends, the index rises to 10 and the chain stops. The animation is cleared on the
        // previous icon before the same Animation object starts on the next one.
        if (activity.scanIconIndex < 10) {
            ((ImageView) activity.scanIcons.get(activity.scanIconIndex - 1))
                    .clearAnimation();
            ((ImageView) activity.scanIcons.get(activity.scanIconIndex))
                    .startAnimation(activity.scanIconAnimation);
            return;
        }
        if (activity.scanCompleted) {
            activity.animHandler.sendEmptyMessage(2);
            return;
        }
        PowerSavingActivity.access$3100(activity);
        activity.finishScanAnimation();
    }

    @Override
    public final void onAnimationRepeat(Animation paramAnimation) {
    }

    @Override
    public final void onAnimationStart(Animation paramAnimation) {
        // This guard keeps the read inside the list when scanIconIndex has gone past its end.
        if (activity.scanIconIndex < activity.scanIcons.size()) {
            ((ImageView) activity.scanIcons.get(activity.scanIconIndex))
                            .setVisibility(0);
        }
    }
}
