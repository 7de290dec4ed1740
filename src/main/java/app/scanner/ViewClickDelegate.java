/*
 * Click listener that runs the callback of the FeatureItem it holds; the callback is fetched on
 * each click, not when the listener is built.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.homepage.widget.AIAnalyseTypeSelectView;

public final class ViewClickDelegate implements View.OnClickListener {
    public final AIAnalyseTypeSelectView.FeatureItem holder;

    public ViewClickDelegate(AIAnalyseTypeSelectView.FeatureItem holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.getCallback().invoke();
    }
}
