/*
 * Animation listener that copies each animated float onto the fragment's charge arc;
 * ChargeProgressListener uses it for the sweep back down to the battery level.
 */
package unnamed;

import android.animation.ValueAnimator;

final class ArcProgressListener implements ValueAnimator.AnimatorUpdateListener {
    final SaverFragment fragment;
    ArcProgressListener(SaverFragment instance){
        this.fragment = instance;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        fragment.chargeArc.setProgress(Float
                .parseFloat(animation.getAnimatedValue()
                        .toString()));
    }
}
