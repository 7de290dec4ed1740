/*
 * Builds original and translated text for a list of scanned images as an RxJava mapping step. For
 * each image it uses the first stored text record of type 1, or requests one. It turns the
 * record's content into plain text, translates that text with the given mode, and appends both
 * results. The return value is an Observable emitting one two-element array, original text first.
 */
package app.scanner;

import android.text.TextUtils;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class TextCombiner implements Function {
    public final int mode;

    @Override
    public Object apply(Object o) throws Exception {
        List list = (List) o;
        // Pieces are appended with no separator, so texts from neighbouring images run together.
        StringBuffer translated = new StringBuffer();
        StringBuffer original = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            ScanImage image = (ScanImage) list.get(i);
            String selId = image.getSelId();
            // Records are looked up by the image's selection id, the same id used for the request
            // below.
            List<SelectionRecord> records = DataManager2.getTextRecordsByImageAndType(selId, 1);
            SelectionRecord record = null;
            if (records != null && records.size() > 0) {
                record = records.get(0);
            } else {
                try {
                    SelectionRecord requested = OcrApi.requestTextRecord(image, selId, 1);
                    if (requested != null) {
                        record = requested;
                    }
                } catch (Exception e) {
                    // a failed request leaves this image out of the combined text
                }
            }
            // An image with no record, empty content, or content that parses to empty text adds
            // nothing to either string.
            if (record != null && !TextUtils.isEmpty(record.getTextFlytekContent())) {
                String text = AppUtils2.parseOcrLinesToText(record.getTextFlytekContent());
                if (!TextUtils.isEmpty(text)) {
                    // Translation runs once per image, so the two strings line up image by image.
                    String translation = OcrApi.translateLongText(text, mode);
                    original.append(text);
                    translated.append(translation);
                }
            }
        }
        // An empty list yields an Observable emitting {"", ""}.
        return Observable.just(new String[]{original.toString(), translated.toString()});
    }

    /**
     * Only mode is kept; it is passed to every translation call.
     */
    public TextCombiner(ScanPreviewPresenter scanPreviewPresenter, int mode) {
        this.mode = mode;
    }
}
