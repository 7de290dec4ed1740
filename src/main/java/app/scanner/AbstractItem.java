/*
 * Abstract base for named, typed items that can be passed where PDFBox expects a COSObjectable;
 * getCOSObject returns null here.
 */
package app.scanner;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;

public abstract class AbstractItem implements COSObjectable {
    public abstract String getName();

    public abstract int getType();

    @Override
    public COSBase getCOSObject() {
        return null;
    }
}
