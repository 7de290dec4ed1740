/*
 * Abstract presenter bound to an AiAnalyseView; subclasses supply data binding, editability,
 * release and per-path checked state.
 */
package app.scanner;

public abstract class ScanItemPresenter extends BasePresenter<AiAnalyseView> {

    public abstract void bindData(String id, String path, Integer staticType,
                                  RecordType recordType, String edit);
    public abstract boolean isEditable();
    public abstract void release();
    public abstract void setChecked(String path, String type, boolean checked);

    public ScanItemPresenter(AiAnalyseView viewCallback) {
        super(viewCallback);
    }
}
