/*
 * Turns a tint colour list and a blend mode into a colour filter that matches a drawable's current
 * state.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * 封装着色方法
 */
public class TintUtils {

    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tintList, PorterDuff.Mode tintMode) { //获取自定义的颜色过滤器
        // Returns null when either the tint list or the mode is null.
        if (tintList != null && tintMode != null) {
            // Picks the colour for the drawable's current state, falling back to transparent when
            // the list has none for that state.
            final int color = tintList.getColorForState(drawable.getState(), Color.TRANSPARENT);
            return new PorterDuffColorFilter(color, tintMode);
        }
        return null;
    }
}
