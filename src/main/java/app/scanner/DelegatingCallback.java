/*
 * DetachedListener for PdfPreviewView that keeps the preview holder it was built for; it declares
 * no methods itself.
 */
package app.scanner;

public class DelegatingCallback implements PdfPreviewView.DetachedListener {
    public final PreviewAdapter.PreviewViewHolder target;

    public DelegatingCallback(PreviewAdapter.PreviewViewHolder target) {
        this.target = target;
    }
}
