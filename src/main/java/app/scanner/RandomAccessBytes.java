/*
 * Loads a whole input stream into memory and serves it as a seekable byte source with a single
 * cursor. Multi-byte reads build big-endian values from successive read() calls and throw
 * EOFException if any byte is missing. createInputStream and length work on the full buffer,
 * whatever the cursor position.
 */
package app.scanner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class RandomAccessBytes extends BoxReader {
    public byte[] data = null;
    public int position = 0;

    @Override
    public long getPosition() {
        return (long) this.position;
    }

    @Override
    public void close() {
    }

    @Override
    public InputStream createInputStream() {
        return new ByteArrayInputStream(this.data);
    }

    @Override
    public long length() {
        return (long) this.data.length;
    }

    /**
     * The stream is drained in 1 KB chunks and closed even if reading fails. available() only
     * sizes the initial buffer.
     */
    public RandomAccessBytes(InputStream entityStream) throws IOException {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(entityStream.available());
            byte[] buffer = new byte[1024];
            while (true) {
                int read = entityStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            this.data = byteArrayOutputStream.toByteArray();
        } finally {
            entityStream.close();
        }
    }

    @Override
    public long readLong() throws EOFException {
        // The low word is masked to unsigned so that a negative int does not subtract from the
        // high word. For example, readInt values 1 and -1 give 0x1FFFFFFFF.
        return (((long) readInt()) << 32) + (((long) readInt()) & 4294967295L);
    }

    public int readInt() throws EOFException {
        int read = read();
        int read2 = read();
        int read3 = read();
        int read4 = read();
        // read() returns either 0..255 or -1, so the OR of the four values is negative only if one
        // of them hit the end. Bytes read before the end stay consumed.
        if ((read | read2 | read3 | read4) >= 0) {
            return (read << 24) + (read2 << 16) + (read3 << 8) + read4;
        }
        throw new EOFException();
    }

    @Override
    public short readSignedShort() throws EOFException {
        int read = read();
        int read2 = read();
        if ((read | read2) >= 0) {
            return (short) ((read << 8) + read2);
        }
        throw new EOFException();
    }

    @Override
    public int readUnsignedShort() throws EOFException {
        int read = read();
        int read2 = read();
        if ((read | read2) >= 0) {
            return (read << 8) + read2;
        }
        throw new EOFException();
    }

    @Override
    public void seek(long n) throws IOException {
        // Positions past the end of the data are accepted, and later reads then return -1.
        if (n < 0 || n > 0x7FFFFFFF) {
            throw new IOException("Illegal seek position: " + n);
        }
        this.position = (int) n;
    }

    @Override
    public int read() {
        int i = this.position;
        byte[] bytes = this.data;
        if (i >= bytes.length) {
            return -1;
        }
        byte value = bytes[i];
        this.position = i + 1;
        // Adding 256 and taking the remainder maps a signed byte to 0..255, so -1 becomes 255.
        return (value + 256) % 256;
    }

    @Override
    public int read(byte[] target, int offset, int length) {
        int i = this.position;
        byte[] bytes = this.data;
        if (i >= bytes.length) {
            return -1;
        }
        // Near the end this copies fewer bytes than asked for. It returns -1 only when the cursor
        // is already at or past the end.
        int min = Math.min(length, bytes.length - i);
        System.arraycopy(this.data, this.position, target, offset, min);
        this.position += min;
        return min;
    }
}
