/*
 * Wraps View.getMeasuredHeight as a Kotlin Function1, so KeyboardHeightMonitor can pass it as the
 * height source of its layout listener.
 */
package ixbevio;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function1;
import android.view.View;


public final class ViewHeightGetter extends FunctionReferenceImpl implements Function1 {
    public static final ViewHeightGetter instance = new ViewHeightGetter();

    public ViewHeightGetter() {
        super(1, ViewHeightGetter.class, "getVisibleHeight",
                "addAdjustNothingModeOnKeyBoardVisibleListener$getVisibleHeight-0(Landroid/view/View;)I", 0);
    }

    public final int invoke(View view) {
        Intrinsics.checkNotNullParameter(view, "p0");
        return view.getMeasuredHeight();
    }

    @Override
    public Object invoke(Object obj) {
        // The generic Function1 entry point casts its argument to View and boxes the height as an
        // Integer.
        return Integer.valueOf(invoke((View) obj));
    }
}
