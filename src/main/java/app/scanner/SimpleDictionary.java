/*
 * Wraps a COSDictionary through the PdfStreamBase constructor and adds no behaviour of its own.
 */
package app.scanner;

import com.tom_roush.pdfbox.cos.COSDictionary;

public class SimpleDictionary extends PdfStreamBase{

    public SimpleDictionary(COSDictionary dictionary) {
        super(dictionary);
    }
}
