package app.scanner;

public class DirectValue extends DirectObjectBase {
    public Operand value;

    public DirectValue(PdfString value) {
        this.value = value;
    }

    public DirectValue(PdfName name) {
        this.value = name;
    }

    @Override
    public Operand getPdfObject() {
        return this.value;
    }
}
