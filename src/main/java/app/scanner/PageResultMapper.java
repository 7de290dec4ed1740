/*
 * Gets the recognition record for one page index and writes it into the shared array slot at that
 * index. A stored word record is reused when possible, and otherwise a new recognition is run and
 * saved.
 */
package app.scanner;

import android.text.TextUtils;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * @description: 结果重映射
 **/
public class PageResultMapper implements Function<Integer, String> {

    public final List<ScanImage> photoList;
    public final ScanWordTask[] ocr;

    public PageResultMapper(ScannerBatPresenter presenter, List<ScanImage> photoList, ScanWordTask[] ocr) {
        this.photoList = photoList;
        this.ocr = ocr;
    }

    @Override
    public String apply(Integer i) throws Exception {
        ScanImage recognizeBean = photoList.get(i);
        // The local id wins when it is non-empty; otherwise the numeric picture id is used as
        // text.
        String imageId = TextUtils.isEmpty(recognizeBean.getLocalId()) ? String.valueOf(recognizeBean.getPicId()) : recognizeBean.getLocalId();
        List<ScanWordTask> records = DataManager2.getWordRecordsBySelImage(imageId, 1);
        // Only a first record whose isRequest is true is reused; an empty lookup or any other
        // record triggers a fresh recognition.
        if (records != null && records.size() > 0 && records.get(0).isRequest()) {
            ocr[i] = records.get(0);
        } else {
            ScanWordTask record = OcrApi.recognizeTextAndSave(recognizeBean);
            ocr[i] = record;
        }
        // The index is returned as text, so downstream observers can tell which slot was filled.
        return i.toString();
    }
}
