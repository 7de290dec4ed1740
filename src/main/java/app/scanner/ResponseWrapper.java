package app.scanner;

public class ResponseWrapper extends PdfStreamBase {

    /**
     * Adds no behavior of its own and passes the dictionary straight to PdfStreamBase.
     */
    public ResponseWrapper(PdfDictionary dictionary) {
        super(dictionary);
    }
}
