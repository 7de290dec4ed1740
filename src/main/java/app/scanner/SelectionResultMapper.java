/*
 * Saves a text record for one page index using the image's selection id and writes it into the
 * shared array slot. A null result or any exception leaves that slot unchanged and lets the stream
 * continue, and the index is returned as text.
 */
package app.scanner;

import java.util.List;

import io.reactivex.functions.Function;

public class SelectionResultMapper implements Function<Integer, String> {
    public final List<ScanImage> photoList;
    public final SelectionRecord[] ocr;

    public SelectionResultMapper(ScanSortPresenter presenter, List<ScanImage> photoList, SelectionRecord[] ocr) {
        this.photoList = photoList;
        this.ocr = ocr;
    }

    @Override
    public String apply(Integer i) throws Exception {
        ScanImage result = photoList.get(i);
        String imageId = result.getSelId();
        try {
            SelectionRecord ocrResult = OcrApi.saveTextRecord(result, imageId, 0);
            if (ocrResult != null) ocr[i] = ocrResult;
        }catch(Exception ex) {

        }
        return i.toString();
    }
}
