/*
 * Closes the popup when a loaded page's title signals an error; the other callbacks only defer to
 * WebChromeClient.
 */
package unnamed;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class PopupWebChromeClient extends WebChromeClient {
    public final PopupDialog dialog;

    public PopupWebChromeClient(PopupDialog popupDialog) {
        this.dialog = popupDialog;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override // android.webkit.WebChromeClient
    public final void onReceivedTitle(WebView view, String title) {
        "加载错误---------->onReceivedTitle:".concat(String.valueOf(title));
        // Any title containing 404, 500, Error or either Chinese not-found phrase dismisses the
        // dialog, so a title merely mentioning 500 closes it too.
        if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开")) {
            this.dialog.dismiss();
        }
    }
}
