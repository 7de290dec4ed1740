/*
 * Implements ScrollerProxy by forwarding each call to one android.widget.Scroller built from the
 * given context.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Scroller;

/**
 * Maps ScrollerProxy calls onto a Scroller.
 */
public class PreGingerScroller extends ScrollerProxy {
    @NonNull
    public final Scroller scroller;

    public PreGingerScroller(Context context) {
        scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // Scroller.fling takes no overscroll range, so overX and overY are dropped and the fling
        // stops at the min and max bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean force) {
        scroller.forceFinished(force);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }
}
