/*
 * ChoiceFieldBase subclass that only forwards its document, dictionary and field to the superclass
 * constructor.
 */
package app.scanner;

public final class ModuleRenderer extends ChoiceFieldBase {

    public ModuleRenderer(PdfDocumentCatalog document, PdfDictionary dictionary, LeafNode field) {
        super(document, dictionary, field);
    }
}
