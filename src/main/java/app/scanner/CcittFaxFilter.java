/*
 * Decodes CCITT-compressed image data into packed rows of bits. The CCITT scheme comes from the K
 * parameter and, when K is zero, from the first bytes of the stream. decode reads its parameters
 * and sizes a buffer from columns and rows. It fills that buffer from a CcittInputStream, inverts
 * every byte unless BlackIs1 is true, and returns a FontContext built from the parameters. encode
 * copies raw input through a CcittOutputStream.
 */
package app.scanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public final class CcittFaxFilter extends StreamFilter {

    @Override
    public FontContext decode(InputStream in, OutputStream out, PdfDictionary parms, int  width) throws IOException {

        PdfDictionary decodeParms = getDecodeParams(parms, width);

        // Columns default to 1728 when missing, and rows default to 0 before being reconciled with
        // the image height below.
        int columns = decodeParms.getInt(PdfName.COLUMNS, 1728);
        int rows = decodeParms.getInt(PdfName.ROWS, 0);
        PdfName key = PdfName.HEIGHT;
        PdfName altKey = PdfName.H;
        Operand ah = parms.getDictionaryObject(key);
        if (ah == null && altKey != null) {
            ah = parms.getDictionaryObject(altKey);
        }
        int height = 0x0;
        if (ah instanceof PdfNumber) {
            height = ((PdfNumber)ah).toInt();
        }
        // A positive Height overrides a positive Rows; otherwise the larger of the two is used, so
        // Rows 0 with Height 2200 gives 2200.
        if (rows > 0 && height > 0) {
            rows = height;
        } else {
            rows = Math.max(rows, height);
        }
        int k = decodeParms.getInt(PdfName.K, 0x0);
        boolean byteAlign = decodeParms.getBoolean(PdfName.ENCODED_BYTE_ALIGN, null, false);
        boolean blackIs1 = false;
        int encoding = 4;
        // For K of zero, the first 20 bytes are peeked and then pushed back so the decoder still
        // reads them. A zero byte followed by 0x01, or by a byte whose high nibble is 1, selects
        // encoding 3.
        if (k == 0) {
            byte[] byteHeader = new byte[20];
            int len = in.read(byteHeader);

            in = new PushbackInputStream(in, 20);
            ((PushbackInputStream) in).unread(byteHeader, 0, len);
            if (byteHeader[0] == 0 && (byteHeader[1] >> 4 == 1 || byteHeader[1] == 1)) {
                encoding = 3;
            } else {
                // No leading EOL: use encoding 2 unless an EOL code is found further on
                encoding = 2;
                // Seeds a 12-bit window with the first 12 bits and slides it one bit at a time
                // through the peeked bytes. A window equal to 1, eleven zeros then a one, is an
                // EOL code.
                short bits = (short)(((byteHeader[0] << 8) + (byteHeader[1] & 0xFF)) >> 4);
                for (int i = 12; i < len * 8; i++) {
                    bits <<= 1;
                    int bit = (byteHeader[i / 8] >> (7 - i % 8)) & 1;
                    bits += bit;
                    bits &= 0xFFF;
                    if (bits == 1) {
                        encoding = 3;
                        break;
                    }
                }
            }
        } else if (k > 0) {
            encoding = 3;
            blackIs1 = true;
        } // else encoding=4 (G4!)
        CcittInputStream ccitt = new CcittInputStream(in, columns, encoding, blackIs1 ? 1 : 0, byteAlign);
        // Each row takes whole bytes, so 1728 columns give 216 bytes per row; a row count of zero
        // gives an empty buffer.
        int dataSize = (columns + 7) / 8 * rows;
        byte[] data = new byte[dataSize];
        int size = 0;
        // Reads until the buffer is full or the decoder reports end of stream. A short stream
        // leaves the remaining bytes zero, and the inversion below turns them into 0xFF.
        do {
            int i = ccitt.read(data, size, dataSize - size);
            if (i <= -1)
                break;
            size += i;
        } while (size < dataSize);

        if (!decodeParms.getBoolean(PdfName.BLACK_IS_1, null, false)) {
            for (int i = 0; i < dataSize; i++) {
                data[i] = (byte)(~data[i] & 0xFF);
            }
        }
        out.write(data);

        FontContext result = new FontContext(parms);
        return result;

    }

    @Override
    public void encode(InputStream in, OutputStream out, PdfDictionary parms) throws IOException {

        // Columns and rows are read straight from parms, without the defaults that decode applies.
        int columns = parms.getInt(PdfName.COLUMNS);
        int rows = parms.getInt(PdfName.ROWS);
        CcittOutputStream cout = new CcittOutputStream(out, columns, rows, 1);
        AppUtils2.copyStream(in, cout);
    }
}
