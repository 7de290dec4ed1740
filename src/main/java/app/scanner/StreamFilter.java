/*
 * Base for a stream decoding filter. Subclasses supply the four-argument decode and decodeInto.
 * The five-argument decode ignores its DecodeParams and delegates, and decode2 wraps the
 * parameters in a WrappedDictionary before calling decodeInto. getDecodeParams picks, from a
 * stream's dictionary, the parameter dictionary that belongs to one filter in the chain.
 */
package app.scanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamFilter {

    public abstract FontContext decode(InputStream encodedByteStream, OutputStream decodedByteStream, PdfDictionary encodingDict, int encodingDepth) throws IOException;

    public FontContext decode(InputStream in, OutputStream out, PdfDictionary encodingDict, int encodingDepth, DecodeParams decodeParams) throws IOException {
        return decode(in, out, encodingDict, encodingDepth);
    }

    public abstract void decodeInto(InputStream encodedByteStream, OutputStream decodedByteStream, PdfDictionary parameters) throws IOException;

//缺省及失败就返回空壳 PdfDictionary
//正常就返回当前filter对应的那一份 DecodeParms
    public PdfDictionary getDecodeParams(PdfDictionary encDict, int encodingDepth) {
        Operand value = encDict.getItem(PdfName.FILTER, PdfName.F);
        Operand value2 = encDict.getItem(PdfName.DECODE_PARMS, PdfName.DP);
        // A single filter name paired with a single dictionary returns that dictionary. Paired
        // arrays are indexed by encodingDepth, the filter's place in the chain.
        if (!(value instanceof PdfName) || !(value2 instanceof PdfDictionary)) {
            if ((value instanceof CosArray) && (value2 instanceof CosArray)) {
                CosArray decodeParmsArray = (CosArray) value2;
                // A parameter array shorter than the filter array yields defaults for the missing
                // positions. With DecodeParms [dict, null], depth 0 returns dict and depth 1
                // returns an empty dictionary.
                if (encodingDepth >= decodeParmsArray.items.size()) {
                    return new PdfDictionary();
                }
                Operand value3 = decodeParmsArray.getObject(encodingDepth);
                if (value3 instanceof PdfDictionary) {
                    return (PdfDictionary) value3;
                }
            } else {
                // Any other pairing, such as a filter name with array parameters, ends with an
                // empty dictionary.
                if (value2 == null) {
                    return new PdfDictionary();
                }
                if (!(value instanceof CosArray)) {
                    if (!(value2 instanceof CosArray)) {
                        String s = "Expected DecodeParams to be an Array or Dictionary but found " + value2.getClass().getName();
                    }
                    return new PdfDictionary();
                }
            }
            return new PdfDictionary(); // nothing more we can do
        }
        return (PdfDictionary) value2;
    }

    public final void decode2(InputStream in, OutputStream out, PdfDictionary parameters) throws IOException {
        decodeInto(in, out, new WrappedDictionary(parameters));
    }
}
