/*
 * Decodes PackBits run-length data from the input stream to the output until the input ends or a
 * 128 header byte appears, and returns a FontContext built from params; flush writes nothing.
 */
package app.scanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PackBitsCodec extends StreamFilter {
   @Override
   public FontContext decode(InputStream in, OutputStream out, PdfDictionary params, int bpc) throws IOException {
      byte[] buf = new byte[128];

      int n;
      while((n = in.read()) != -1 && n != 128) {
         int c;
         // The loop subtracts each read's count from what remains, because read may return fewer
         // bytes than asked; n + 1 never exceeds 128, the size of buf.
         if (n <= 127) {
            // literal run of n + 1 bytes
            for(c = n + 1; c > 0; c -= n) {
               n = in.read(buf, 0, c);
               if (n == -1) {
                  break;
               }

               out.write(buf, 0, n);
            }
         } else {
            // replicate the next byte 257 - n times
            if ((c = in.read()) == -1) {
               return new FontContext(params);
            }

            // For example, header 255 writes the byte twice and header 129 writes it 128 times.
            for(int i = 0; i < 257 - n; ++i) {
               out.write(c);
            }
         }
      }

      return new FontContext(params);
   }

   @Override
   public void flush(InputStream in, OutputStream out, PdfDictionary params) {
   }
}
