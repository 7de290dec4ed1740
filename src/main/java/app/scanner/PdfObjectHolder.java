/*
 * Minimal PdfObjectSource that wraps a dictionary node and returns that same node from
 * getPdfObject.
 */
package app.scanner;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;

public final class PdfObjectHolder implements PdfObjectSource {

    public final COSDictionary dictionary;

    public PdfObjectHolder(COSDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public COSBase getCOSObject() {
        return dictionary;
    }
}
