package ixbevio;

import android.view.View;

import unnamed.se2;
import unnamed.nf2;
import unnamed.of2;

/**
 * Height source for createKeyboardListener. It reads the measured height, which follows the popup
 * layout as it resizes with the keyboard.
 */
public final class ViewHeightGetter extends nf2 implements se2 {
    public static final ViewHeightGetter instance = new ViewHeightGetter();

    public ViewHeightGetter() {
        super(1, of2.a.class, "getVisibleHeight",
                "addAdjustNothingModeOnKeyBoardVisibleListener$getVisibleHeight-0(Landroid/view/View;)I", 0);
    }

    public final int invoke(View view) {
        of2.e(view, "p0");
        return view.getMeasuredHeight();
    }

    @Override
    public Object invoke(Object obj) {
        return Integer.valueOf(invoke((View) obj));
    }
}
