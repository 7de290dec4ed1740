package app.scanner;

import android.text.TextUtils;

import java.util.List;

import unnamed.a82;

public class PhotoRecognizeMapper implements a82 {

    public PhotoRecognizeMapper(ConfigSource configSource, List photos, WordRecord[] results) {
        this.items = photos;
        this.results = results;
    }

    public final List items;
    public final WordRecord[] results;

    /**
     * Input is a page index. The record is stored in results at that index, so results must be at
     * least as long as items. Returns the index as text.
     */
    @Override
    public Object apply(Object t) {
        int position = (int) t;
        PhotoBean photo = (PhotoBean) items.get(position);
        // Looks up by local id, or by picture id as text when the local id is empty.
        List<WordRecord> records = LocalDataStore.getWordRecordsBySelImage(//数据库查询
                !TextUtils.isEmpty(photo.getLocalId()) ?
                        photo.getLocalId() : photo.getPicId() + "", 0);
        //如果已有新的文档图片识别记录则不用再识别
        if (records != null && records.size() > 0
                && records.get(0).isRequest()) {
            results[position] = records.get(0);
        } else {
            WordRecord record = OcrApi.recognizeDocumentToWord(photo);//识别
            record = OcrApi.formatWordDocument(record);//formated
            results[position] = record;
        }
        return position + "";
    }
}
