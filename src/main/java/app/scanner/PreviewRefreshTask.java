package app.scanner;

import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;

/**
 * After a finished sync the task has no local changes left: pull-to-refresh is switched off and
 * the upload hint cleared.
 */
public class PreviewRefreshTask implements Runnable {
  public final ScannerPreviewActivity activity;

  @Override
  public void run() {
    activity.refreshLayout.setEnableRefresh(false);
    activity.updateUploadHint(false);
  }

  public PreviewRefreshTask(ScannerPreviewActivity activity) {
    this.activity = activity;
  }
}
