/*
 * Clickable text span that opens the ticket page in a web view activity, drawn in the link colour
 * without an underline.
 */
package app.scanner;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.mine.WebViewWithOneTitleActivity;

public class WebLinkSpan extends ClickableSpan {
  public final CloudScannerMainActivity activity;

  @Override
  public void onClick(View widget) {
    // Builds the address by appending the ticket as a query parameter, read at click time rather
    // than when the span is made.
    WebViewWithOneTitleActivity.start(activity,
        AppConfig2.ticketPageUrl + "?ticket=" + AppUtils.getTicket());
  }

  public WebLinkSpan(CloudScannerMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void updateDrawState(final TextPaint ds) {
    // Uses the paint's own linkColor so the span follows the theme's link colour.
    ds.setColor(ds.linkColor);
    ds.setUnderlineText(false);
  }
}
