package app.scanner;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.common.PDDictionaryWrapper;

/**
 * Adds nothing to PDDictionaryWrapper; it only names the wrapped dictionary type.
 */
public class ObjectFieldView extends PDDictionaryWrapper
{
    /**
     * Constructor.
     *
     * @param sectionDictionary The dictionary.
     */
    public ObjectFieldView(final COSDictionary sectionDictionary)
    {
        super(sectionDictionary);
    }
}
