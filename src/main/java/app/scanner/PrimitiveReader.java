/*
 * Reads primitive values by index and reports length, position and remaining data, with a clear
 * operation.
 */
package app.scanner;

public interface PrimitiveReader {
    byte byteAt(int i);

    void clear();

    int intAt(int i);

    int length();

    int position();

    short shortAt(int i);

    boolean hasRemaining();

    short peekShort(int offset);
}
