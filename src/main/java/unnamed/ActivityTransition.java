package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

/**
 * Circular reveal from a view to the whole window in one colour, then the callback; the colour
 * layer is removed after that.
 */
public class ActivityTransition {
    private final Activity activity;
    private final View from;
    /**
     * The default transparent layer shows no colour, but the callback still waits for the reveal.
     */
    private int colorRes = android.R.color.transparent;

    private ActivityTransition(Activity activity, View from) {
        this.activity = activity;
        this.from = from;
    }

    public static ActivityTransition fullActivity(Activity activity, View from) {
        return new ActivityTransition(activity, from);
    }

    public ActivityTransition colorOrImageRes(int res) {
        colorRes = res;
        return this;
    }

    public void go(final TransitionCallback callback) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final View layer = new View(activity);
        layer.setBackgroundResource(colorRes);
        // The layer goes on top of the whole decor, covering the activity's content.
        decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int[] at = new int[2];
        // Window coordinates serve as the layer's coordinates because the layer fills the decor.
        from.getLocationInWindow(at);
        final int cx = at[0] + from.getWidth() / 2;
        final int cy = at[1] + from.getHeight() / 2;
        // Posting lets the layer be attached and laid out before the reveal. createCircularReveal
        // throws on a detached view.
        layer.post(new Runnable() {
            @Override
            public void run() {
                Animator reveal;
                try {
                    reveal = ViewAnimationUtils.createCircularReveal(layer, cx, cy, 0,
                            (float) Math.hypot(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1)));
                } catch (Exception e) {
                    // If no reveal can be made, the callback still runs, with no animation.
                    finish(decor, layer, callback);
                    return;
                }
                reveal.setDuration(300);
                reveal.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish(decor, layer, callback);
                    }
                });
                reveal.start();
            }
        });
    }

    private static void finish(final ViewGroup decor, final View layer, TransitionCallback callback) {
        // The callback comes first; the layer then stays 500 ms longer before it is removed.
        if (callback != null) {
            callback.onAnimationEnd();
        }
        layer.postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.removeView(layer);
            }
        }, 500);
    }

    public interface TransitionCallback {
        void onAnimationEnd();
    }
}
