/*
 * For one image index, puts a stored recognition record or a fresh one from OcrApi into results at
 * that index, then returns the index as text.
 */
package app.scanner;

import android.text.TextUtils;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * 按下标取图片的识词结果：本地已有已请求的结果时直接使用，否则发起识词
 */
public class ThumbnailFunction implements Function<Integer, String> {
    public final List<ScanImage> items;
    public final ScanWordTask[] results;

    public ThumbnailFunction(ConfigSource config, List<ScanImage> items, final ScanWordTask[] results) {
        this.items = items;
        this.results = results;
    }

    @Override
    public String apply(Integer index) throws Exception {
        ScanImage scanImage = items.get(index);
        // The lookup key is the local id when set, else the picture id. A stored record is reused
        // only if its request flag is true. results must be at least as long as items.
        List<ScanWordTask> records = DataManager2.getWordRecordsBySelImage(
                !TextUtils.isEmpty(scanImage.getLocalId()) ?
                        scanImage.getLocalId() : String.valueOf(scanImage.getPicId()), 1);
        if (records != null && records.size() > 0 && records.get(0).isRequest()) {
            results[index] = records.get(0);
        } else {
            ScanWordTask word = OcrApi.recognizeTextAndSave(scanImage);
            results[index] = word;
        }
        return index.toString();
    }

}
