/*
 * Text form field whose appearance is generated from its value entry, read either as a string or
 * from a stream.
 */
package app.scanner;

import java.io.IOException;

public final class TextField extends DocumentTaskBase {
    public TextField(PdfDocumentCatalog document, PdfDictionary dict, LeafNode parent) {
        super(document, dict, parent);
    }

    @Override
    public void buildAppearance() throws IOException {
        AppearanceGenerator generator = new AppearanceGenerator(this);
        Operand defaultValue = getValue(PdfName.VALUE);
        // A null value, any other value type, or an unreadable stream leaves this empty string, so
        // the appearance is built with no text.
        String string = "";
        if (defaultValue != null) {
            if (defaultValue instanceof PdfString) {
                string = ((PdfString) defaultValue).decodeText();
            } else if (defaultValue instanceof PdfDocumentRef) {
                FilterChainInputStream inputStream = null;
                try {
                    inputStream = ((PdfDocumentRef) defaultValue).openStream();
                    byte[] datas = Utils.readFully(inputStream);

                    string = new PdfString(datas).decodeText();

                } catch (IOException e) {
                    // unreadable value: the appearance gets an empty text
                } finally {
                    // Runs even when openStream failed and inputStream is still null.
                    Utils.closeQuietly(inputStream);
                }
            }
        }
        generator.setAppearanceValue(string);
    }

    public boolean isMultiline() {
        // Tests the 4096 value, bit 13, of the field flags entry.
        return this.dict.getFlag(PdfName.FIELD_FLAGS, 4096);
    }
}
