/*
 * Closes the popup dialog when the main page load gets an HTTP 404 or 500; every other callback
 * defers to WebViewClient's default.
 */
package unnamed;

import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PopupWebViewClient extends WebViewClient {
    public final PopupDialog dialog;

    public PopupWebViewClient(PopupDialog popupDialog) {
        this.dialog = popupDialog;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // getStatusCode and isForMainFrame exist only from API 21, hence the guard; on older
        // devices HTTP errors never dismiss.
        if (Build.VERSION.SDK_INT >= 21) {
            int statusCode = errorResponse.getStatusCode();
            "加载错误---------->onReceivedHttpError:".concat(String.valueOf(statusCode));
            // Errors on images, scripts or other subresources are ignored; only the main
            // document's 404 or 500 counts, so statuses such as 403 leave the dialog open.
            if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                this.dialog.dismiss();
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handling cancels the load rather than proceeding past the certificate error.
        super.onReceivedSslError(view, handler, error);
    }
}
