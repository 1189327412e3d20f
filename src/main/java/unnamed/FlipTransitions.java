package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.widget.ViewFlipper;

/** A 3-D card flip from a ViewFlipper's current child to its next one. */
public class FlipTransitions {

    public enum Direction { LEFT_RIGHT, RIGHT_LEFT }

    public static void flipTransition(final ViewFlipper flipper, Direction direction, final long durationMs) {
        // The sign reverses both halves of the rotation for the other direction.
        final float sign = direction == Direction.LEFT_RIGHT ? 1f : -1f;
        ObjectAnimator out = ObjectAnimator.ofFloat(flipper, "rotationY", 0f, 90f * sign);
        // Each half runs for half the duration, rounded down; 301 ms gives two 150 ms halves.
        out.setDuration(durationMs / 2);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Switches child at 90 degrees, when the view is edge-on, then turns it in from
                // -90 to 0.
                flipper.showNext();
                ObjectAnimator in = ObjectAnimator.ofFloat(flipper, "rotationY", -90f * sign, 0f);
                in.setDuration(durationMs / 2);
                in.start();
            }
        });
        out.start();
    }
}
