/*
 * Presents a PDF dictionary as a set of named attributes, each string name turned into a key
 * through PdfName.of. setAttribute writes the entry, then calls notifyChange with the previous
 * value (null when absent) and the new value. Reads go straight to the underlying dictionary.
 * getAttributeNames lists every key except PdfName.TYPE, and toString builds on it, so the Type
 * entry is never printed.
 */
package app.scanner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AttributeDictionary extends ModelBase {
    public AttributeDictionary() {
    }

    public AttributeDictionary(PdfDictionary dict) {
        super(dict);
    }

    public void setAttribute(String name, Operand value) {
        // The old value must be read before put replaces it, or notifyChange would receive the new
        // value twice.
        Operand oldValue = getAttribute(name);
        getPdfObject().put(PdfName.of(name), value);
        notifyChange(oldValue, value);
    }

    /**
     * The default is used only when the lookup returns null; any stored value is returned as is.
     */
    public Operand getAttributeOr(String name, Operand defaultValue) {
        Operand value = getPdfObject().get(PdfName.of(name));
        return value != null ? value : defaultValue;
    }

    public Operand getAttribute(String name) {
        return getPdfObject().get(PdfName.of(name));
    }

    public List<String> getAttributeNames() {
        List<String> result = new ArrayList<String>();
        PdfDictionary dict = getPdfObject();
        // Iterates the dictionary's items map directly, so the order of names follows that map's
        // iteration order.
        for (Map.Entry<PdfName, Operand> entry : dict.items.entrySet()) {
            PdfName key = entry.getKey();
            if (!PdfName.TYPE.equals(key)) {
                result.add(key.name);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", attributes={");
        Iterator<String> it = getAttributeNames().iterator();
        while (it.hasNext()) {
            String name = it.next();
            sb.append(name);
            sb.append('=');
            sb.append(getAttribute(name));
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
