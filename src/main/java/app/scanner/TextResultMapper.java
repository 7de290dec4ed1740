/*
 * RxJava function for a ScanImage: it uses the first stored type-1 text record for the image's
 * selection id, or creates one when none is stored. It turns that record's content into plain text
 * and emits one two-element array of text and translation, wrapped in Observable.just.
 */
package app.scanner;

import android.text.TextUtils;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * 将选中的 OCR 记录展开为文本，并在文本非空时请求翻译。
 * 入参是 ScanImage；输出同时包含识别文本与翻译文本。
 */
public class TextResultMapper implements Function {

    public TextResultMapper(OcrExportPresenter presenter) {
    }

    @Override
    public Object apply(Object item) throws Exception {
        ScanImage scanImage = (ScanImage) item;
        StringBuffer copyText = new StringBuffer();

        String selId = scanImage.getSelId();
        List<SelectionRecord> tasks = DataManager2.getTextRecordsByImageAndType(selId, 1);
        SelectionRecord textRecord = null;
        if (tasks != null && tasks.size() > 0) {
            textRecord = tasks.get(0);
        } else {
            // Any exception here is passed on to the caller.
            try {
                // Creating the record may throw; the exception goes to the caller unchanged.
                textRecord = OcrApi.saveTextRecord(scanImage, selId, 1);
            } catch (Exception e) {
                throw e;
            }
        }
        // A missing record or empty content leaves copyText empty, so content becomes "".
        if (textRecord != null && !TextUtils.isEmpty(textRecord.getTextFlytekContent())) {
            copyText.append(AppUtils2.parseOcrLinesToText(textRecord.getTextFlytekContent()));
        }

        String content = copyText.toString();
        // Translation is requested only for non-empty text; otherwise slot 1 is null, which
        // TranslateObserver2 reports as an empty result.
        String translation = TextUtils.isEmpty(content)
                ? null
                : OcrApi.translateLongText(content, 2);
        return Observable.just(new String[]{content, translation});
    }
}
