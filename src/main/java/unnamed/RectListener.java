/*
 * Single-method callback that receives a RectF through onRectReady.
 */
package unnamed;

import android.graphics.RectF;

public interface RectListener {

   void onRectReady(RectF rect);
}
