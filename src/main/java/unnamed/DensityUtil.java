/*
 * Converts dp to pixels and reads screen size, all from the system display metrics rather than an
 * app context's resources. The int-returning names all round through dipToPxInt.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp 与像素换算、屏幕宽高与状态栏高度。
 */
public final class DensityUtil {

    public static float dipToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dipToPxInt(float dp) {
        // Adding 0.5 before the cast rounds positive values half up: at density 2.75, 10dp is 27.5
        // px and becomes 28.
        return (int) (dipToPx(dp) + 0.5f);
    }

    public static float dpToPx(float dp) {
        return dipToPx(dp);
    }

    public static int dp(float dp) {
        return dipToPxInt(dp);
    }

    public static int dp2px(float dp) {
        return dipToPxInt(dp);
    }

    public static int dp2pxInt(float dp) {
        return dipToPxInt(dp);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, and the method then reports
        // 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
