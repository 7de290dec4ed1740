/*
 * Click listener that runs the callback of a feature list item.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.homepage.CloudScannerFeatureListActivity;

public final class FeatureClickListener implements View.OnClickListener {
    public final CloudScannerFeatureListActivity.FeatureItem action;

    public FeatureClickListener(CloudScannerFeatureListActivity.FeatureItem action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // The callback is fetched at each click rather than when the listener is built.
        this.action.getCallback().invoke();
    }
}
