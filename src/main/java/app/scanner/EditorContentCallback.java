package app.scanner;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.util.Objects;

public class EditorContentCallback implements ValueCallback {

    public final PreviewFragment editor;

    public EditorContentCallback(PreviewFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onReceiveValue(Object value) {
        String content = (String) value;
        // Acts only when the page already had HTML and the received content differs. The editor's
        // innerHTML is then read URI-encoded and handed to the HTML callback, which saves it.
        if (!TextUtils.isEmpty(editor.editorHtml)
                && !Objects.equals(content, editor.editorHtml)) {
            DocxPageAdapter.DocxPageViewHolder pageAdapter = editor.webEditor;
            if (pageAdapter.wordRecord != null) {
                HtmlValueCallback htmlCallback = new HtmlValueCallback(pageAdapter, null);
                String code = "encodeURIComponent(document.getElementById('editor').innerHTML)";
                pageAdapter.webView.evaluateJavascript(code, htmlCallback);
            }
        }
    }
}
