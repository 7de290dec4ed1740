/*
 * Thin subclass of PdfStreamBase that passes a PDFBox COSDictionary straight to its base
 * constructor.
 */
package app.scanner;

import com.tom_roush.pdfbox.cos.COSDictionary;

public class ResponseWrapper extends PdfStreamBase {

    public ResponseWrapper(COSDictionary dictionary) {
        super(dictionary);
    }
}
