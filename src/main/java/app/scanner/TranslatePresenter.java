/*
 * Reports the length of translated text through ApiManager, keyed by the task's local id or, when
 * that is empty, by its task id.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.homepage.ScannerTranslateActivity;

public class TranslatePresenter extends BasePresenter<ScannerTranslateActivity> {

    public TranslatePresenter(ScannerTranslateActivity view) {
        super(view);
    }

    public void reportTranslateLength(ScanFileRecord task, String text) {
        // Null or empty text sends no report.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        String id;
        if (!TextUtils.isEmpty(task.getLocal_id())) {
            id = task.getLocal_id();
        } else {
            id = task.getTask_id();
        }

        ApiManager.reportWordCount(id, text.length());
    }
}
