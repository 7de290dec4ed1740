package app.scanner;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;

/**
 * Exposes an existing COSDictionary as a PdfObjectSource and returns the same reference.
 */
public class WrappedRef implements PdfObjectSource {
  public final COSDictionary ref;

  @Override
  public COSBase getCOSObject() {
    return ref;
  }

  public WrappedRef(COSDictionary ref) {
    this.ref = ref;
  }
}
