/*
 * Maps one image index to an OCR word record and writes that record into the shared results array
 * at the same index. It reuses a stored record when possible, otherwise it runs recognition.
 */
package app.scanner;

import android.text.TextUtils;

import java.util.List;

import io.reactivex.functions.Function;

public class PicInfoMapper implements Function {
    public final List items;
    public final ScanWordTask[] results;

    public PicInfoMapper(OcrPresenter2 presenter, List list, ScanWordTask[] scanWordTaskArr) {
        this.items = list;
        this.results = scanWordTaskArr;
    }

    @Override
    public Object apply(Object o) throws Exception {
        Integer index = (Integer) o;
        ScanImage image = (ScanImage) items.get(index);
        // Looks the record up by the image's local id, or by its picture id as text when the local
        // id is null or empty.
        List<ScanWordTask> records = DataManager2.getWordRecordsBySelImage(
                !TextUtils.isEmpty(image.getLocalId()) ? image.getLocalId() : String.valueOf(image.getPicId()), 1);
        // The stored first record is reused only if isRequest() is true; otherwise recognition
        // runs and its task replaces the record.
        if (records != null && records.size() > 0 && records.get(0).isRequest()) {
            results[index.intValue()] = records.get(0);
        } else {
            ScanWordTask task = OcrApi.recognizeTextAndSave(image);
            results[index.intValue()] = task;
        }
        // Only the index comes back, as a string; callers read the record from results.
        return index.toString();
    }
}
