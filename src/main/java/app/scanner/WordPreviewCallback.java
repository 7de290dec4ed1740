/*
 * Checks a string returned by a WebView call against the activity's stored editor HTML, and reads
 * the HTML again when they differ.
 */
package app.scanner;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import cn.evledex.cloudscanner.homepage.WordPreviewActivity;

import java.util.Objects;

public class WordPreviewCallback implements ValueCallback<String> {

    public final WordPreviewActivity activity;

    @Override
    public void onReceiveValue(String value) {
        // Nothing happens while no editor HTML is stored.
        if (!TextUtils.isEmpty(activity.editorHtml)) {
            if (!Objects.equals(value, activity.editorHtml)) {
                activity.readEditorHtml(null);
            }
        }
    }

    public WordPreviewCallback(WordPreviewActivity activity) {
        this.activity = activity;
    }
}
