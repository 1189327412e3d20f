/*
 * Converts dp to pixels using the display density, and reads the status-bar height from the
 * platform's internal dimension resource by reflection.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public final class ScreenUtils {
    public static int dp2Px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: at density 2.75, 10 dp gives 27.5 + 0.5,
        // which becomes 28.
        return (int) (dp * scale + 0.5f); // 四舍五入取整
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        Class<?> c = null;
        int x = 0;
        Object obj = null;
        Field field = null;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
