/*
 * Buffers output to a wrapped stream and, in text mode, holds back a CR or LF that ends a write so
 * the line ending can be settled against the next write or flush. The first write longer than 10
 * bytes, made while nothing has been written, sets the mode by checking its first 10 bytes.
 */
package app.scanner;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CrlfOutputStream extends BufferedOutputStream {

    /**
     * A byte below 9, or from 11 to 31 other than 13, in the checked prefix turns text mode on;
     * without one it is turned off.
     */
    public boolean
            crPending = false,
            lfPending = false,
        textMode = true;
    public int written=0;

    public CrlfOutputStream(OutputStream out) {
        super(out);
    }


    @Override
    synchronized public void flush() throws IOException {
        if (crPending && !lfPending) {
            write(13);
            ++written;
        }
        crPending = lfPending = false;
        super.flush();
    }

    @Override
    synchronized public void write(byte[] buf, int off, int len) throws IOException {
        if (written == 0 && len > 10) {
            textMode = false;
            for (int i = 0; i < 10; i++) {
                if (buf[off + i] < 9 || (buf[off + i] > 10 && buf[off + i] < 32 && buf[off + i] != 13)) {
                    textMode = true;
                    break;
                }
            }
        }
        if (textMode) {
            if (crPending) {
                crPending = false;
                // A single LF arriving right after a held CR makes the call return with neither
                // byte written.
                if (!lfPending && len == 1 && buf[off] == 10) {
                    return;
                }
                write(13);
            }
            if (lfPending) {
                write(10);
                lfPending = false;
            }
            // Writing "ab\r\n" sends "ab" now and sets both flags, so the next write first emits
            // CR then LF.
            if (len > 0) {
                int last = off + len - 1;
                if (buf[last] == 13) {
                    crPending = true;
                    --len;
                } else if (buf[last] == 10) {
                    lfPending = true;
                    if (--len > 0) {
                        if (buf[off + len - 1] == 13) {
                            crPending = true;
                            --len;
                        }
                    }
                }
            }
        }
        super.write(buf, off, len);
        written += len;
    }
}
