/*
 * Crop handler built from a catalog, a form dictionary and a leaf field. Its flag step inspects
 * the first child widget's bounds and flag bits.
 */
package app.scanner;

import java.util.ArrayList;

public class ZoomCropHandler extends CropHandlerBase
{
    public ZoomCropHandler(PdfDocumentCatalog page, PdfDictionary acroForm, LeafNode field)
    {
        super(page, acroForm, field);
    }

    @Override
    public void applyCropFlags()
    {
        // The nodes must come back as an ArrayList with at least one entry, or the cast or get(0)
        // throws.
        ArrayList kids = (ArrayList) getNodes();

        AnnotationNode kid = (WidgetNode) kids.get(0);
        // Only a widget whose bounds have a nonzero width or height goes on to the flag test.
        if (kid != null && kid.getBounds() != null && (kid.getBounds().getWidth() != 0 || kid.getBounds().getHeight() != 0))
        {
            if (!kid.dictionary.isFlagSet(PdfName.FLAGS_KEY, 32) &&
                kid.dictionary.isFlagSet(PdfName.FLAGS_KEY, 2))
            {
                // nothing is done in this case
            }
        }
    }
}
