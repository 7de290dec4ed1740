/*
 * Applies the first string returned by getStringValues through a ValueApplier built on this
 * object. When the list is empty, an empty string is applied instead.
 */
package app.scanner;

import java.io.IOException;
import java.util.List;

/**
 * 取字符串值列表中的首个元素
 * 
 * 列表为空时使用空字符串
 */
public final class FirstItemExtractor extends BaseStringList {
    
    public FirstItemExtractor(PdfDocumentCatalog document, PdfDictionary names, LeafNode currentFieldHolder) {
        super(document, names, currentFieldHolder);
    }

    @Override
    public void execute() throws IOException {
        ValueApplier applier = new ValueApplier(this);
        List<String> stringValues = getStringValues();
        applier.applyValue(!stringValues.isEmpty() ? stringValues.get(0) : "");
    }
}
