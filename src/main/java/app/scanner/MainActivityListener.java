/*
 * Tab-selection listener holding the main activity; this class body defines no callback methods.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;

public class MainActivityListener implements TabBar.OnTabSelectedListener {
    public final CloudScannerMainActivity activity;

    public MainActivityListener(CloudScannerMainActivity activity) {
        this.activity = activity;
    }
}
