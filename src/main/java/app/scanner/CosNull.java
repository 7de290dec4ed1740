/*
 * Null operand that writes the four bytes null to the visitor's output and returns null, with one
 * shared instance for reuse.
 */
package app.scanner;

import java.io.IOException;

/**
 * Represents a null object.
 *
 */
public final class CosNull extends Operand
{
    public static final CosNull INSTANCE = new CosNull();
    public static final byte[] NULL_BYTES = new byte[]{'n', 'u', 'l', 'l'};

    /**
     * The visitor is cast to ObjectWriter, so any other visitor type throws ClassCastException.
     */
    @Override
    public Object parse(ObjectVisitor visitor) throws IOException
    {
       ((ObjectWriter) visitor).output.write(NULL_BYTES);
        return null;
    }

    @Override
    public String toString()
    {
        return "COSNull{}";
    }
}
