/*
 * Drives the charge arc's opening sweep, then chains a second 1500 ms animation from 100 down to
 * the fragment's current battery level.
 */
package unnamed;

import android.animation.ValueAnimator;

final class ChargeProgressListener  implements ValueAnimator.AnimatorUpdateListener {
    final SaverFragment fragment;
    ChargeProgressListener(SaverFragment instance){
        this.fragment = instance;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        fragment.chargeArc.setProgress(Float
                .parseFloat(animation.getAnimatedValue()
                        .toString()));
        // On the final frame a level other than 100 starts the return sweep, so 62 goes 0→100→62.
        // At 100 the arc simply stays full.
        if (animation.getAnimatedFraction() >= 1
                && fragment.batteryLevel != 100) {
            fragment.progressAnimator = ValueAnimator.ofFloat(100,
                    fragment.batteryLevel);
            fragment.progressAnimator.setDuration(1500);
            fragment.progressAnimator.addUpdateListener(new ArcProgressListener(fragment));
            fragment.progressAnimator.start();
        }
    }
}
