package app.scanner;

import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;

/**
 * Passes false to refreshLayout.B and to updateUploadHint on the activity.
 */
public class PreviewRefreshTask implements Runnable {
  public final ScannerPreviewActivity activity;

  @Override
  public void run() {
    activity.refreshLayout.B(false);
    activity.updateUploadHint(false);
  }

  public PreviewRefreshTask(ScannerPreviewActivity activity) {
    this.activity = activity;
  }
}
