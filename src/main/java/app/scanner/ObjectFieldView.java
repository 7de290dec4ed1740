package app.scanner;

/**
 * Adds nothing to PdfDictionaryBase; it only names the wrapped dictionary type.
 */
public class ObjectFieldView extends PdfDictionaryBase
{
    /**
     * Constructor.
     *
     * @param sectionDictionary The dictionary.
     */
    public ObjectFieldView(final ObjectNode sectionDictionary)
    {
        super(sectionDictionary);
    }
}
