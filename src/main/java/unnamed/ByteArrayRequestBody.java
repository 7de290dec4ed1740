/*
 * Wraps an in-memory byte array as an OkHttp request body that reports the array's length and the
 * given media type and copies the bytes to the sink when written.
 */
package unnamed;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

/**
 * @Description ByteArrayRequestBody
 */
public final class ByteArrayRequestBody extends RequestBody {

    public MediaType mediaType;
    public byte[] content;

    public ByteArrayRequestBody(MediaType mediaType, byte[] content) {
        this.mediaType = mediaType;
        this.content = content;
    }

    @Override
    public final long contentLength() {
        return content.length;
    }

    @Override
    public final MediaType contentType() {
        return mediaType;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            // A fresh stream over the array is opened on each call, so the body can be written
            // more than once; the finally block closes it even when writeAll fails.
            source = Okio.source(new ByteArrayInputStream(content));
            sink.writeAll(source);
        } finally {
            Util.closeQuietly(source);
        }
    }
}
