/*
 * Maps a list index to the OCR result for the image at that index and stores it at the same index
 * in the shared results array. A stored word record that has already been requested is reused;
 * otherwise recognizeTextAndSave is called. The array must be at least as long as the list, and
 * the index is returned as a string.
 */
package app.scanner;

import android.text.TextUtils;

import java.util.List;

import io.reactivex.functions.Function;

public class PictureLoader implements Function {

    /**
     * 结果保存数组
     */
    public final ScanWordTask[] resultsArray;
    public final List list;

    public PictureLoader(ScanSortPresenter owner, List list, ScanWordTask[] resultsArray) {
        this.list = list;
        this.resultsArray = resultsArray;
    }

    @Override
    public Object apply(Object o) throws Exception {
        Integer which = (Integer) o;
        ScanImage image = (ScanImage) list.get(which);
        // The lookup key is the local id, or the picId as text when the local id is empty.
        String localId = !TextUtils.isEmpty(image.getLocalId())
                ? image.getLocalId() : String.valueOf(image.getPicId());
        List<ScanWordTask> results = DataManager2.getWordRecordsBySelImage(localId, 1);
        if (results != null && results.size() > 0
                && results.get(0).isRequest()) {
            // 识别过的文件
            resultsArray[which] = results.get(0);
        } else {
            // 请求识别ocr
            resultsArray[which] = OcrApi.recognizeTextAndSave(image);
        }
        return which.toString();
    }
}
