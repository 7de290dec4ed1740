package unnamed;

import android.content.Context;
import android.os.Build;

public abstract class ScrollerProxy {
    public abstract int getNavBarHeight();

    public abstract int getStatusBarHeight();

    public abstract boolean hasNavBar();

    public abstract boolean isTranslucent();

    public abstract void setMargins(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10);

    public abstract void setVisible(boolean z);

    public static ScrollerProxy create(Context context) {
        if (Build.VERSION.SDK_INT < 9) {
            return new PreGingerScroller(context);
        }
        if (Build.VERSION.SDK_INT < 14) {
            return new GingerScroller(context);
        }
        return new IcsScroller(context);
    }
}
