/*
 * Exposes a PDFBox COSDictionary through COSObjectable. The field is public and mutable, so
 * getCOSObject returns whatever was last assigned, including null.
 */
package app.scanner;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;

public class DictionaryHolder2 implements COSObjectable {
    public COSDictionary dictionary = null;

    public DictionaryHolder2(COSDictionary dict) {
        this.dictionary = dict;
    }

    @Override
    public COSBase getCOSObject() {
        return dictionary;
    }
}
