/*
 * Handles the main activity's checkbox tip dialog: cancel clears local image data, confirm resets
 * featureIndex to -1 and starts a document scan. Neither branch reads the checkbox state.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;

public class MainActivityCallback implements CheckBoxTipDialog.CheckBoxTipListener {
    public final CloudScannerMainActivity activity;
    public MainActivityCallback(CloudScannerMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(boolean checked) {
        FileUtils.clearLocalImageData();
    }

    @Override
    public void onConfirm(boolean checked) {
        activity.featureIndex = -1;
        activity.startDocumentScan();
    }
}
