package app.scanner;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Closes the popup when its page answers 404 or 500, so a broken page never stays on screen.
 */
public class PopupWebViewClient extends WebViewClient {
    public final PopupDialog dialog;

    public PopupWebViewClient(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        int statusCode = errorResponse.getStatusCode();
        if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
            dialog.dismiss();
        }
    }
}
