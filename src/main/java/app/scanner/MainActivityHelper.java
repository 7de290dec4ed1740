/*
 * A dialog listener subclass whose constructor takes the main activity and stores nothing.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;

public class MainActivityHelper extends PopupDialog.DialogListener {

  public MainActivityHelper(CloudScannerMainActivity activity) {
  }
}
