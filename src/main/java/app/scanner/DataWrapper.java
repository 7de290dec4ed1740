package app.scanner;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;

public class DataWrapper implements PdfObjectSource
{
    /**
     * The wrapped node itself is returned as the PDF object.
     */
    public final COSDictionary node;

    /**
     * Creates a new wrapper.
     * 
     * @param node the element to wrap as an object.
     */
    public DataWrapper(COSDictionary node)
    {
        this.node = node;
    }
    
    @Override
    public COSBase getCOSObject()
    {
        return node;
    }
}
