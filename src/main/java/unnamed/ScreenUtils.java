/*
 * Converts dp to pixels and reads the system navigation bar height. The bottom offset for an
 * activity is that same height.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * 屏幕尺寸：dp 换算、导航栏高度、底部弹窗的偏移。
 */
public final class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // A missing system dimen yields identifier 0, so the height falls back to 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getBottomOffset(Activity activity) {
        return getNavigationBarHeight(activity);
    }
}
