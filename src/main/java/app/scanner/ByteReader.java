/*
 * Reads bytes and big-endian numbers from a byte array, with position as the cursor that each read
 * advances. Single-byte reads report the end as -1 by catching the array index exception. The
 * multi-byte and peek methods turn that end signal into EOFException.
 */
package app.scanner;

import java.io.EOFException;
import java.io.IOException;

public class ByteReader
{
    public final byte[] data;
    public int position;

    public ByteReader(byte[] data)
    {
        position = 0;
        this.data = data;
    }

    public boolean hasRemaining()
    {
        return position < data.length;
    }

    /**
     * Past the end, or at a negative position, the exception is caught and -1 is returned without
     * moving position.
     */
    public final int readUnsignedByte()
    {
        try
        {
            int value = data[position] & 0xFF;
            position++;
            return value;
        }
        catch (RuntimeException ex)
        {
            // mostly "out of range", EOF
            return -1;
        }
    }

    /**
     * Looks pos bytes ahead of position without moving it; any index outside the array throws
     * EOFException.
     */
    public int peekAt(int pos) throws EOFException
    {
        // mostly "out of range", EOF
        int b = -1;
        try
        {
            b = data[position + pos] & 0xFF;
        }
        catch (RuntimeException ignore)
        {
        }

        if (b < 0)
        {
            throw new EOFException();
        }
        return b;
    }

    public byte[] readBytes(int length) throws IOException
    {
        if (length < 0)
        {
            throw new IOException("length is negative");
        }
        // A negative length gives an IOException and too few remaining bytes an EOFException; in
        // both cases position stays put.
        if (data.length - position < length)
        {
            throw new EOFException();
        }
        byte[] bytes = new byte[length];
        System.arraycopy(data, position, bytes, 0, length);
        position += length;
        return bytes;
    }

    /**
     * A stored 0xFF also reads as -1, so this value alone cannot signal the end.
     */
    public byte readByte()
    {
        try
        {
            byte value = data[position];
            position++;
            return value;
        }
        catch (RuntimeException ex)
        {
            // out of range, EOF
            return -1;
        }
    }

    public int readUnsignedShort() throws EOFException
    {
        int a = readUnsignedByte();
        int b = readUnsignedByte();
        // Any -1 makes the OR negative. Example: bytes 0x12 0x34 give 0x1234. When only one byte
        // remains, it is consumed before the exception.
        if ((a | b) < 0)
        {
            throw new EOFException();
        }
        return (a << 8) + b;
    }

    // DataInput, but readUnsignedByte throws EOFException
    public int readPositiveByte() throws EOFException
    {
        int b = readUnsignedByte();
        if (b < 0)
        {
            throw new EOFException();
        }
        return b;
    }

    public int readInt() throws EOFException
    {
        int ch1 = readUnsignedByte();
        int ch2 = readUnsignedByte();
        int ch3 = readUnsignedByte();
        int ch4 = readUnsignedByte();
        if ((ch1 | ch2 | ch3 | ch4) < 0)
        {
            throw new EOFException();
        }
        // Most significant byte first, so bytes 00 00 01 02 give 258.
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + ch4;
    }
}
