/*
 * Passes writes through to the wrapped stream while counting bytes and tracking whether the last
 * write ended a line. This lets endLine add a newline at most once in a row.
 */
package app.scanner;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LineEndingOutputStream extends FilterOutputStream {
    public static final byte[] CRLF = {'\r', '\n'};
    public static final byte[] LF = {'\n'};

    public long bytesWritten = 0;
    /**
     * Starts false, so endLine on a fresh stream writes a newline.
     */
    public boolean atLineStart = false;

    public LineEndingOutputStream(OutputStream out) {
        super(out);
    }

    public void endLine() throws IOException {
        if (!atLineStart) {
            byte[] eol = LF;
            // FilterOutputStream.write(byte[]) goes through the overridden write(b, off, len), so
            // the LF is counted in bytesWritten and clears the flag before it is set to true
            // below.
            write(eol);
            atLineStart = true;
        }
    }

    @Override
    public void write(int b) throws IOException {
        atLineStart = false;
        out.write(b);
        ++bytesWritten;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Overridden so a block reaches out in one call instead of FilterOutputStream's
        // byte-by-byte fallback; the count rises by len.
        atLineStart = false;
        out.write(b, off, len);
        bytesWritten += len;
    }
}
