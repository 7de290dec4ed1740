/*
 * Base for PDF external objects that are backed by a PdfStream. The static create method reads the
 * Subtype of a parsed object and builds the matching subclass. It throws IOException when the
 * input is not a PdfDocumentRef or its subtype is not recognised. Each constructor wraps or builds
 * the stream and then writes the Type and Subtype entries into its dictionary.
 */
package app.scanner;

import java.io.IOException;

public class PdfXObject implements PdfObjectSource {
    /**
     * Both getStream and getPdfObject return this stream's source dictionary.
     */
    public final PdfStream dictionary;

    public static PdfXObject create(Operand obj, DefaultResources resources) throws IOException {
        // A null input returns null rather than throwing, so callers must check the result.
        if(obj == null){
            return null;
        }
        if (obj instanceof PdfDocumentRef){
            PdfDocumentRef dict = (PdfDocumentRef) obj;
            String subType = dict.getNameValue(PdfName.SUBTYPE);
            // The subtype is read as a string and compared with each name's value.
            if (PdfName.IMAGE.value.equals(subType)) {
                return new StreamCacheRequest(new PdfStream(dict), null);
            }

            if (PdfName.FORM.value.equals(subType)) {
                PdfDictionary group = dict.getDictionary(PdfName.GROUP);
                // A form whose Group dictionary has S equal to TRANSPARENCY gets a different
                // subclass from other forms.
                if (group != null && PdfName.TRANSPARENCY.equals(group.getDictionaryValue(PdfName.S))) {
                    return new PdfImageXObject(dict, null);
                } else {
                    return new AttachmentField(dict, null);
                }
            }

            if (PdfName.PS.value.equals(subType)) {
                return new PdfFormXObject(dict);
            } else {
                // Any other subtype, including a missing one, ends the call with an IOException.
                throw new IOException("Invalid XObject Subtype: " + subType);
            }

        } else {
            throw new IOException("Unexpected object type: " + obj.getClass().getName());
        }
    }

    public PdfDocumentRef getStream() {
        return dictionary.getSource();
    }

    @Override
    public Operand getPdfObject() {
        return dictionary.getSource();
    }

    public PdfXObject(PdfDocumentRef stream, PdfName subType) {
        this.dictionary = new PdfStream(stream);
        stream.put(PdfName.TYPE, PdfName.XOBJECT.getValue());
        stream.put(PdfName.SUBTYPE, subType.getValue());
    }

    public PdfXObject(PdfContext context, PdfName subType) {
        this.dictionary = new PdfStream(context);
        this.dictionary.getSource().put(PdfName.TYPE, PdfName.XOBJECT.getValue());
        this.dictionary.getSource().put(PdfName.SUBTYPE, subType.getValue());
    }

    public PdfXObject(PdfStream stream, PdfName subType) {
        this.dictionary = stream;
        this.dictionary.getSource().put(PdfName.TYPE, PdfName.XOBJECT.getValue());
        this.dictionary.getSource().put(PdfName.SUBTYPE, subType.getValue());
    }

}
