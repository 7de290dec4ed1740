package app.scanner;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;

/**
 * This is a simple class to wrap a COSDictionary for a COSObjectable.  This is just a simple utility
 * class to make it easy to build these types of wrappers.
 */
public class DictionaryHolder implements COSObjectable {
    public final COSDictionary dictionary;

    /**
     * Constructor.
     *
     * @param dictionary The dictionary.
     */
    public DictionaryHolder(COSDictionary dictionary) {
        // The reference is kept as given, not copied. Changes made through this holder and through
        // the caller's reference act on one object.
        this.dictionary = dictionary;
    }

    /**
     * The the dictionary for this object.
     */
    @Override
    public COSBase getCOSObject() {
        // Always the constructor's dictionary, including null if null was passed.
        return this.dictionary;
    }
}
