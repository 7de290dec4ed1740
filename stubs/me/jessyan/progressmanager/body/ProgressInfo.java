// Stand-in for ProgressManager's me.jessyan.progressmanager.body.ProgressInfo (not served here):
// bytes sent so far of one request body.
package me.jessyan.progressmanager.body;

public class ProgressInfo {
    private final long id;
    private long currentBytes;
    private long contentLength;

    public ProgressInfo(long id) {
        this.id = id;
    }

    void update(long currentBytes, long contentLength) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
    }

    public long getId() {
        return id;
    }

    public long getCurrentbytes() {
        return currentBytes;
    }

    public long getContentLength() {
        return contentLength;
    }

    /** Percent of the body written, 0 while the length is unknown. */
    public int getPercent() {
        if (currentBytes <= 0 || contentLength <= 0) return 0;
        return (int) ((100 * currentBytes) / contentLength);
    }

    public boolean isFinish() {
        return currentBytes >= contentLength;
    }

    /** Counts the bytes of a request body as OkHttp writes them. */
    public static okhttp3.RequestBody track(final okhttp3.RequestBody body, final ProgressInfo info,
                                            final java.util.List<me.jessyan.progressmanager.ProgressListener> listeners) {
        return new okhttp3.RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws java.io.IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(okio.BufferedSink sink) throws java.io.IOException {
                final long length = contentLength();
                okio.BufferedSink counting = okio.Okio.buffer(new okio.ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(okio.Buffer source, long byteCount) throws java.io.IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        info.update(written, length);
                        for (me.jessyan.progressmanager.ProgressListener l : listeners) l.onProgress(info);
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
