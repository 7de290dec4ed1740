/*
 * Passes DCT-encoded stream data through unchanged: both decode overloads copy input to output and
 * return a FontContext wrapping the stream's dictionary, and encoding always throws.
 */
package app.scanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DctFilter extends StreamFilter {
    @Override
    public FontContext decode(InputStream inputStream, OutputStream outputStream, ObjectNode objectNode, int i) throws IOException {
        // The bytes are copied verbatim, so the output still holds compressed data; the index and
        // decode parameters are ignored.
        FileUtils.copyStream(inputStream, outputStream);
        return new FontContext(objectNode);
    }

    @Override
    public FontContext decode(InputStream inputStream, OutputStream outputStream, ObjectNode objectNode, int i, DecodeParams decodeParams) throws IOException {
        FileUtils.copyStream(inputStream, outputStream);
        return new FontContext(objectNode);
    }

    @Override
    public void encode(InputStream inputStream, OutputStream outputStream, ObjectNode objectNode) {
        throw new UnsupportedOperationException("DCTFilter encoding not implemented, use the JPEGFactory methods instead");
    }
}
