/*
 * Click listener that dismisses the popup window of the WebViewWithOneTitleActivity it holds each
 * time the clicked view is tapped.
 */
package app.scanner;

import android.view.View;

import cn.evledex.cloudscanner.mine.WebViewWithOneTitleActivity;

public class WebViewCloseListener implements View.OnClickListener {
  public final WebViewWithOneTitleActivity activity;

  public WebViewCloseListener(WebViewWithOneTitleActivity webViewWithOneTitleActivity) {
    this.activity = webViewWithOneTitleActivity;
  }

  @Override
  public void onClick(View view) {
    this.activity.popupWindow.dismiss();
  }
}
