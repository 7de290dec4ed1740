package app.scanner;

import java.io.IOException;
import java.io.InputStream;

/**
 * An object backed by a content stream.
 */
public class AttachmentField extends PdfXObject implements ContentSource
{
    /**
     * Null unless given to the two-argument constructor; getFileAttachment hands it on to
     * DispatchApi.
     */
    public final DocumentCache extra;

    /**
     * Creates a new AttachmentField.
     *
     * @param c document context
     */
    public AttachmentField(final UpdateEvent c)
    {
        super(c, CountKey.ATTACHMENT);
        extra = null;
    }
    
    /**
     * Creates a new AttachmentField.
     *
     * @param c document context
     * @param extra cache handed to the resources
     */
    public AttachmentField(final UpdateEvent c, final DocumentCache extra)
    {
    	super(c, CountKey.ATTACHMENT);
        this.extra = extra;
    }

    /**
     * Creates a AttachmentField from an existing object.
     *
     * @param c document context
     */
    public AttachmentField(PdfDocumentWriter c)
    {
    	super(c, CountKey.ATTACHMENT);
    	extra = null;
    }

	/**
     * Opens the content of this object as an InputStream.
     * 
     * @return the stream
     * @throws IOException
     */
    @Override
    public InputStream openStream() throws IOException
    {
        // The returned stream goes to the caller, who is responsible for closing it.
        return dictionary.node.createInputStream();
    }

    /**
     * Access to the preview property.
     */
    public PageSize getPreview()
    {
        PageSize retval = null;
        // Null when no preview entry exists; a value that is not an array fails this cast with
        // ClassCastException.
        CosArray v = (CosArray) dictionary.node.getObject(CountKey.PREVIEW);
        if ( v!=null )
            retval = new PageSize(v);
        return retval;
    }

    /**
     * Access to the FileAttachment property.
     */
    public DispatchApi getFileAttachment()
    {
        // Three outcomes: a wrapper when the entry resolves to a node, an empty DispatchApi when
        // the key exists but getChild gives null, and null when the key is absent.
        final ObjectNode v = dictionary.node.getChild(CountKey.FILE_ATTACHMENT);
        if (v != null)
        {
            return new DispatchApi(v,extra);
        }
        if (dictionary.node.items.containsKey(CountKey.FILE_ATTACHMENT))
        {
            return new DispatchApi();
        }
        return null;
    }
}
