/*
 * Abstract ScanMarker2 presenter; subclasses export a DocumentRecord to a file and report through
 * a PdfExporter callback.
 */
package app.scanner;

import java.io.File;

public abstract class ExportPresenter2 extends BasePresenter<ScanMarker2> {
    public abstract void export(DocumentRecord scanTask, File file, float f, PdfExporter.ResultCallback callback);

    public ExportPresenter2(ScanMarker2 view) {
        super(view);
    }
}
