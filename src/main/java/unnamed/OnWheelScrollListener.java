package unnamed;

import com.fentedex.batterypro2018.view.WheelView;

/**
 * Told when a wheel starts and stops scrolling.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    /**
     * The wheel is passed in, so one listener can serve several wheels.
     */
    void onScrollingFinished(WheelView wheel);
}
