package ixbevio;

import android.graphics.Rect;
import android.view.View;

import unnamed.se2;
import unnamed.nf2;
import unnamed.of2;

/**
 * Alternative height source. It reads the visible display frame of the view's window, which
 * shrinks when the soft keyboard covers part of it.
 */
public final class WindowHeightGetter extends nf2 implements se2 {
    public static final WindowHeightGetter instance = new WindowHeightGetter();

    public WindowHeightGetter() {
        super(1, of2.a.class, "getVisibleHeight",
                "addOnKeyBoardVisibleListener$getVisibleHeight(Landroid/view/View;)I", 0);
    }

    public final int invoke(View view) {
        of2.e(view, "p0");
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    @Override
    public Object invoke(Object obj) {
        return Integer.valueOf(invoke((View) obj));
    }
}
