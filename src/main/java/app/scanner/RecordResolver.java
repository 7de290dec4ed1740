/*
 * RxJava function that takes an index into items and fills the results slot with the same index,
 * using either a stored text record or a new recognition. Each index writes only its own slot of
 * the shared array, and the index is returned as a String. The presenter argument is not kept.
 */
package app.scanner;

import android.text.TextUtils;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * 入参是图片在 items 列表中的索引；取出已有的识别记录或新建一条，写入 results 数组。
 */
public class RecordResolver implements Function {

    public final List items;
    public final ScanWordTask[] results;

    public RecordResolver(ScanSortPresenter presenter, List items, ScanWordTask[] results) {
        this.items = items;
        this.results = results;
    }

    @Override
    public Object apply(Object index) throws Exception {
        int idx = (int) index;
        ScanImage image = (ScanImage) items.get(idx);

        // Looks up by local id when there is one, otherwise by the numeric picture id turned into
        // a string.
        String imageId = TextUtils.isEmpty(image.getLocalId())
                ? String.valueOf(image.getPicId())
                : image.getLocalId();
        List<ScanWordTask> existing =
                DataManager2.getWordRecordsBySelImage(imageId, 1);

        // Only the first stored record is considered, and only if isRequest() is true; otherwise
        // recognition runs again and any exception it throws goes down the stream.
        if (existing != null && existing.size() > 0 && existing.get(0).isRequest()) {
            results[idx] = existing.get(0);
        } else {
            results[idx] = OcrApi.recognizeTextAndSave(image);
        }
        return String.valueOf(idx);
    }
}
