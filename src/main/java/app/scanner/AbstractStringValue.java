/*
 * Represents an item by its name, handing PDFBox a COSName built from it and printing the same
 * name.
 */
package app.scanner;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSName;

public abstract class AbstractStringValue extends AbstractItem {
  @Override
  public COSBase getCOSObject() {
    return COSName.getPDFName(getName());
  }

  @Override
  public String toString() {
    return getName();
  }
}
