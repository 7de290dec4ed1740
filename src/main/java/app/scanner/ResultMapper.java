/*
 * Maps an image index to a table recognition, storing the result for the image at that index in
 * the same slot of the shared results array and returning the index as text.
 */
package app.scanner;

import java.util.List;

import io.reactivex.functions.Function;

public class ResultMapper implements Function<Integer, String> {
    public final List<ScanImage> items;
    public final ExcelRecordEntity[] results;

    public ResultMapper(ScanSortPresenter presenter, List<ScanImage> items, ExcelRecordEntity[] results) {
        this.items = items;
        this.results = results;
    }

    @Override
    public String apply(Integer integer) throws Exception {
        ExcelRecordEntity result = OcrApi.recognizeTableToExcel(items.get(integer));
        results[integer] = result;
        return integer.toString();
    }
}
