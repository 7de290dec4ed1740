/*
 * Lets a bare COS string or name serve as a PDFBox PDDestination; getCOSObject returns the stored
 * value itself rather than a wrapping dictionary or array.
 */
package app.scanner;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSString;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;

public class DirectValue extends PDDestination {
    public COSBase value;

    public DirectValue(COSString value) {
        this.value = value;
    }

    public DirectValue(COSName name) {
        this.value = name;
    }

    @Override
    public COSBase getCOSObject() {
        return this.value;
    }
}
