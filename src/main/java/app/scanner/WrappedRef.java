package app.scanner;

/**
 * Exposes an existing ObjectNode as a PdfObjectSource and returns the same reference.
 */
public class WrappedRef implements PdfObjectSource {
  public final ObjectNode ref;

  @Override
  public NodeValue getPdfObject() {
    return ref;
  }

  public WrappedRef(ObjectNode ref) {
    this.ref = ref;
  }
}
