package app.scanner;

public class DataWrapper implements PdfObjectSource
{
    /**
     * The wrapped node itself is returned as the PDF object.
     */
    public final ObjectNode node;

    /**
     * Creates a new wrapper.
     * 
     * @param node the element to wrap as an object.
     */
    public DataWrapper(ObjectNode node)
    {
        this.node = node;
    }
    
    @Override
    public NodeValue getPdfObject()
    {
        return node;
    }
}
