/*
 * Reads the zoom factor from a PDF dictionary. The result is 0 when the entry holds a name object;
 * otherwise it is the entry's float value through getFloat, with 1.0 as the default. getPdfObject
 * returns the same dictionary.
 */
package app.scanner;

/**
 * 表示放大缩小的参数值
 */
public class ZoomFactorProvider implements PdfObjectSource {

    public final PdfDictionary state;

    public ZoomFactorProvider(PdfDictionary dictionary) {
        this.state = dictionary;
    }

    public float getZoomFactor() {
        if (this.state.get(PdfName.ZOOM_FACTOR) instanceof PdfName) {
            return 0.0f;
        }
        return this.state.getFloat(PdfName.ZOOM_FACTOR, 1.0f);
    }

    @Override
    public Operand getPdfObject() {
        return this.state;
    }
}
