/*
 * Maps an index into the picture list to a Word recognition task, stores that task in the shared
 * resultPaths array at the same index, and emits the index as a string.
 */
package app.scanner;

import android.text.TextUtils;

import java.util.List;

import io.reactivex.functions.Function;

public class PicPathResolver implements Function {
    public final List picList;
    public final ScanWordTask[] resultPaths;

    /**
     * 先查本地已请求的记录，若无则重新获取
     *
     * @param index 图片集合中的位置
     * @return 位置的字符串形式
     */
    @Override
    public Object apply(Object index) throws Exception {
        Integer i = (Integer) index;
        ScanImage picInfo = (ScanImage) picList.get(i);
        // The lookup key is the local id when it is present; otherwise it is the numeric picture
        // id as text.
        String key = "";
        if (!TextUtils.isEmpty(picInfo.getLocalId())) {
            key = picInfo.getLocalId();
        } else {
            key = String.valueOf(picInfo.getPicId());
        }
        List<ScanWordTask> wordRecordsBySelImage = DataManager2.getWordRecordsBySelImage(key, 0);

        List<ScanWordTask> list = wordRecordsBySelImage;

        // A stored record is reused only if its first entry is marked as requested. Otherwise
        // recognition and formatting run inside apply, on whatever thread the stream calls it.
        if (list != null && list.size() > 0 && list.get(0).isRequest()) {
            resultPaths[i] = list.get(0);
        } else {
            ScanWordTask scanWordTask = OcrApi.formatWordDocument(OcrApi.recognizeDocumentToWord(picInfo));
            resultPaths[i] = scanWordTask;
        }
        return i.toString();
    }

    /**
     * The presenter argument is accepted but not stored.
     */
    public PicPathResolver(ScannerBatPresenter presenter, List picList, ScanWordTask[] resultPaths) {
        this.picList = picList;
        this.resultPaths = resultPaths;
    }
}
