/*
 * Declares an abstract presenter for an ExportCallback3 view that subclasses must bind to an AI
 * function and image URI.
 */
package app.scanner;

public abstract class ScanPresenterBase extends BasePresenter<ExportCallback3> {
    public ScanPresenterBase(ExportCallback3 view) {
        super(view);
    }

    public abstract void bind(AiFunction aiAnalyseType, String imageUri);
}
