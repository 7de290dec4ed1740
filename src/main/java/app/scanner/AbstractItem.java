package app.scanner;

public abstract class AbstractItem implements PdfObjectSource {
    public abstract String getName();

    public abstract int getType();

    /**
     * Default has no PDF object, so callers must handle a null result.
     */
    @Override
    public Operand getPdfObject() {
        return null;
    }
}
