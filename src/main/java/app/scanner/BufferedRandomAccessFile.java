/*
 * Wraps a RandomAccessFile with a fixed byte array so that single-byte and array reads come from
 * memory, and the file is read in chunks of at most the array's size. Three fields describe the
 * buffer: bufferFilePos is the file offset just past the last chunk read, bufferLength is how many
 * bytes of that chunk are valid, and bufferPos is the next byte to hand out. getFilePointer and
 * seek work out the logical position from these three fields. Because of this, a seek that lands
 * inside the current chunk only moves bufferPos and does no file I/O.
 */
package app.scanner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BufferedRandomAccessFile extends RandomAccessFile {
    public final byte[] buffer;
    public int bufferLength = 0;
    public int bufferPos = 0;
    public long bufferFilePos = 0;

    public BufferedRandomAccessFile(File file, String mode, int bufferLength) throws FileNotFoundException {
        super(file, mode);
        this.buffer = new byte[bufferLength];
    }

    /**
     * On end of file super.read returns -1, and all three fields are left as they were, so the old
     * chunk stays consumed.
     */
    public final int fillBuffer() throws IOException {
        int i = super.read(this.buffer);
        if (i >= 0) {
            this.bufferFilePos += (long) i;
            this.bufferLength = i;
            this.bufferPos = 0;
        }
        return i;
    }

    public long getFilePointer() {
        // The chunk starts at bufferFilePos - bufferLength, and bufferPos is added to that; e.g. a
        // 4096-byte chunk filled from offset 8192 gives bufferFilePos 12288, so with bufferPos 10
        // the result is 8192 + 10 = 8202.
        return (this.bufferFilePos - ((long) this.bufferLength)) + ((long) this.bufferPos);
    }

    public final int read() throws IOException {
        // A refill happens only once the cursor has reached the end of the chunk; a -1 from
        // fillBuffer means end of file.
        if (this.bufferPos >= this.bufferLength && fillBuffer() < 0) {
            return -1;
        }
        // Covers a refill that returned zero bytes, which leaves nothing to read.
        if (this.bufferLength == 0) {
            return -1;
        }
        byte[] bArr = this.buffer;
        int i = this.bufferPos;
        this.bufferPos = i + 1;
        // Turns the signed byte into the 0..255 range required of read(), e.g. byte -1 becomes
        // 255.
        return (bArr[i] + 256) & 255;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int i = 0;
        while (true) {
            int leftover = this.bufferLength - this.bufferPos;
            if (len <= leftover) {
                System.arraycopy(this.buffer, this.bufferPos, b, off, len);
                this.bufferPos += len;
                return i + len;
            }
            // Drains what is left of the chunk before refilling; leftover may be zero, in which
            // case nothing is copied.
            System.arraycopy(this.buffer, this.bufferPos, b, off, leftover);
            off += leftover;
            i += leftover;
            len -= leftover;
            this.bufferPos += leftover;
            // Stops on end of file or an empty refill, so the method returns a short count (or -1
            // if nothing was copied).
            if (fillBuffer() <= 0) {
                break;
            }
        }
        if (i == 0) {
            return -1;
        }
        return i;
    }

    public void seek(long pos) throws IOException {
        // n is how far pos lies before the end of the chunk; e.g. bufferFilePos 12288,
        // bufferLength 4096 and seek(9000) give n = 3288, so bufferPos = 808 and no file I/O
        // happens.
        int n = (int) (this.bufferFilePos - pos);
        if (n < 0 || n > this.bufferLength) {
            super.seek(pos);
            // Emptying the buffer makes the next read refill from the new position.
            this.bufferPos = this.bufferLength = 0;
            this.bufferFilePos = super.getFilePointer();
            return;
        }
        this.bufferPos = this.bufferLength - n;
    }
}
