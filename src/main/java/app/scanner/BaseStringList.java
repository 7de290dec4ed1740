/*
 * Reads the VALUES entry of the field dictionary inherited from DocumentTaskBase as a list of
 * strings, accepting either a single string or an array; the constructor only hands its arguments
 * to the base class.
 */
package app.scanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseStringList extends DocumentTaskBase {

    public List<String> getStringValues() {
        List<String> stringList;
        Operand item = fieldDictionary.get(PdfName.VALUES);
        // A single string is decoded and wrapped in a new one-element list.
        if(item instanceof PdfString) {
            stringList = new ArrayList<String>();
            stringList.add(((PdfString)item).decodeText());
        }
        else if(item instanceof CosArray) {
            stringList = ArrayUtils.toStringList((CosArray) item);
        }
        else {
            // Any other type, including a missing entry, gives the immutable empty list, so
            // callers must not add to the result.
            stringList = Collections.emptyList();
        }
        return stringList;
    }

    public BaseStringList(PdfDocumentCatalog pdfDocumentCatalog, PdfDictionary pdfDictionary, LeafNode leafNode) {
        super(pdfDocumentCatalog, pdfDictionary, leafNode);
    }
}
