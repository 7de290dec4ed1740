/*
 * When a popup closes, restores the parent window to full opacity and settles the web view
 * activity's pending upload callbacks.
 */
package app.scanner;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.evledex.cloudscanner.mine.WebViewWithOneTitleActivity;

public class WebViewDismissListener implements PopupWindow.OnDismissListener {
    public final WebViewWithOneTitleActivity webViewActivity;
    public final Activity parentActivity;

    public WebViewDismissListener(WebViewWithOneTitleActivity webViewActivity, Activity parentActivity) {
        this.webViewActivity = webViewActivity;
        this.parentActivity = parentActivity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp1 = parentActivity.getWindow().getAttributes();
        // An alpha of 1 makes the parent window fully opaque again.
        lp1.alpha = 1f;
        parentActivity.getWindow().setAttributes(lp1);
        // Unless historyCleared is set, each pending callback receives null and is then cleared,
        // so it is answered only once. When the flag is set, the callbacks are kept and only the
        // flag is reset for the next dismissal.
        if (!webViewActivity.historyCleared) {
            if (webViewActivity.uploadMessageArray != null) {
                webViewActivity.uploadMessageArray.onReceiveValue(null);
                webViewActivity.uploadMessageArray = null;
            }
            if (webViewActivity.uploadMessage != null) {
                webViewActivity.uploadMessage.onReceiveValue(null);
                webViewActivity.uploadMessage = null;
            }
        } else {
            webViewActivity.historyCleared = false;
        }
    }
}
