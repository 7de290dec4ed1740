package app.scanner;

/**
 * A single-method callback that receives a DocumentRecord2.
 */
public interface ResultCallback2 {

    void onResult(DocumentRecord2 record);
}
