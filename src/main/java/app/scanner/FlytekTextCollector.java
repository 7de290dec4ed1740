/*
 * Turns a list of scanned images into one recognized source text plus its translation, returned as
 * a two-element string array wrapped in an Observable, so it fits a flatMap step. For each image
 * it reuses the first stored text record of type 1, or creates one through OcrApi when none
 * exists. It then parses the record's lines into text, translates that text, and appends both to
 * matching buffers. The constructor takes a ConfigSource but keeps nothing from it.
 */
package app.scanner;

import android.text.TextUtils;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * 收集每张图片的识别文本及其译文
 */
public class FlytekTextCollector implements Function {

    public FlytekTextCollector(ConfigSource presenter) {
    }

    @Override
    public Object apply(Object it) throws Exception {
        List images = (List) it;
        StringBuffer dstSB = new StringBuffer();
        StringBuffer srcSB = new StringBuffer();
        for (int i = 0; i < images.size(); i++) {
            ScanImage image = (ScanImage) images.get(i);
            String selId = image.getSelId();
            SelectionRecord textRecord = null;
            List textRecords = DataManager2.getTextRecordsByImageAndType(selId, 1);
            if (textRecords != null && textRecords.size() > 0) {
                textRecord = (SelectionRecord) textRecords.get(0);
            } else {
                // Creating the record can throw; the exception is swallowed and that image simply
                // contributes no text.
                try {
                    SelectionRecord saveTextRecord = OcrApi.saveTextRecord(image, selId, 1);
                    if (saveTextRecord != null) {
                        textRecord = saveTextRecord;
                    }
                } catch (Exception e) {
                }
            }

            if (textRecord != null && !TextUtils.isEmpty(textRecord.getTextFlytekContent())) {
                String src = AppUtils2.parseOcrLinesToText(textRecord.getTextFlytekContent());
                if (!TextUtils.isEmpty(src)) {
                    String target = OcrApi.translateLongText(src, 2);
                    // Texts are appended with no separator, so an empty image list, or images
                    // without content, yield two empty strings.
                    srcSB.append(src);
                    dstSB.append(target);
                }
            }
        }
        return Observable.just(new String[]{srcSB.toString(), dstSB.toString()});
    }

}
