package app.scanner;

import android.text.TextUtils;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * Recognises page i into a formatted Word result (OCR type 0), reusing a stored one that was
 * already requested, and returns i as text.
 */
public class FormatRecognizeMapper implements Function<Integer, String> {
    public final List<ScanImage> items;
    public final ScanWordTask[] results;

    public FormatRecognizeMapper(ConfigSource configSource, List<ScanImage> items, ScanWordTask[] results) {
        this.items = items;
        this.results = results;
    }

    @Override
    public String apply(Integer position) throws Exception {
        ScanImage photo = items.get(position);
        List<ScanWordTask> records = DataManager2.getWordRecordsBySelImage(
                !TextUtils.isEmpty(photo.getLocalId()) ? photo.getLocalId() : photo.getPicId() + "", 0);
        if (records != null && records.size() > 0 && records.get(0).isRequest()) {
            results[position] = records.get(0);
        } else {
            results[position] = OcrApi.formatWordDocument(OcrApi.recognizeDocumentToWord(photo));
        }
        return position.toString();
    }
}
