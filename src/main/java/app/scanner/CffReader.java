/*
 * Reads CFF font bytes, and readOffSize accepts only offset sizes 1 through 4, throwing an
 * IOException for any other value.
 */
package app.scanner;

import java.io.IOException;

public class CffReader extends ByteReader {
    public CffReader(byte[] bytes) {
        super(bytes);
    }

    public int readOffSize() throws IOException {
        int readOffSize = readPositiveByte();
        if (readOffSize >= 1 && readOffSize <= 4) {
            return readOffSize;
        }
        // The reported position is one less than the current one because the bad byte has already
        // been read.
        throw new IOException("Illegal (< 1 or > 4) offSize value " + readOffSize + " in CFF font at position " + (this.position - 1));
    }
}
