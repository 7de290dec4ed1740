package app.scanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A PDF stream object.
 */
public class PdfStream implements PdfObjectSource
{
    /**
     * The same object also serves as the stream dictionary; getFilters reads its Filter entry.
     */
    public final PdfDocumentRef source; // stream data

    // constructor for creating new empty stream
    public PdfStream(PdfContext context)
    {
        this.source = context.getDocument().createStream();
    }

    // constructor for creating new stream and filling it with data
    public PdfStream(PdfContext context, InputStream input, Operand filter) throws IOException
    {
        // This constructor owns input: it is closed even if creating the stream or copying fails.
        // The output is closed before the input.
        OutputStream out = null;
        try
        {
            source = context.getDocument().createStream();
            out = source.createOutputStream(filter);
            AppUtils2.copyStream(input, out);
        }
        finally
        {
            try
            {
                if (out != null)
                    out.close();
            }
            finally
            {
                input.close();
            }
        }
    }

    // constructor for creating new stream and filling it with data
    public PdfStream(PdfContext context, InputStream input, PdfName filter) throws IOException
    {
        // The cast selects the Operand constructor. Without it, this call would resolve to this
        // same constructor.
        this(context, input, (Operand) filter);
    }

    // constructor wrapping an existing stream
    public PdfStream(PdfDocumentRef stream)
    {
        this.source = stream;
    }

    @Override
    public Operand getPdfObject()
    {
        return source;
    }

    public FilterChainInputStream openStream() throws IOException
    {
        return source.createInputStream();
    }

    public OutputStream openOutputStream(PdfName filter) throws IOException
    {
        return source.createOutputStream((Operand) filter);
    }

    // the filter entry may be a single name or an array of names
    public List<PdfName> getFilters()
    {
        // This returns null when Filter is absent or is neither a name nor an array.
        PdfDictionary dictionary = this.source;
        PdfName key = PdfName.FILTER;
        Operand filters = dictionary.getDictionaryObject(key);
        List list;
        if (filters instanceof PdfName)
        {
            PdfName name = (PdfName) filters;
            // A single name is wrapped as a list that is still tied to the Filter key of this
            // dictionary.
            list = new DictionaryArrayList<>(name, name, this.source, key);
        }
        else
        {
            list = filters instanceof PdfArray ? ((PdfArray) filters).toList() : null;
        }
        return list;
    }

    /**
     * The whole stream is read into memory, and the input is closed on every exit path.
     */
    public byte[] getBytes() throws IOException {
        FilterChainInputStream in = null;
        try {
            in = source.createInputStream();
            return AppUtils2.toByteArray(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    public PdfDocumentRef getSource()
    {
        return source;
    }
}
