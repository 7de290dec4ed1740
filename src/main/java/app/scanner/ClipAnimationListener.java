/*
 * When the clip animation ends, clears the image clip layer's animating flag and then applies the
 * stored start and end coordinates through updateClipRect, so the layer settles on the final
 * rectangle the animation was driving toward.
 */
package app.scanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import cn.evledex.cloudscanner.homepage.edit.layer.ImageClipLayer;

public final class ClipAnimationListener extends AnimatorListenerAdapter {
   public final ImageClipLayer layer;
   /**
    * The four coordinates are passed to updateClipRect in the order startX, startY, endX, endY.
    */
   public final float startX;
   public final float startY;
   public final float endX;
   public final float endY;

   @Override
   public void onAnimationEnd(Animator animation) {
      super.onAnimationEnd(animation);
      this.layer.animating = false;
      this.layer.updateClipRect(this.startX, this.startY, this.endX, this.endY);
   }

   public ClipAnimationListener(ImageClipLayer layer, float startX, float startY, float endX, float endY) {
      super();
      this.layer = layer;
      this.startX = startX;
      this.startY = startY;
      this.endX = endX;
      this.endY = endY;
   }
}
