/*
 * Contract for a writer that can resize its target, move its write position and write byte ranges,
 * with flush and close.
 */
package unnamed;

import java.io.IOException;

public interface RandomAccessWriter {

    void setLength(long newLength) throws IOException, IllegalAccessException;

    void flush() throws IOException;

    void close() throws IOException;

    void seek(long offset) throws IOException, IllegalAccessException;

    void write(byte[] b, int off, int len) throws IOException;

}
