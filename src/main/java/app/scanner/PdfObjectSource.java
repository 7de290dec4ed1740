/*
 * Contract for types that can expose their underlying PDF object node.
 */
package app.scanner;

import com.tom_roush.pdfbox.cos.COSBase;

public interface PdfObjectSource {
    COSBase getCOSObject();
}
