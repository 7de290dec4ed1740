/*
 * Minimal PdfObjectSource that wraps a dictionary node and returns that same node from
 * getPdfObject.
 */
package app.scanner;

public final class PdfObjectHolder implements PdfObjectSource {

    public final ObjectNode dictionary;

    public PdfObjectHolder(ObjectNode dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public NodeValue getPdfObject() {
        return dictionary;
    }
}
