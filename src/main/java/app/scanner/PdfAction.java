/*
 * Wraps an action dictionary. The no-argument constructor creates a new one with Type Action; the
 * other adopts an existing dictionary unchanged. The setters write the Type and Subtype names.
 */
package app.scanner;

public abstract class PdfAction implements PdfElement {
    public PdfDictionary dictionary;
    @Override
    public Operand getPdfObject()
    {
        return dictionary;
    }
    public PdfAction(){
        // creates a new action dictionary
        dictionary = new PdfDictionary();
        setType("Action");
    }

    public PdfAction(PdfDictionary dictionary){
        this.dictionary = dictionary;
    }

    public final void setType(String value) {
        dictionary.setName(PdfName.TYPE, value);
    }

    public void setSubtype(String value) {
        dictionary.setName(PdfName.SUBTYPE, value);
    }
}
