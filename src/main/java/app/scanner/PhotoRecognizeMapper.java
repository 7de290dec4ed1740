/*
 * Maps a page index to a recognition result stored at that index of a shared array, returning the
 * index as a string. An existing word record whose first entry was already requested is reused;
 * otherwise the photo is recognised and saved.
 */
package app.scanner;

import android.text.TextUtils;

import java.util.List;
import io.reactivex.functions.Function;


public class PhotoRecognizeMapper implements Function {

    public PhotoRecognizeMapper(ConfigSource configSource, List photos, ScanWordTask[] results) {
        this.items = photos;
        this.results = results;
    }

    public final List items;
    public final ScanWordTask[] results;

    @Override
    public Object apply(Object t) throws Exception {
        int position = (int) t;
        ScanImage photo = (ScanImage) items.get(position);
        // Looks up by local id, or by picture id as text when the local id is empty.
        List<ScanWordTask> records = DataManager2.getWordRecordsBySelImage(//数据库查询
                !TextUtils.isEmpty(photo.getLocalId()) ?
                        photo.getLocalId() : photo.getPicId() + "", 1);
        //如果已有新的文档图片识别记录则不用再识别
        if (records != null && records.size() > 0
                && records.get(0).isRequest()) {
            results[position] = records.get(0);
        } else {
            results[position] = OcrApi.recognizeTextAndSave(photo);//识别
        }
        return position + "";
    }
}
