/*
 * Wraps a height getter as a Kotlin Function1. It returns the height of the window's visible
 * display frame for a view, so that height changes when the keyboard covers part of the window.
 */
package ixbevio;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function1;
import android.graphics.Rect;
import android.view.View;


public final class WindowHeightGetter extends FunctionReferenceImpl implements Function1 {
    public static final WindowHeightGetter instance = new WindowHeightGetter();

    public WindowHeightGetter() {
        super(1, WindowHeightGetter.class, "getVisibleHeight",
                "addOnKeyBoardVisibleListener$getVisibleHeight(Landroid/view/View;)I", 0);
    }

    public final int invoke(View view) {
        Intrinsics.checkNotNullParameter(view, "p0");
        Rect rect = new Rect();
        // The frame is written into a fresh Rect each call, so no state is kept between calls.
        view.getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    @Override
    public Object invoke(Object obj) {
        return Integer.valueOf(invoke((View) obj));
    }
}
