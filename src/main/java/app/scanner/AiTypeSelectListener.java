/*
 * Handles the user's choice of an AI analysis type for the page shown in a preview fragment. It
 * tags the task record, picks the page's front or back image by its mode, and then either opens
 * the analysis view directly, reopens a stored result, or starts an HTML conversion whose chained
 * callbacks carry on the work. The pending dialog is dismissed after whichever of these paths
 * runs.
 */
package app.scanner;

import android.text.TextUtils;

import cn.evledex.cloudscanner.homepage.widget.AIAnalyseTypeSelectView;

public class AiTypeSelectListener implements AIAnalyseTypeSelectView.ClickItemListener {

    public final PreviewFragment host;

    public AiTypeSelectListener(PreviewFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onTypeSelected(AiFunction functionType) {

        ItemViewState photo = ((OcrExportPresenter) host.presenter).tasks.get(host.position);

        ScanRecordHelper.addTagToRecord(host.taskRecord.getFront_task_id(), "AI\u89e3\u6587");

        ScanWordTask wordPhoto;
        // Mode 0 takes the primary image, and any other mode value takes the secondary one.
        if (photo.mode == 0) {
            wordPhoto = photo.primaryImage;
        } else {
            wordPhoto = photo.secondaryImage;
        }

        // Nothing opens if the chosen image is missing or has no HTML file path, but the dialog
        // below is still dismissed.
        if (wordPhoto != null && !TextUtils.isEmpty(wordPhoto.getHtmlFilePath())) {
            if (functionType == AiFunction.SMART_DIALOG) {
                ((OcrExportPresenter) host.presenter).view.openAiAnalyse(null, host.taskRecord.getFront_task_id(),
                        wordPhoto.getSelImageId(), wordPhoto.getOcrType(), functionType);
            } else {
                // Looks up an earlier result for the same task, image, mode and function type, so
                // it can be shown without a new request.
                ScanTaskRecord taskRecord = DataManager2.getAIAnalyseRecord(host.taskRecord.getFront_task_id(),
                        wordPhoto.getSelImageId(), photo.mode, functionType, RecordType.WORD_RECORD);
                if (taskRecord != null) {
                    ((OcrExportPresenter) host.presenter).view.openAiAnalyse(taskRecord, taskRecord.getTaskId(), taskRecord.getSelImageId(),
                            taskRecord.getOcrType(), functionType);
                } else {
                    AppUtils2.postEvent(new BooleanHolder(true));
                    WordRecordCallback recordTaskCallback = new WordRecordCallback((OcrExportPresenter) host.presenter, host.taskRecord, wordPhoto, functionType, photo);
                    OcrApi.convertToHtmlFormat(wordPhoto, new WordAnalyseCallback((OcrExportPresenter) host.presenter, host.taskRecord, wordPhoto, functionType, recordTaskCallback));
                }
            }
        }
        host.pendingDialog.dismiss();
    }
}
