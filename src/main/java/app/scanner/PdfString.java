/*
 * Holds a string's raw bytes and converts between them and Java text. The String constructor
 * writes PdfTextEncoding bytes when every char is mapped there, and otherwise UTF-16BE behind an
 * FE FF mark. decodeText reverses this by checking for a UTF-16 byte-order mark before falling
 * back to the code table. parse may decrypt the bytes with the current key and hands them to
 * ContentParser.handleString. Equality and hashing go through decodeText, so different bytes with
 * the same decoded text compare equal.
 */
package app.scanner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class PdfString extends NodeValue {


    /**
     * Boolean.getBoolean reads a JVM system property, so this is false unless that property is set
     * to "true" at class load.
     */
    public static final boolean FORCE_PARSING =
            Boolean.getBoolean("com.tom_roush.pdfbox.forceParsing");

    public byte[] bytes = null;


    /**
     * @param string the string for this PdfString, as a Java string.
     */
    public PdfString(String string) {
        char[] chars = string.toCharArray();
        boolean onlyPdfDocEncoding = true;
        for (char c : chars) {
            if (!PdfTextEncoding.isMapped(c)) {
                onlyPdfDocEncoding = false;
                break;
            }
        }
        if (onlyPdfDocEncoding) {
            bytes = PdfTextEncoding.encode(string);
        } else {
            // The FE FF prefix is what lets decodeText recognise this form later; "AB" is stored
            // as FE FF 00 41 00 42.
            byte[] data = string.getBytes(TextCharsets.UTF_16BE);
            // keep the BOM
            bytes = new byte[data.length + 2];
            bytes[0] = (byte) 0xFE;
            bytes[1] = (byte) 0xFF;
            System.arraycopy(data, 0, bytes, 2, data.length);
        }
    }


    @Override
    public Object parse(ParserState state) throws IOException {

        ContentParser sp = (ContentParser) state;

        if (sp.decrypting) {
            Decryptor crypt = sp.document.getEncryption().getDecryptor();
            ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
            // Decryption uses the timestamp and order of sp.currentKey, and its output replaces
            // the bytes before they are handed on.
            crypt.decrypt(sp.currentKey.timestamp, sp.currentKey.order, new ByteArrayInputStream(bytes), decrypted, false);
            setBytes(decrypted.toByteArray());
        }

        ApiClient cosObject = sp.target;

        ContentParser.handleString(this.bytes, false, cosObject);
        return null;

    }

    public String decodeText() {
        byte[] chars = bytes;
        if (bytes.length >= 2) {
            if ((bytes[0] & 0xff) == 0xFE && (bytes[1] & 0xff) == 0xFF) // UTF-16BE BOM
            {
                return new String(bytes, 2, bytes.length - 2, TextCharsets.UTF_16BE);
            }
            if ((bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xFE) // UTF-16LE BOM
            {
                return new String(bytes, 2, bytes.length - 2, TextCharsets.UTF_16LE);
            }
        }

        int[] codeToChar = PdfTextEncoding.codeToChar;
        StringBuilder string = new StringBuilder();
        // Without a mark each byte is one code looked up in codeToChar, and codes past the end of
        // the table become '?'.
        for (byte aChar : chars) {
            int nextChar = aChar & 0xff;
            string.append(nextChar >= codeToChar.length ? '?' : (char) codeToChar[nextChar]);
        }
        return string.toString();
    }

    @Override
    public String toString() {
        return "COSString{" + decodeText() + "}";
    }

    /**
     * This will get the bytes that make up this string.
     *
     * @return The raw bytes that make up this string.
     */
    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] v) {
        // A copy is stored, so later changes to the caller's array do not reach this string,
        // whereas getBytes returns the internal array itself.
        bytes = v.clone();
    }

    @Override
    public int hashCode() {
        return decodeText().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PdfString) {
            PdfString strObj = (PdfString) o;
            return decodeText().equals(strObj.decodeText());
        }
        return false;
    }

    /**
     * This will construct a PdfString.
     *
     * @param aBytes The raw string bytes.
     */
    public PdfString(byte[] aBytes) {
        setBytes(aBytes);
    }
}
