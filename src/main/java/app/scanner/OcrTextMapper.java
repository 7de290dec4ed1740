package app.scanner;

import io.reactivex.functions.Function;

/**
 * Off the main thread, recognises the text of one page and keeps it as the page's text record.
 */
public class OcrTextMapper implements Function<String, SelectionRecord> {
    public final SinglePreviewFragment fragment;
    public final ScanImage photo;

    public OcrTextMapper(SinglePreviewFragment fragment, ScanImage photo) {
        this.fragment = fragment;
        this.photo = photo;
    }

    @Override
    public SelectionRecord apply(String ignored) throws Exception {
        return OcrApi.saveTextRecord(photo, photo.getSelId(), 0);
    }
}
