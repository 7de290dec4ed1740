/*
 * Two stream filters. transform copies input through a DecodedInputStream into output and returns
 * a FontContext built from params. decode2 copies input through a SaveEvent wrapped around output.
 */
package app.scanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteStreamTransformer extends StreamFilter
{
    
    @Override
    public FontContext transform(InputStream input,
                                   OutputStream output, PdfDictionary params, int decodedStreamLength) throws IOException
    {
        DecodedInputStream is=null;
        try {
            is = new DecodedInputStream(input);

            AppUtils2.copyStream(is, output);

            output.flush();
        } finally {
            // The decoding stream is closed even when copying fails.
            AppUtils2.closeSilently(is);
        }
        return new FontContext(params);
    }

    @Override
    public void decode2(InputStream input,
                        OutputStream output, PdfDictionary parameters) throws IOException
    {
        SaveEvent eb = new SaveEvent(output);
        AppUtils2.copyStream(input, eb);
        // output is flushed only after SaveEvent has been closed.
        eb.close();

        output.flush();
    }

}
