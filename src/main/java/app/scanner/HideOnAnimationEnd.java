/*
 * Animation listener that sets a preview holder's pageText to GONE once its animation finishes;
 * start and repeat callbacks do nothing.
 */
package app.scanner;

import android.view.View;
import android.view.animation.Animation;

public class HideOnAnimationEnd implements Animation.AnimationListener {
  public final PreviewAdapter.PreviewViewHolder viewHolder;

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // GONE, not INVISIBLE, so the text also stops taking layout space.
    viewHolder.pageText.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  public HideOnAnimationEnd(PreviewAdapter.PreviewViewHolder holder) {
    viewHolder = holder;
  }
}
