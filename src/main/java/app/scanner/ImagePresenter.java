/*
 * Abstract presenter over a ScanCallback view; subclasses implement submitIdentity. The
 * constructor passes the view to BasePresenter and then checks it with Kotlin's
 * checkNotNullParameter, which throws if the view is null.
 */
package app.scanner;

import kotlin.jvm.internal.Intrinsics;


public abstract class ImagePresenter extends BasePresenter<ScanCallback> {

    public abstract void submitIdentity(String front_task_id, String taskId,
                                        Integer imgCount, AiFunction analyseType, RecordType recordType,
                                        String name, boolean fromAiAnalyse);

    public ImagePresenter(ScanCallback view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
    }
}
