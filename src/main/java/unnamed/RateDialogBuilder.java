/*
 * A single shared instance, reached through build(), that creates a RateDialog over an activity
 * and shows it so that it cannot be dismissed with the back key or by touching outside it.
 */
package unnamed;

import android.app.Activity;

public final class RateDialogBuilder {

    private static final RateDialogBuilder instance = new RateDialogBuilder();

    private int cleanTimesThreshold = 10;

    private int promptThreshold = 10;

    private int remindIntervalDays = 3;

    private int remindDayCount = 1;

    private int lastRatedVersion = -1;

    private boolean agreeShowDialog = true;
    private boolean hasShown = false;

    private RateDialogBuilder() {

    }

    /**
     * 获取评分控制的单例
     */
    public static RateDialogBuilder build() {
        return instance;
    }

    /**
     * 展示评分
     *
     * @param activity Activity
     */
    public final void showRateDialog(final Activity activity) {
        RateDialog dialog = new RateDialog(activity, agreeShowDialog);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Nothing is shown on an activity that is finishing. An exception from show() is printed
        // rather than passed to the caller.
        if (!activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
