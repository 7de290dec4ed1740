/*
 * Clips this layout and its children to a rounded rectangle whose corner radius setRadius gives in
 * dp.
 */
package com.evledex.asrsdk.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

/**
 * 圆角的 LinearLayout：按 setRadius 给的 dp 半径裁剪内容。
 */
public class CircularLinearLayout extends LinearLayout {

    public CircularLinearLayout(Context context) {
        super(context);
    }

    public CircularLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radiusDp) {
        // Converted to pixels once: 8 dp on a density-3 screen gives 24 px.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, getResources().getDisplayMetrics());
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the view's size at the time the outline is read, so the corners follow
                // later resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
