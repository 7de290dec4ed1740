/*
 * Keeps GingerScroller's OverScroller behaviour, except that computeScrollOffset advances the
 * scroller once per call and ignores needsFinish, leaving it unchanged.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IcsScroller extends GingerScroller {

    public IcsScroller(Context context) {
        super(context);
    }

    /**
     * Delegates to the scroller field inherited from GingerScroller.
     */
    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
