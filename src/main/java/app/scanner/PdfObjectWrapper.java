package app.scanner;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.common.PDDictionaryWrapper;

/**
 * Object wrapper subclass.
 */
public class PdfObjectWrapper extends PDDictionaryWrapper {

    /**
     * This class adds nothing; the dictionary goes straight to PDDictionaryWrapper.
     */
    public PdfObjectWrapper(COSDictionary dictionary) {
        super(dictionary);
    }
}
