/*
 * Kotlin function object that takes a file path and passes it to OcrApi.submitContentDownload,
 * along with the front task id of the presenter's current OcrTask, so the stored
 * AnalyseResultObserver gets the result; the untyped invoke casts its argument and returns Unit.
 */
package app.scanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


/**
 * Description: 图片内容文件分析接断
 */
public final class AnalyseFileLambda extends Lambda implements Function1 {
    public final SmartDialogPresenter presenter;
    public final AnalyseResultObserver analyseListener;

    public AnalyseFileLambda(SmartDialogPresenter presenter, AnalyseResultObserver analyseListener) {
        super(1);
        this.presenter = presenter;
        this.analyseListener = analyseListener;
    }

    public final void invoke(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        OcrTask ocrTask = presenter.dialog;
        // If the presenter holds no task yet, the call stops here with a NullPointerException, so
        // a task must be set before this runs.
        if (ocrTask == null) {
            Intrinsics.throwNpe();
        }
        OcrApi.submitContentDownload(filePath, ocrTask.getFrontTaskId(), analyseListener);
    }

    @Override
    public Object invoke(Object o) {
        invoke((String) o);
        return Unit.INSTANCE;
    }
}
