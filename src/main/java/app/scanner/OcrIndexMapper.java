/*
 * Maps a page index to that page's OCR word record. It recognizes the image at the index, stores
 * the record in the shared results array at the same index, and emits the index as text.
 */
package app.scanner;

import java.util.List;

import io.reactivex.functions.Function;

public class OcrIndexMapper implements Function {

    public final ScanWordTask[] results;
    public final List sourceFiles;

    public OcrIndexMapper(ConfigSource host,List sourceFiles, ScanWordTask[]  results) {
        this.sourceFiles = sourceFiles;
        this.results = results;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        Integer index = (Integer) obj;
        ScanWordTask record = OcrApi.toWordRecord(OcrApi.recognizeImage((ScanImage) sourceFiles.get(index.intValue())));
        // results must be at least as long as sourceFiles, and each index fills only its own slot.
        results[index.intValue()] = record;
        return index.toString();
    }


}
