/*
 * Base for parsed PDF objects: each returns itself as its PDF object, and subclasses supply parse.
 */
package app.scanner;

import java.io.IOException;

public abstract class Operand implements PdfObjectSource {

    public boolean isIndirect = false;

    @Override
    public Operand getPdfObject() {
        return this;
    }

    public abstract Object parse(PdfParser parser) throws IOException;
}
