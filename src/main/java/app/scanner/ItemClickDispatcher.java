/*
 * Click listener that runs the callback of the FeatureImageItem it was built with; the callback is
 * fetched on each click, so whatever the item holds at that moment is invoked.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.homepage.widget.AIAnalyseTypeSelectView;

public final class ItemClickDispatcher implements View.OnClickListener {
   public final AIAnalyseTypeSelectView.FeatureImageItem item;

   @Override
   public final void onClick(View view) {
      this.item.getCallback().invoke();
   }

   public ItemClickDispatcher(AIAnalyseTypeSelectView.FeatureImageItem item) {
      this.item = item;
   }
}
