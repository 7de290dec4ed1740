/*
 * Structure node that has no children and reads its type from the dictionary's type-name entry.
 */
package app.scanner;

import java.util.Collections;
import java.util.List;

public class LeafNode extends ObjectPath {
    @Override
    public String getTypeName() {
        return dict.getName(CountKey.TYPE_NAME);
    }

    public LeafNode(PdfDocumentCatalog document, ObjectNode dict, LeafNode parent) {
        super(document, dict, parent);
    }

    @Override
    public List<WidgetNode> getChildren() {
        // Returns a shared empty list, which cannot be modified.
        return Collections.emptyList();
    }
}
