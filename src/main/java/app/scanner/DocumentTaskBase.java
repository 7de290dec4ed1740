/*
 * Reads metadata from a PDF dictionary node: the title as decoded text, or as a FormattedString
 * paired with the catalog's resources, and a page count.
 */
package app.scanner;

import java.io.IOException;

public abstract class DocumentTaskBase extends DictionaryNode {

    public FormattedString createResult() throws IOException {
        PdfString string = null;
        // A missing or non-string title leaves string null, and it is passed on as null.
        Operand pdfString = getAttribute(PdfName.TITLE);
        if (pdfString instanceof PdfString) {
            string = (PdfString) pdfString;
        }
        Resources resources = catalog.getResources();
        return new FormattedString(string, resources);
    }

    public DocumentTaskBase(PdfDocumentCatalog key, PdfDictionary value, LeafNode node) {
        super(key, value, node);
    }

    public String getTitle() {
        String title = null;
        Operand pdfString = getAttribute(PdfName.TITLE);
        if (!(pdfString instanceof PdfString)) {
            return title;
        }
        title = ((PdfString) pdfString).decodeText();
        return title;
    }

    public int getPageCount() {
        // A missing attribute gives 0; a value that is present but not a PdfNumber makes the cast
        // throw ClassCastException.
        PdfNumber pdfNumber = (PdfNumber) getAttribute(PdfName.PAGE_COUNT);
        return pdfNumber != null ? pdfNumber.toInt() : 0;
    }
}
