/*
 * Adapts Android's OverScroller to ScrollerProxy; every method except computeScrollOffset passes
 * straight through to the wrapped scroller. When needsFinish is set, computeScrollOffset first
 * advances the scroller one extra step and clears the flag.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GingerScroller extends ScrollerProxy {
    public final OverScroller scroller;
    public boolean needsFinish = false;

    public GingerScroller(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // The result of the extra step is discarded; only the second call decides whether
        // scrolling continues.
        if (needsFinish) {
            scroller.computeScrollOffset();
            needsFinish = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
                          int minX, int maxX, int minY, int maxY,
                          int overX, int overY) {
        // overX and overY let the fling go that many pixels past the min and max bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean abort) {
        // Passing true stops the scroller at its current position.
        scroller.forceFinished(abort);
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
