/*
 * Wraps a CosArray as a direct object whose PDF form is that array; setFirstItem puts a page's
 * dictionary into the array's first slot.
 */
package app.scanner;

public abstract class CardModelHolder extends DirectObjectBase {
    public CosArray model;

    public void setFirstItem(Page item) {
        PdfDictionary dictionary = item.dictionary;
        // This replaces rather than appends, so index 0 must already exist in the items.
        model.items.set(0, dictionary);
    }

    @Override
    public Operand getPdfObject() {
        return model;
    }

    public CardModelHolder() {
        model = new CosArray();
    }

    public CardModelHolder(CosArray value) {
        model = value;
    }
}
