package app.scanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A Word export of a record: DocxFileWriter writes the record's .docx, StringCallbackConsumer hands
 * the written file's path to callback, and ErrorConsumer reports a failure through onFailure.
 */
public class ClickCallbackHolder {
    public final ScanWordTask wordRecord;
    public final Function1<String, Unit> callback;

    public ClickCallbackHolder(ScanWordTask wordRecord, Function1<String, Unit> callback) {
        this.wordRecord = wordRecord;
        this.callback = callback;
    }

    /**
     * Shows the failure text.
     */
    public void onFailure(String message) {
        ToastUtils2.showBottomToast(message);
    }
}
