/*
 * Dictionary wrapper whose two constructors both put SUBTYPE "Widget". The label and value getters
 * wrap their entry in a typed view when it is an ObjectNode and return null otherwise, including
 * when the entry is absent.
 */
package app.scanner;

public class WidgetNode extends PdfDictionaryBase {

    public FileUtil2 getLabelNode() {
        NodeValue v = this.dictionary.get(CountKey.LABEL);
        return v instanceof ObjectNode ? new FileUtil2((ObjectNode) v) : null;
    }

    public ZoomFactorProvider getValueNode() {
        NodeValue v = this.dictionary.get(CountKey.VALUE);
        return v instanceof ObjectNode ? new ZoomFactorProvider((ObjectNode) v) : null;
    }

    public WidgetNode() {
        getDictionary().put(CountKey.SUBTYPE, "Widget");
    }

    public WidgetNode(ObjectNode dict) {
        super(dict);
        getDictionary().put(CountKey.SUBTYPE, "Widget");
    }

}
