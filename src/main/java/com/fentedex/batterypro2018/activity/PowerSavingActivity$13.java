/*
 * Steps through the optimize item views. On each end event the listener moves optimizeItemIndex
 * forward and starts optimizeItemAnimation on the next view. After the last view, it sets a
 * listener on the centre circle view and then starts the circle change. That listener posts
 * message 1 to circleHandler when the circle is full and message 2 when it finishes. When the
 * animator starts on the final item, progressValue and the progress text are both set to 100.
 */
package com.fentedex.batterypro2018.activity;

import android.animation.Animator;
import android.view.View;

import com.fentedex.batterypro2018.R;
import com.fentedex.batterypro2018.view.ScanCircleCenterView;

final class PowerSavingActivity$13 implements Animator.AnimatorListener {
    final PowerSavingActivity activity;

    PowerSavingActivity$13(PowerSavingActivity powerSavingActivity) {
        activity = powerSavingActivity;
    }

    @Override
    public final void onAnimationCancel(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationEnd(Animator paramAnimator) {
        activity.optimizeItemIndex++;
        // With three views, the ends at index 0 and 1 start the next view. The end at index 2
        // raises the index to 3 and moves on to the circle stage.
        if (activity.optimizeItemIndex < activity.optimizeItemViews.size()) {
            ((View) activity.optimizeItemViews.get(activity.optimizeItemIndex))
                        .startAnimation(activity.optimizeItemAnimation);
            return;
        }
        final ScanCircleCenterView scanCircleCenterView = (ScanCircleCenterView) activity.findViewById(R.id.sccv_center);
        scanCircleCenterView.setCircleChangeListener(new ScanCircleCenterView.CircleChangeListener() {
            @Override
            public final void onCircleIsFull() {
                activity.circleHandler.sendEmptyMessage(1);
            }

            @Override
            public final void onFinish() {
                activity.circleHandler.sendEmptyMessage(2);
            }
        });
        // The listener is set before startChange, so the circle's events can reach circleHandler.
        scanCircleCenterView.startChange();
    }

    @Override
    public final void onAnimationRepeat(Animator paramAnimator) {
    }

    @Override
    public final void onAnimationStart(Animator paramAnimator) {
        // This is true only on the start for the final item, so the text shows 100 before the
        // circle stage, whatever value the progress animator set last.
        if (activity.optimizeItemIndex == activity.optimizeItemViews.size() - 1) {
            activity.progressValue = 100;
            activity.progressText.setText("100");
        }
    }
}
