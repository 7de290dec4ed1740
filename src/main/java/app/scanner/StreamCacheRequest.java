/*
 * Builds or reads a PDF stream object whose dictionary carries width, height, quality and an
 * optional request body. The first constructor copies an input stream into a new writer entry and
 * then fills those entries; the second wraps an existing stream and, when its last filter is
 * FILTER and height, width or request body is missing, decodes the stream so the last filter's
 * store is merged into the source dictionary.
 */
package app.scanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public final class StreamCacheRequest extends PdfXObject implements PdfObjectSource {

    /**
     * Creates a new entry in the context's writer and copies all of inputStream into it; the
     * output stream is closed in finally even when copying fails, but inputStream is left open for
     * the caller.
     */
    public static PdfDocumentRef writeStreamToEntry(PdfContext context, InputStream inputStream) throws IOException {
        PdfDocumentRef pdfDocumentRef = context.writer.createEntry();
        OutputStream op = null;
        try {
            op = pdfDocumentRef.openOutputStream();
            StreamUtils.copyStream(inputStream, op);
            return pdfDocumentRef;
        } finally {
            if(op != null) {
                op.close();
            }
        }
    }

    public void setWidth(int width) {
        this.dictionary.entries.setInt(PdfName.WIDTH, width);
    }

    public void setHeight(int height) {
        this.dictionary.entries.setInt(PdfName.HEIGHT, height);
    }

    public void setQuality(int quality) {
        this.dictionary.entries.setInt(PdfName.QUALITY, quality);
    }

    public void setRequestBody(AbstractItem requestBody) {
        // A null request body passes null as the value for REQUEST_BODY.
        this.dictionary.entries.put(PdfName.REQUEST_BODY, requestBody != null ? requestBody.getPdfObject() : null);
    }

    public StreamCacheRequest(PdfContext context, InputStream inputStream, Operand value, int height, int width, int quality, AbstractItem requestBody) throws IOException {
        // The data is written to the entry before any dictionary entry is set, since the written
        // entry is the argument to the base constructor.
        super(writeStreamToEntry(context, inputStream), PdfName.TYPE);
        getStream().put(PdfName.VALUE, value);
        setQuality(quality);
        setHeight(height);
        setWidth(width);
        setRequestBody(requestBody);
    }

    public StreamCacheRequest(PdfStream pdfStream, DefaultResources resources) throws IOException {
        super(pdfStream, PdfName.TYPE);

        List<PdfName> filters = pdfStream.getKids();
        // Only the last filter name is checked; a null or empty list also returns early with the
        // stream unchanged.
        if(filters == null || filters.isEmpty() || !PdfName.FILTER.equals(filters.get(filters.size() - 1))) {
            return;
        }

        List<PdfName> keys = Arrays.asList(PdfName.HEIGHT, PdfName.WIDTH, PdfName.REQUEST_BODY);
        PdfDictionary source = pdfStream.getSource();
        boolean missingAny = false;
        for(PdfName key : keys) {
            if(!source.containsKey(key)) {
                missingAny = true;
                break;
            }
        }

        // Only decode the stream when one of the entries is missing
        if(!missingAny) {
            return;
        }

        FilterChainInputStream is = null;
        try {
            is = pdfStream.openStream();
            FontContext fontContext = is.getLastFilter();
            PdfDictionary store = fontContext.getStore();
            pdfStream.getSource().merge(store);
        } finally {
            // The filter stream is closed even if opening or merging throws.
            StreamUtils.closeSilently(is);
        }
    }
}
