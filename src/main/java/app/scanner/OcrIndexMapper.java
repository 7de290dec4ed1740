package app.scanner;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * Maps an image index to its recognized record and stores it in the slot with the same index.
 */
public class OcrIndexMapper implements Function {

    public final WordRecord[] results;
    public final List sourceFiles;

    public OcrIndexMapper(ScannerFormatPresenter2 host,List sourceFiles, WordRecord[]  results) {
        this.sourceFiles = sourceFiles;
        this.results = results;
    }

    /**
     * Each index writes only its own slot, so the index must be within both sourceFiles and
     * results. Returns the index as text.
     */
    @Override
    public Object apply(Object obj) {
        Integer index = (Integer) obj;
        WordRecord record = OcrApi.toWordRecord(OcrApi.recognizeImage((ScanImage) sourceFiles.get(index.intValue())));
        results[index.intValue()] = record;
        return index.toString();
    }


}
