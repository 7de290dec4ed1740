/*
 * Maps a page index to OCR text for Word output and stores the result in results[index]. A stored
 * word record for the image is reused when its first record is marked as requested; otherwise
 * recognizeTextAndSave runs. Returns the index as a string.
 */
package app.scanner;

import android.text.TextUtils;

import java.util.List;

import io.reactivex.functions.Function;

public class WordResultMapper implements Function<Integer, String> {
    public final List items;
    public final ScanWordTask[] results;

    public WordResultMapper(ScanPreviewPresenter presenter, List items, ScanWordTask[] results) {
        this.items = items;
        this.results = results;
    }

    @Override
    public String apply(Integer index) throws Exception {
        ScanImage item = (ScanImage) items.get(index);
        // Records are looked up by localId, or by picId as text when localId is empty.
        List<ScanWordTask> records = DataManager2.getWordRecordsBySelImage(!TextUtils.isEmpty(item.getLocalId()) ? item.getLocalId() : String.valueOf(item.getPicId()), 1);
        if(records != null && records.size() > 0 && records.get(0).isRequest()) {
            results[index] = records.get(0);
        }else{
            ScanWordTask result = OcrApi.recognizeTextAndSave(item);
            results[index] = result;
        }
        return index.toString();
    }
}
