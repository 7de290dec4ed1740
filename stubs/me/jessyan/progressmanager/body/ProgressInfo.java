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

    public void setCurrentbytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getId() {
        return id;
    }

    /** Percent of the body written, 0 while the length is unknown. */
    public int getPercent() {
        if (currentBytes <= 0 || contentLength <= 0) return 0;
        return (int) ((100 * currentBytes) / contentLength);
    }
}
