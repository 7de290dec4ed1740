/*
 * Wraps a fling scroller behind abstract position, fling and finish calls, and getScroller picks
 * the concrete subclass from the device's API level.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public abstract class ScrollerProxy {
    public abstract int getCurrY();

    public abstract int getCurrX();

    public abstract boolean isFinished();

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    /**
     * Below API 9 it returns PreGingerScroller, below 14 GingerScroller, otherwise IcsScroller;
     * for example API 21 gets IcsScroller.
     */
    public static ScrollerProxy getScroller(Context context) {
        if (Build.VERSION.SDK_INT < 9) {
            return new PreGingerScroller(context);
        }
        if (Build.VERSION.SDK_INT < 14) {
            return new GingerScroller(context);
        }
        return new IcsScroller(context);
    }
}
