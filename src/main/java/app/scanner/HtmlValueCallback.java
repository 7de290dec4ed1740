/*
 * Receives HTML text for a document page, writes it to that page's HTML file, and drops stored
 * word records when the content changed. The raw value is then passed on to the optional inner
 * callback.
 */
package app.scanner;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class HtmlValueCallback implements ValueCallback {
    public final DocxPageAdapter.DocxPageViewHolder holder;

    public final ValueCallback callback;


    public HtmlValueCallback(DocxPageAdapter.DocxPageViewHolder holder, ValueCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override

    public void onReceiveValue(Object obj) {
        String value = (String) obj;
        String html = null;
        try {
            // The value arrives URL-encoded and may be wrapped in double quotes, which are removed
            // by dropping the first and last characters; an empty decoded string throws in
            // substring, the exception is caught, and the empty text is kept.
            html = URLDecoder.decode(value, "UTF-8");
            String head = html.substring(0, 1);
            if (head.equals("\"")) {
                html = html.substring(1, html.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is written when decoding failed, when the text is the literal null, or when the
        // record has no HTML path.
        if (html != null && !html.equals("null") && !TextUtils.isEmpty(holder.wordRecord.getHtmlFilePath())) {
            boolean isUpdate = FileUtils.isSameContent(new File(holder.wordRecord.getHtmlFilePath()), html.getBytes(StandardCharsets.UTF_8));
            // Word records for this image and OCR type are deleted only when the new bytes differ
            // from the file; the file is rewritten either way.
            if (!isUpdate) {
                ScanRecordHelper.deleteRecords(holder.wordRecord.getOcrType(), holder.wordRecord.getSelImageId(), RecordType.WORD_RECORD);
            }
            FileUtils.writeBytesToFile(html.getBytes(StandardCharsets.UTF_8), new File(holder.wordRecord.getHtmlFilePath()));
        }
        // The undecoded value is forwarded, not the cleaned HTML.
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
