/*
 * Forwards reads to a source stream, but its close() closes only the separate ByteSink given at
 * construction.
 */
package app.scanner;

import java.io.IOException;

public class ClosingStreamWrapper extends ForwardingStream {
    public final ByteSink resource;

    @Override
    public void close() throws IOException {
        this.resource.close();
    }

    public ClosingStreamWrapper(StreamSource source, ByteSink byteSink) {
        super(source);
        this.resource = byteSink;
    }
}
