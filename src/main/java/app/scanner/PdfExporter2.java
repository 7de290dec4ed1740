/*
 * Exports a document by watermarking its stored PDF into destFile at the given image height, and
 * reports the result through a forwarding wrapper.
 */
package app.scanner;

import java.io.File;

public final class PdfExporter2 extends ExportPresenter2 {
    public PdfExporter2(ScanMarker2 view) {
        super(view);
    }

    @Override
    public void export(DocumentRecord entity, File destFile, float imageHeight, PdfExporter.ResultCallback exportCallBack) {
        PdfExporter.watermarkPdf(new File(entity.getPdfPath()), destFile, entity.getWaterMark(), imageHeight, new ExportCallbackWrapper(exportCallBack));
    }
}
