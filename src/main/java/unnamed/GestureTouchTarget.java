/*
 * Contract for a touch-handling view that reports gestures and scroll limits.
 */
package unnamed;

import android.view.MotionEvent;

public interface GestureTouchTarget {
   boolean onTouchEvent(MotionEvent event);

   void setOnGestureListener(PointerListener listener);

   boolean canScrollDown();

   boolean canScrollUp();
}
