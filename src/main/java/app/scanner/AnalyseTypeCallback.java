/*
 * When the user picks an AI analysis type, tags the current scan record with a fixed label and
 * builds the selected-images text. It then writes the edited text to a temp file whose write
 * callback carries the request callback, and closes the type dialog.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.TextPreviewActivity;
import cn.evledex.cloudscanner.homepage.widget.AIAnalyseTypeSelectView;

import java.io.File;

public class AnalyseTypeCallback implements AIAnalyseTypeSelectView.ClickItemListener
{
	
	public final TextPreviewActivity activity;
	
	public AnalyseTypeCallback(TextPreviewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTypeSelected(AiFunction function) 
	{
		// The cast assumes the activity's presenter is an OcrPresenter2; any other presenter
		// throws ClassCastException here.
		OcrPresenter2 presenter = (OcrPresenter2) activity.presenter;
		String content = activity.editText.getText().toString();
		ScanRecordHelper.addTagToRecord(activity.scannerResultEntity.getFront_task_id(), "AI\u89e3\u6587");
		String photosText = FileUtils.buildSelImage(activity.beans);
		AnalyseRequestCallback requestCallback = new AnalyseRequestCallback(presenter, activity.scannerResultEntity, photosText, function, activity.selectionRecord);
		// the text is written to a file first, then handed to the request
		String path = AppConfig.tempDir + System.currentTimeMillis() + ".txt";
		// The dialog is dismissed as soon as writeFile returns; the write callback receives the
		// path and the request callback built above.
		AppUtils2.writeFile(content, new File(path), new TextFileWriteCallback(presenter, activity.scannerResultEntity, photosText, function, activity.selectionRecord, path, requestCallback));
		activity.aiTypeDialog.dismiss();
	}
	
}
