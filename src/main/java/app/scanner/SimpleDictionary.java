package app.scanner;

/**
 * Adds nothing to PdfStreamBase beyond a constructor that takes a dictionary.
 */
public class SimpleDictionary extends PdfStreamBase{

    public SimpleDictionary(PdfDictionary dictionary) {
        super(dictionary);
    }
}
