/*
 * Starts an AI analysis of the word preview's current page once the user picks an analysis type.
 * Smart dialog starts directly. Other types reuse a stored result when one exists; otherwise
 * loading is shown, the page is converted to HTML, and a new analysis observer is passed to the
 * conversion callback.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.WordPreviewActivity;
import cn.evledex.cloudscanner.homepage.widget.AIAnalyseTypeSelectView;

public class WordAnalyseTypeListener implements AIAnalyseTypeSelectView.ClickItemListener{

    public final WordPreviewActivity activity;

    public WordAnalyseTypeListener(WordPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTypeSelected(AiFunction analyseType) {
        // The picker closes even when there is no current page, and in that case nothing else
        // happens.
        activity.listDialog.dismiss();
        ScanWordTask record = activity.convertState.getCurrentEntity();
        if (record == null) {
            return;
        }
        ConfigSource actionHelper = (ConfigSource) activity.presenter;
        ScanFileRecord scanFileRecord = activity.scannerResultEntity;
        // The file gets a fixed tag before the type is checked, so every path past the null check
        // adds it.
        ScanRecordHelper.addTagToRecord(scanFileRecord.getFront_task_id(), "AI解文");
        final String TAG = "SelImageId:" + record.getSelImageId();
        if (analyseType == AiFunction.SMART_DIALOG) {
            // Smart dialog passes no stored record and skips the local lookup.
            actionHelper.actionListener.startAiAnalyse(null, scanFileRecord.getFront_task_id(), record.getSelImageId(), record.getOcrType(), analyseType);
        } else {
            /**
             * step 1: check local data(True | False) if exist, return directly
             */
            ScanTaskRecord aiAnalyseRecord = DataManager2.getAIAnalyseRecord(scanFileRecord.getFront_task_id(),
                    record.getSelImageId(), record.getOcrType(), analyseType, RecordType.WORD_RECORD);
            if ((aiAnalyseRecord != null)) {
                actionHelper.actionListener.startAiAnalyse(aiAnalyseRecord, scanFileRecord.getFront_task_id(), record.getSelImageId(), record.getOcrType(), analyseType);
            } else {
                // Loading is shown before the conversion starts; the observer and the conversion
                // callback get the same helper, file record, page and type.
                actionHelper.actionListener.showAiLoading();
                AiAnalyseObserver2 observer = new AiAnalyseObserver2(actionHelper, scanFileRecord, record, analyseType);
                OcrApi.convertToHtmlFormat(record, new DocxExportCallback(actionHelper, scanFileRecord, record, analyseType, observer));
            }
        }
    }
}
