/*
 * Stream dictionary wrapper that only forwards its dictionary to PDDictionaryWrapper.
 */
package app.scanner;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.common.PDDictionaryWrapper;

public class PdfStreamBase extends PDDictionaryWrapper {
    public PdfStreamBase(COSDictionary dictionary) {
        super(dictionary);
    }
}
