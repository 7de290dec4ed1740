/*
 * Decodes a JPEG 2000 image stream with the JP2Decoder library into a Bitmap. It then writes the
 * pixels to the output as packed 8-bit RGB triples, row by row. It returns a context whose
 * parameters start as a copy of the stream dictionary, with the width and height filled in and the
 * color space set when needed. decode4 calls decode3 with default decode parameters. encode runs
 * the other way: it decodes any image BitmapFactory can read and writes it out as JPEG 2000 bytes.
 */
package app.scanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.gemalto.jp2.JP2Decoder;
import com.gemalto.jp2.JP2Encoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * JPXDecode: JPEG 2000 stream decode using an external decoder library
 * (JP2Android) when available.
 */
public final class JpxImageCodec extends StreamFilter
{
    @Override
    public FontContext decode3(InputStream input, OutputStream output, PdfDictionary stream, int filterIndex,
            DecodeParams decodeParams) throws PdfParseException, IOException
    {
        PdfDictionary parameters = new PdfDictionary();
        FontContext context = new FontContext(parameters);
        parameters.addAll(stream);
        // check that the JP2 decoder library is available using reflection
        try
        {
            // Checking the library by name first turns a missing dependency into a
            // PdfParseException with a clear message, instead of a class-loading error at the next
            // line.
            Class.forName("com.gemalto.jp2.JP2Decoder");
        }
        catch (ClassNotFoundException e)
        {
            throw new PdfParseException("Cannot read JPX image: JP2Android is not installed.");
        }

        JP2Decoder decoder = new JP2Decoder(input);
        Bitmap image = decoder.decode();

        // copy some parameters
        PdfDictionary dict = context.resources;
        // For anything other than an image mask, the Decode entry is cleared, because the output
        // is already plain RGB.
        if (!dict.getBoolean(PdfName.IMAGE_MASK, null, false))
            dict.setItem(PdfName.DECODE, (Operand) null);
        dict.setInt(PdfName.WIDTH, image.getWidth());
        dict.setInt(PdfName.HEIGHT, image.getHeight());
        // Bitmap.getColorSpace exists only from API 26 on; this check requires 27 or newer, and an
        // existing ColorSpace entry is always kept.
        if (!dict.items.containsKey(PdfName.COLOR_SPACE) && Build.VERSION.SDK_INT > 26) {
            // define colorspace only if not defined already
            context.colorSpace = new ColorSpaceInfo(image.getColorSpace());
        }

        int pixelCount = image.getWidth() * image.getHeight();
        int[] argbPixels = new int[pixelCount];
        image.getPixels(argbPixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // The buffer holds up to 1024 pixels of 3 bytes each.
        byte[] out = new byte[1024 * 3];
        int outPos = 0;
        for (int i = 0; i < pixelCount; i++)
        {
            // The buffer is flushed once outPos reaches 3069, since 3069 + 3 >= 3072, so each full
            // chunk carries 1023 pixels (3069 bytes).
            if (outPos + 3 >= out.length)
            {
                output.write(out, 0, outPos);
                outPos = 0;
            }
            int argb = argbPixels[i];
            // Alpha is dropped; only red, green and blue reach the output.
            out[outPos] = (byte) Color.red(argb);
            out[outPos + 1] = (byte) Color.green(argb);
            out[outPos + 2] = (byte) Color.blue(argb);
            outPos += 3;
        }
        // Writes the last partial chunk; for an empty image outPos is 0 and nothing is written.
        output.write(out, 0, outPos);
        return context;
    }

    @Override
    public FontContext decode4(InputStream input, OutputStream output, PdfDictionary stream, int filterIndex)
            throws PdfParseException, IOException
    {
        return decode3(input, output, stream, filterIndex, DecodeParams.DEFAULT);
    }

    @Override
    public void encode(InputStream input, OutputStream output, PdfDictionary stream)
            throws IOException
    {
        // decode the input image and encode it as JPEG 2000
        Bitmap image = BitmapFactory.decodeStream(input);
        // The input must be in a format BitmapFactory can decode; the JP2 encoder then produces
        // the whole encoded file in memory before it is copied out.
        JP2Encoder encoder = new JP2Encoder(image);
        byte[] buf = encoder.encode();
        InputStream in = new ByteArrayInputStream(buf);
        AppUtils2.copyStream(in, output);
        output.flush();
    }
}
