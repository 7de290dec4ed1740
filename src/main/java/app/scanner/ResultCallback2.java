package app.scanner;

/**
 * A single-method callback that receives a PdfRecord.
 */
public interface ResultCallback2 {

    void onResult(PdfRecord record);
}
