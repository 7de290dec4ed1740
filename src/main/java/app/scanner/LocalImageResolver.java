/*
 * Maps an image index to a table result, stores it in the resolved array at that same index and
 * returns the index as a string. The lookup id is the image's local id, or its picture id when the
 * local id is empty. The first stored record for that id is reused, and only when there is none is
 * OcrApi asked to recognize the table. For example, index 2 with an empty local id and picture id
 * 57 looks up "57" and fills resolved[2].
 */
package app.scanner;

import android.text.TextUtils;

import java.util.List;

import io.reactivex.functions.Function;

public class LocalImageResolver implements Function {

    public final List<ScanImage> images;
    public final ExcelRecordEntity[] resolved;

    public LocalImageResolver(ScannerBatPresenter activity, List<ScanImage> images, ExcelRecordEntity[] records) {
        this.images = images;
        this.resolved = records;
    }

    @Override
    public Object apply(Object o) throws Exception {
        Integer positonInt = (Integer) o;
        ScanImage photoBean = images.get(positonInt);

        String selImageId = photoBean.getLocalId();
        if (TextUtils.isEmpty(selImageId)) {
            selImageId = String.valueOf(photoBean.getPicId());
        }
        List<ExcelRecordEntity> records = DataManager2.getExcelRecordsBySelImageId(selImageId);
        if (records != null && records.size() > 0) {
            resolved[positonInt] = records.get(0);
        } else {
            ExcelRecordEntity result = OcrApi.recognizeTableToExcel(photoBean);
            resolved[positonInt] = result;
        }
        return String.valueOf(positonInt);
    }
}
