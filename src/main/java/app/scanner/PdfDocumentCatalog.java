/*
 * Wraps a document catalog dictionary together with its writer and gives access to the outline,
 * the page list and whole-tree walks. Outline and page lookups read keys from the dictionary
 * directly. finishPending and findPage both walk a ReferenceTreeIterator built over this catalog.
 * Any outline object handed out shares the writer's resourceCache.
 */
package app.scanner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PdfDocumentCatalog implements PdfObjectSource {
    public final ObjectNode dictionary;
    public final PdfDocumentWriter document;

    public PdfDocumentCatalog(PdfDocumentWriter document, ObjectNode dictionary) {
        this.document = document;
        this.dictionary = dictionary;
    }

    public DispatchApi getOutlines() {
        NodeValue object = this.dictionary.getValue(CountKey.OUTLINES);
        // Returns null, not an empty outline, when the entry is absent or is not a dictionary.
        return object instanceof ObjectNode ? new DispatchApi((ObjectNode) object, this.document.resourceCache) : null;
    }

    public List<ObjectPath> getPages() {
        CosArray array = this.dictionary.getArray(CountKey.PAGES);
        if (array == null) {
            return Collections.emptyList();
        }
        List<ObjectPath> arrayList = new ArrayList<>();
        for (int i = 0; i < array.values.size(); i++) {
            NodeValue object = array.getObject(i);
            // Entries that are not dictionaries, and entries for which no path can be built, are
            // skipped, so the result can be shorter than the array.
            if (object instanceof ObjectNode) {
                ObjectPath path = FileUtils.createObjectPath(this, (ObjectNode) object, null);
                if (path != null) {
                    arrayList.add(path);
                }
            }
        }
        return new ArrayUtils<>(arrayList, array);
    }

    public void finishPending() throws IOException {
        ReferenceTreeIterator m = new ReferenceTreeIterator(this);
        while (m.hasNext()) {
            ObjectPath CreateFunction = (ObjectPath) m.next();
            if (CreateFunction instanceof PdfFormField) {
                ((PdfFormField) CreateFunction).refresh();
            }
        }
    }

    @Override
    public NodeValue getPdfObject() {
        return this.dictionary;
    }

    public ObjectPath findPage(String pageName) {
        ReferenceTreeIterator it = new ReferenceTreeIterator(this);
        // A linear scan that returns the first node whose path equals pageName, or null once the
        // whole tree has been walked.
        while (it.hasNext()) {
            ObjectPath page = (ObjectPath) it.next();
            if (page.getPath().equals(pageName)) {
                return page;
            }
        }
        return null;
    }
}
