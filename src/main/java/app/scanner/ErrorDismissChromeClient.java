/*
 * Chrome client for a WebView shown inside a PopupDialog: each page title is checked for error
 * markers, and the dialog is dismissed when one is found. JavaScript alerts and console messages
 * go to the default handling.
 */
package app.scanner;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面标题显示加载错误时关闭 PopupDialog。
 */
public class ErrorDismissChromeClient extends WebChromeClient {
    public final PopupDialog dialog;

    public ErrorDismissChromeClient(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        String message = "加载错误---------->onReceivedTitle:" + title;
        // Plain case-sensitive substring tests, so any title containing "500" or "404" dismisses
        // the dialog, even a normal page whose title mentions such a number; "error" in lower case
        // does not match.
        if (title.contains("404") ||
                title.contains("500") ||
                title.contains("Error") ||
                title.contains("找不到网页") ||
                title.contains("网页无法打开")) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }
}
