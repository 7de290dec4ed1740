package app.scanner;

import java.util.List;

/**
 * A field tree node, with reference to its dictionary,
 * the parent node and the form it belongs to.
 */
public abstract class ObjectPath implements PdfObjectSource
{
    public final PdfDocumentCatalog parser;
    public final PdfDictionary dict;
    /**
     * parent is null only for a top-level node.
     */
    public final LeafNode parent;

    /**
     * The constructor.
     * @param parser the form this node belongs to
     * @param dict the node dictionary
     * @param parent the parent node, or null
     */
    public ObjectPath(PdfDocumentCatalog parser, PdfDictionary dict,
                       LeafNode parent)
    {
        this.parser = parser;
        this.dict = dict;
        this.parent = parent;
    }

    @Override
    public Operand getPdfObject()
    {
        return dict;
    }

    /**
     * Returns an attribute value from this node, an ancestor node
     * or the form root dictionary.
     * @param attr the attribute name
     * @return the attribute value
     */
    public Operand getValue(PdfName attr)
    {
        // This node's own entry wins over its ancestors. The form root is consulted only after the
        // top-level node misses.
        if (dict.items.containsKey(attr))
            return dict.getDictionaryObject(attr);
        else if (parent != null)
            return parent.getValue(attr);
        else
            return parser.root.getDictionaryObject(attr);
    }

    /**
     * Returns the element path, with form field names
     * delimited by '.'.
     * @return the element path
     */
    public String getPath()
    {
        // For example, parent path "form.a" and name "b" give "form.a.b". With no name, the parent
        // path is returned. At top level with no name, the result is null.
        String name = dict.getString(PdfName.FIELD_NAME);
        String parentPath = parent != null ? parent.getPath() : null;
        if (parentPath != null)
        {
            // not the top level, use separator
            if (name != null)
                name = parentPath + "." + name;
            else
                name = parentPath;
        }
        return name;
    }

    public abstract String getTypeName();

    public abstract List<WidgetNode> getChildren();

    @Override
    public String toString()
    {
        // getValue may walk up to the form root to find Value.
        return getPath() + "{type: " + getClass().getSimpleName() + " value: " + getValue(PdfName.VALUE) + "}";
    }
}
