/*
 * Forwards a WebView string result to the wrapped callback, doing nothing when that callback is
 * null.
 */
package app.scanner;

import android.webkit.ValueCallback;

import cn.evledex.cloudscanner.homepage.WordPreviewActivity;

public class StringCallbackForwarder implements ValueCallback {
  public final ValueCallback callback;

  @Override
  public void onReceiveValue(Object value) {
    // Throws ClassCastException if the value is not a String or null.
    String result = (String) value;
    if (callback != null) {
      callback.onReceiveValue(result);
    }
  }

  public StringCallbackForwarder(WordPreviewActivity activity, ValueCallback callback) {
    this.callback = callback;
  }
}
